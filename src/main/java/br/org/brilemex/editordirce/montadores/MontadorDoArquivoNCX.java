/*
 * Rebuilds an NCX document's navMap and pageList from the editor's tree and splices them into the
 * existing NCX text. gerarEstrutura walks the tree in preorder. For each node that carries a DOM
 * node it adds a navPoint nested by tree level, then scans that chapter's DTBook fragment for
 * pagenum elements and appends a pageTarget for each one. The static counters, the last navPoint,
 * the pageList text and the depth are shared by these methods and reset at the start of
 * gerarEstrutura, so calls must not run concurrently.
 */
package br.org.brilemex.editordirce.montadores;

import br.org.brilemex.commons.Xml;
import br.org.brilemex.dirce.modelo.XmlTreeNode;
import br.org.brilemex.editordirce.controle.ControladorDeRecursosEditor;
import br.org.brilemex.editordirce.modelo.NavPoint;

import com.sun.org.apache.xpath.internal.XPathAPI;

import java.util.Enumeration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class MontadorDoArquivoNCX {

	private static Logger logger = Logger.getLogger(MontadorDoArquivoNCX.class);
	
	private static String codigoNCX;
	private static Document docNavMap;	
	/**
	 * One sequence serves navPoints and pageTargets, so a chapter's page targets take the numbers
	 * right after its navPoint.
	 */
	private static int playOrder = 1;
	private static Node ultimoNode;
	/**
	 * level is the current node's tree level and levelAnterior the previous processed node's; 0 in
	 * levelAnterior means no node has been placed yet.
	 */
	private static int level = 0, levelAnterior = 0;
	
	private static Pattern patNavMap = Pattern.compile("(<navMap>.*?</navMap>)|(<navMap/>)", Pattern.DOTALL | Pattern.CASE_INSENSITIVE);

	private static Pattern patPageNum = Pattern.compile("<pagenum[^>]*id=\"([^\"]*)\"[^>]*smilref=\"([^\"]*)\"[^>]*>.*?</pagenum>", Pattern.DOTALL | Pattern.CASE_INSENSITIVE);
	private static Pattern patPageList = Pattern.compile("(<pageList[^>]*>.*?</pageList>)|(<pageList/>)", Pattern.DOTALL | Pattern.CASE_INSENSITIVE);
	
	private static String pageList;
	private static int pageNum, depth;
	
	public static String gerarArquivoNCX(XmlTreeNode root, String ncxAtual) throws Exception {
		String navMap;
		Matcher mat;
		try{			
			codigoNCX = ncxAtual;
			navMap = gerarEstrutura(root);
			
			//Aplicar o novo NavPoint
			mat = patNavMap.matcher(codigoNCX);
			// Without a navMap in the current NCX, the built one is dropped and the text stays as
			// it was; the pageList step below behaves the same way.
			if(mat.find())
				codigoNCX = mat.replaceAll(Matcher.quoteReplacement(navMap));
			
			mat = patPageList.matcher(codigoNCX);
			if(mat.find()){
				codigoNCX = mat.replaceAll(Matcher.quoteReplacement(pageList));
			}
			
			//Atualizar as metatags do novo NCX
			codigoNCX = codigoNCX.replaceFirst("<meta[^>]*name=\"dtb:totalPageCount\"[^>]*content=\"([^>]*)\"", "<meta name=\"dtb:totalPageCount\" content=\"" + (pageNum - 1) + "\"");
			codigoNCX = codigoNCX.replaceFirst("<meta[^>]*name=\"dtb:maxPageNumber\"[^>]*content=\"([^>]*)\"", "<meta name=\"dtb:maxPageNumber\" content=\"" + (pageNum - 1) + "\"");
			codigoNCX = codigoNCX.replaceFirst("<meta[^>]*name=\"dtb:depth\"[^>]*content=\"([^>]*)\"", "<meta name=\"dtb:depth\" content=\"" + depth + "\"");
			
			logger.debug(codigoNCX);
						
			// Drops carriage returns and folds each run of newlines into one, which also removes
			// blank lines.
			return codigoNCX.trim().replaceAll("\r", "").replaceAll("(\n)+", "\n");
			
		}catch(Exception e){
			e.printStackTrace();
			// salvar must not take a missing NCX for a built one
			throw e;
		}
	}
	
	private static String gerarEstrutura(XmlTreeNode root) throws Exception {
		if(docNavMap == null) docNavMap = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		pageList = "<pageList>\n</pageList>";
		playOrder = 1;
		ultimoNode = null;
		level = 0;
		levelAnterior = 0;
		pageNum = 1; depth = 1;
		Element navMap = docNavMap.createElement("navMap");
		
		@SuppressWarnings("unchecked")
		Enumeration<XmlTreeNode> enume = (Enumeration) root.preorderEnumeration();
		while (enume.hasMoreElements()) {
			
			XmlTreeNode treeNode = enume.nextElement();
			Node nodeAtual = treeNode.getNode();
			
			// Nodes without a DOM node are skipped and leave levelAnterior untouched.
			if(nodeAtual == null) continue;
			
			level = treeNode.getLevel();
						
			if(levelAnterior == 0){
				criarNavPoint(nodeAtual, navMap);
			}else{
				//Antigo node está no mesmo nível
				if(level == levelAnterior){
					// Same level: the new navPoint becomes a sibling of the previous one.
					criarNavPoint(nodeAtual, ultimoNode.getParentNode());
				}
				//Antigo node é mais profundo
				else if(level > levelAnterior){
					// In preorder a deeper node is the first child of the previous one, so it
					// nests inside it.
					criarNavPoint(nodeAtual, ultimoNode);
				}
				//Antigo node é mais raso
				else if(level < levelAnterior){
					
					// Shallower: climb from the last navPoint until an ancestor's class hN has N
					// equal to the current level, then attach to that ancestor's parent. E.g. last
					// class h3, level 1: pass h2, stop at h1, add a sibling of it. This relies on
					// each ancestor carrying the class set in criarNavPoint.
					Node parent = ultimoNode;
					String h = "0";
					do{
						parent = parent.getParentNode();
						h = parent.getAttributes().getNamedItem("class").getTextContent();
						h = h.replace("h", "");
					}while(!h.equals(String.valueOf(level)));
					
					criarNavPoint(nodeAtual, parent.getParentNode());
				}
			}
			// Called after criarNavPoint so the page targets continue its playOrder.
			criarPageTarget(nodeAtual);
			
			if(level > depth) depth = level;
			
			levelAnterior = level;
		}
		
		return Xml.nodeToString(navMap);
	}
	
	@SuppressWarnings("static-access")
	private static void criarNavPoint(Node nodeAtual, Node parent) throws Exception {
		try{
		Element novoNavPoint = docNavMap.createElement("navPoint");			
		novoNavPoint.setAttribute("id", (nodeAtual.getAttributes().getNamedItem("id").getTextContent()));
		novoNavPoint.setAttribute("class", "h" + level);
		novoNavPoint.setAttribute("playOrder", String.valueOf(playOrder));
		playOrder++;
		
		Node navLabelAntigo = XPathAPI.selectSingleNode(nodeAtual, "navLabel");
		novoNavPoint.appendChild(docNavMap.importNode(navLabelAntigo, true));
		
		Element content = (Element) docNavMap.importNode(XPathAPI.selectSingleNode(nodeAtual, "content"), true);
		
		//Alterar arquivo smil de acordo com o novo TOC
		String nomeCapitulo = ControladorDeRecursosEditor.getInstance().tratarNomeDeArquivo(XPathAPI.selectSingleNode(navLabelAntigo, "text").getTextContent());	
		String src = content.getAttributes().getNamedItem("src").getTextContent();
		int idPos = src.indexOf("#");
		if(idPos != -1){
			String srcId = src.substring(idPos);
			content.setAttribute("src", nomeCapitulo + ".smil" + srcId);
		}
		
		novoNavPoint.appendChild(content);
			
		parent.appendChild(novoNavPoint);
		
		
			ultimoNode = novoNavPoint;
		}catch(Exception e){
			e.printStackTrace();
			// a navPoint left out would misplace the ones after it: the whole NCX fails instead
			throw e;
		}
	}
	
	private static void criarPageTarget(Node nodeAtual) throws Exception {

		String id = nodeAtual.getAttributes().getNamedItem("id").getTextContent();
		String nomeNavPoint = ControladorDeRecursosEditor.getInstance().tratarNomeDeArquivo(XPathAPI.selectSingleNode(nodeAtual, "navLabel/text").getTextContent());

		NavPoint nav = ControladorDeRecursosEditor.getInstance().getNavPoint(id);
		String xml = nav.getXmlDTBook(); 		

		Matcher mat = patPageNum.matcher(xml);
		while(mat.find()){
			// value and label text both use pageNum, which is incremented only after the label is
			// written.
			StringBuffer pageTarget = new StringBuffer("\n<pageTarget type=\"normal\" id=\"" + mat.group(1) + "\" value=\"" + pageNum + "\" playOrder=\"" + (playOrder++) + "\">\n");
			pageTarget.append("\t<navLabel>\n");
			pageTarget.append( "\t\t<text>" + (pageNum++) + "</text>" );
			pageTarget.append("\n\t</navLabel>");
			
			String src = mat.group(2);
			int indexId = src.indexOf("#");
			if(indexId != -1)src = src.substring(indexId);
			
			pageTarget.append("\n\t<content src=\"" + nomeNavPoint + ".smil" + src + "\"" + "/>" );
			pageTarget.append("\n</pageTarget>");
			
			// Inserting before the closing tag keeps the targets in document order across
			// chapters.
			pageList = pageList.replace("</pageList>",pageTarget.toString() + "</pageList>");
		}		
	}
}
