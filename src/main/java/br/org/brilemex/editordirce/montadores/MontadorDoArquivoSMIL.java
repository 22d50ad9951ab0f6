/*
 * Writes one SMIL file per chapter of the editor's tree and tracks the total audio time.
 * montarESalvarSmil walks the tree in preorder and has organizarSmilComDtBook reorder each
 * NavPoint's clip markup to follow its DTBook fragment. It stores the result back on the NavPoint
 * and saves it between a header cut from the project's SMIL and a fixed footer. The reordering
 * parses both fragments, rebuilds seq and par elements by matching DTBook element ids through
 * montarSmilNaOrdemDoDtBook and the recursive nodeMaisProfundo, then pushes customTest values down
 * with propagarCustomAttributes. novoSmil, onlyText and the timing counter are static, so calls
 * must not overlap.
 */
package br.org.brilemex.editordirce.montadores;

import br.org.brilemex.commons.Xml;
import br.org.brilemex.dirce.modelo.XmlTreeNode;
import br.org.brilemex.editordirce.controle.ControladorDeNavegacaoEditor;
import br.org.brilemex.editordirce.controle.ControladorDeRecursosEditor;
import br.org.brilemex.editordirce.modelo.NavPoint;

import java.text.DecimalFormat;
import java.util.Enumeration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class MontadorDoArquivoSMIL {

	private static Document novoSmil;
	/**
	 * Only read inside the nodeMaisProfundo call that set it, before its recursive calls overwrite
	 * it.
	 */
	private static boolean onlyText;
	
	/**
	 * clipBegin must precede clipEnd in the tag, with a space after the clipBegin value.
	 */
	private static Pattern patClip = 
		Pattern.compile("<audio [^>]*clipBegin=\"([^\"]*)\" [^>]*clipEnd=\"([^\"]*)\"");
    
    private static Pattern patElapsedTime = Pattern.compile("<meta [^>]*name=\"dtb:totalElapsedTime\" [^>]*/>");
    
	private static DecimalFormat formatNums = new DecimalFormat("00"), formatFracao = new DecimalFormat("000");
	
	private static Logger logger = Logger.getLogger(MontadorDoArquivoSMIL.class);
	
	public static void montarESalvarSmil(XmlTreeNode root) {
		
		long totalTime = 0;
		
		Enumeration<XmlTreeNode> enumer = (Enumeration) root.preorderEnumeration();
		ControladorDeRecursosEditor controlResource = ControladorDeRecursosEditor.getInstance();
		String smil = controlResource.getCodigoSmil();
		String base = "<seq";
		
		// Header: the project SMIL up to and including the end of its first <seq start tag.
		String iniSmil = smil.substring(0, smil.indexOf(">", smil.indexOf(base)) + 1);
		String fimSmil = ControladorDeRecursosEditor.SMIL_FIM;
		
		logger.debug("montarESalvarSmil iniciado");
		
		String pathSmil = controlResource.getCaminhoProjetoAtual() + controlResource.getNameSpaceDoProjetoAtual() + ".smil";
		
		//Salvar um smil provisorio
		controlResource.salvarArquivo(pathSmil, smil);
		
		while(enumer.hasMoreElements()){
			
			XmlTreeNode node = enumer.nextElement();
			
			if(node.getNode() == null) continue;
			
			String id = node.getNode().getAttributes().getNamedItem("id").getNodeValue();
			NavPoint nav = controlResource.getNavPoint(id);
			
			logger.debug("montarESalvarSmil NavPoint = " + nav.getNomeSmil());
			
			String smilOrganizado = organizarSmilComDtBook(nav.getCodSmil(), nav.getXmlDTBook());
			 
			nav.setCodSmil(smilOrganizado);
			
			pathSmil = controlResource.getCaminhoProjetoAtual() + nav.getNomeSmil();
			
			// Set before this chapter's clips are added, so each file gets the summed duration of
			// the chapters before it; the first gets 00:00:00.000.
			iniSmil = atualizarTotalElapsedTime(iniSmil, totalTime);
			
			Matcher mat = patClip.matcher(smilOrganizado);
			while(mat.find()){
				
				long intervalo = 0 ;
				
				String ini = mat.group(1);
				String fim = mat.group(2);
				try{
					// A clip whose times fail to convert adds 0 to the total.
					intervalo = ControladorDeNavegacaoEditor.converterTempo(fim) - ControladorDeNavegacaoEditor.converterTempo(ini);
				}catch(Exception e){
					e.printStackTrace();
				}
				totalTime += intervalo;
			}
			
			// In preview no file is written, yet the NavPoint has already received the reordered
			// markup and the total still grows.
			if(!controlResource.isPreview())
				controlResource.salvarArquivo(pathSmil, new StringBuilder(iniSmil).append(smilOrganizado).append(fimSmil).toString());
		}	
		//Certificar de atualizar o projeto.dtbproject	
		if(!controlResource.isPreview())
			controlResource.atualizarTotalTimeETipoDolivro(MontadorDoArquivoSMIL.longParaTempoDaisy(totalTime));
		logger.debug("Tempo organizarSmil = " + tempoOrganizarSmil);
		logger.debug("Tempo Xml = " + Xml.totalTempoById);
		logger.debug("montarESalvarSmil finalizado");
	}
	
	private static String atualizarTotalElapsedTime(String smil, long tempo) {
		String elapsedTime = longParaTempoDaisy(tempo);
		Matcher mat = patElapsedTime.matcher(smil);
		// The meta must have a space after <meta and after the name value and must end in />. Only
		// the first match is replaced, and without one the header is unchanged.
		if(mat.find())
			smil = mat.replaceFirst("<meta name=\"dtb:totalElapsedTime\" content=\"" + elapsedTime + "\" />");
		
		return smil;			
	}
	
	/**
	 * Splits milliseconds by hour, minute and second: 3723456 gives 1 h with 123456 left, then 2
	 * min with 3456 left, then 3 s and 456, so 01:02:03.456.
	 */
	public static String longParaTempoDaisy(long valor){
		
		String tempo = "00:00:00.000";
		
		long hora = valor/3600000;
		valor = valor % 3600000;
		long minuto = valor/60000;
		valor = valor % 60000;
		long segundo = valor/1000;
		long fracao = valor % 1000;
		
		tempo = new StringBuilder(formatNums.format(hora)).append(":").append(formatNums.format(minuto)).append(":")
		.append(formatNums.format(segundo)).append(".").append(formatFracao.format(fracao)).toString();
		
		return tempo;
	}
	
	/**
	 * Milliseconds spent in organizarSmilComDtBook, summed over all calls and logged by
	 * montarESalvarSmil.
	 */
	public static long tempoOrganizarSmil = 0;
	
	public static String organizarSmilComDtBook(String codSmil, String xmlDTBook) {
		
		Node smilAntigo;
		Xml gSmilAntigo;
        
		Document book;
		try{
			
			long start = System.currentTimeMillis();			
			// Wrapped because the fragment can hold several top-level elements and XML parsing
			// needs one root; the dtbook wrapper below serves the same end.
			smilAntigo = Xml.parse("<seq>" + codSmil + "</seq>").getDocumentElement();			
			gSmilAntigo = new Xml(smilAntigo);
			// getElementById in montarSmilNaOrdemDoDtBook and nodeMaisProfundo depends on this index.
			gSmilAntigo.indexarPorId();
									
			book = Xml.parse("<dtbook>" + xmlDTBook + "</dtbook>");
						
			DocumentBuilderFactory domFactory = DocumentBuilderFactory.newInstance();
			DocumentBuilder domBuilder = domFactory.newDocumentBuilder();
			// Held in the static field because montarSmilNaOrdemDoDtBook imports nodes into it.
			novoSmil = domBuilder.newDocument();
			novoSmil.appendChild(novoSmil.createElement("smil"));
			
			montarSmilNaOrdemDoDtBook(book, gSmilAntigo, novoSmil.getDocumentElement());
			
			propagarCustomAttributes(novoSmil);
			
			String xmlSmil = Xml.nodeToString(novoSmil.getDocumentElement());			
			
			Pattern patSmilContent = Pattern.compile("<smil>(.*?)</smil>", Pattern.DOTALL);
			Matcher mat = patSmilContent.matcher(xmlSmil);
			
			tempoOrganizarSmil += System.currentTimeMillis() - start;
			// If the serialized text holds no <smil>...</smil> pair, an empty string is returned
			// rather than the input.
			if(mat.find()){
				return mat.group(1);
			}else{
				return "";
			}
			
		} catch(Exception e){
			e.printStackTrace();
		}
		// Any failure keeps the chapter's clips as they were.
		return codSmil;
	}

	private static void propagarCustomAttributes(Document novoSmil) {
		
		if(novoSmil == null) return;
		
		NodeList listSeq = novoSmil.getElementsByTagName("seq");
		if(listSeq == null) return;
		
		// getElementsByTagName returns seqs in document order, so an outer seq passes its value to
		// a child seq before that child is visited, and the value cascades down every level.
		for(int i = 0; i < listSeq.getLength(); i++){
			Element seq = (Element) listSeq.item(i);
			if(seq.hasAttributes() && seq.getAttributes().getNamedItem("customTest") != null){
				
				if(seq.hasChildNodes()){
					
					Element filho = null;
					
					NodeList filhos = seq.getChildNodes();
					for(int j = 0; j < filhos.getLength(); j++){
						// Text nodes are skipped by name; after the loop filho holds the last
						// non-text child.
						if(!filhos.item(j).getNodeName().equals("#text")){
							filho = (Element)filhos.item(j);
							if (filho.getNodeName().equals("seq") || filho.getNodeName().equals("par"))
								if(filho.getAttributes().getNamedItem("customTest") == null){
									String custom = seq.getAttributes().getNamedItem("customTest").getNodeValue();
									filho.setAttribute("customTest", custom);
									filho.setAttribute("class", custom);
								}
						}
					}
					
					//Se o nó mais profundo tiver id, então o atributo end deverá ser atualizado
					if(seq.getAttributes().getNamedItem("end") != null && filho != null)
						atualizaAtributoDTBUserEnd(seq, filho);	
				}
			}
		}
	}
	
	/**
	 * Follows the chain of last children through seq elements whose last child has children. On
	 * reaching a non-seq element it points end at that element's parent id as
	 * DTBuserEscape;ID.end, the form nodeMaisProfundo reads back. A seq whose last child has no
	 * children leaves end unchanged.
	 */
	private static void atualizaAtributoDTBUserEnd(Element seq, Element ultimoFilho){
		
		if( ultimoFilho.getTagName().equals("seq") && ultimoFilho.hasChildNodes() && ultimoFilho.getLastChild().hasChildNodes() ){
			atualizaAtributoDTBUserEnd(seq, (Element) ultimoFilho.getLastChild());
		}else if(	!ultimoFilho.getTagName().equals("seq") ){
			ultimoFilho = (Element) ultimoFilho.getParentNode();
			seq.setAttribute("end", "DTBuserEscape;" + ultimoFilho.getAttributes().getNamedItem("id").getTextContent() + ".end");
		}
	
	}

	private static Element montarSmilNaOrdemDoDtBook(Document book, Xml smilAntigo, Element novoSmilInterno) throws Exception{
		
		Node nodeAux;
		NodeList nodeListBook = book.getChildNodes().item(0).getChildNodes();
		int k = nodeListBook.getLength();	
				
		for(int i = 0; i < k; i++){
			nodeAux = nodeListBook.item(i);
			
			if(nodeAux.getNodeName().equals("#text")){continue;}
			
			if(nodeAux.hasChildNodes()){
						
				nodeAux = nodeMaisProfundo( nodeAux, smilAntigo, novoSmilInterno);
				if(nodeAux != null){
					// Imported through the static novoSmil, which must already be the document
					// that owns novoSmilInterno.
					novoSmilInterno.appendChild(novoSmil.importNode(nodeAux, true));
				}
				
			}else{
				try {
					// Any failure in this lookup is logged and the element is skipped.
					String id = nodeAux.getAttributes().getNamedItem("id").getNodeValue();
					novoSmilInterno.appendChild(novoSmil.importNode(smilAntigo.getElementById(id), true));
				}catch (Exception e) {
					//Ocorre caso seja uma propriedade adicionada pelo DTBook, então deve ser ignorada
					e.printStackTrace();
				}
			}
		}
		return novoSmilInterno;	
	}

	private static Node nodeMaisProfundo(Node fatherBook, Xml smilAntigo, Node smilPai){
		
		NodeList childNodesBook = fatherBook.getChildNodes();
		int l = childNodesBook.getLength();
		Node nodeBook = null;
		String id = null;
		onlyText = true;
		Node nodeSmil = null;
		
		// Decides whether any element child has a non-blank id; a child without an id throws into
		// the catch, which only logs a warning.
		for(int r = 0; r < l; r++){
			
			nodeBook = childNodesBook.item(r);
			
			if( !nodeBook.getNodeName().equals("#text") ){
				
				try {
					String idNode = nodeBook.getAttributes().getNamedItem("id").getNodeValue();
					
					if (idNode != null && idNode.trim().length() > 0){
						onlyText = false;
						break;
					}	
				}catch (Exception e) {
					logger.warn("Tag se id = " + nodeBook.getNodeName());
				}				
			}
		}
		
		try {
			
			// No child has an id, so the father's whole clip is cloned as it is. Otherwise only
			// the element is cloned and its children are rebuilt in DTBook order below.
			if(onlyText){							
				id = fatherBook.getAttributes().getNamedItem("id").getNodeValue();
				nodeSmil = (smilAntigo.getElementById(id)).cloneNode(true);
			
				return nodeSmil;
			}
			
			else{								
				id = fatherBook.getAttributes().getNamedItem("id").getNodeValue();
				nodeSmil = (smilAntigo.getElementById(id)).cloneNode(false);				
			}
		}catch (Exception e) {
			//Quando tiver id nulo. Exemplo, <p><br /></p> 
		}
		
		if(nodeSmil == null)
			return null;
		
		String idUltimoFilho = null;
		// An end of the form DTBuserEscape;ID.end names the clip that must close this seq; e.g.
		// DTBuserEscape;h2_1.end yields h2_1. Any other form is ignored.
		if(nodeSmil.getAttributes().getNamedItem("customTest") != null && nodeSmil.getAttributes().getNamedItem("end") != null){
			idUltimoFilho = nodeSmil.getAttributes().getNamedItem("end").getTextContent();					
			if(idUltimoFilho.indexOf(";") != -1 && idUltimoFilho.indexOf(".") != -1)
				idUltimoFilho = idUltimoFilho.substring(idUltimoFilho.indexOf(";") + 1 , idUltimoFilho.indexOf("."));
			else
				idUltimoFilho = null;
		}
		
		for(int k = 0; k < l; k++){
			
			nodeBook = childNodesBook.item(k);
				
			if(!nodeBook.hasChildNodes()){
				
				try{
					// Reset so a text child, whose attributes are null, does not reuse the
					// previous element's id.
					id = null;
					id = nodeBook.getAttributes().getNamedItem("id").getNodeValue();					
				}catch(Exception e){
					//Ocorre no caso de possuir apenas #texto do tipo whitespace
				}

				if(id != null && smilAntigo.getElementById(id) != null)
					nodeSmil.appendChild(smilAntigo.getElementById(id));
				
			}else{				
				Node filhoSmil = nodeMaisProfundo( nodeBook, smilAntigo, nodeSmil);
				if(filhoSmil != null)
					nodeSmil.appendChild(filhoSmil);
			}
		}
		
		// The closing clip is appended last only if the rebuilt children do not already contain
		// it.
		if(idUltimoFilho != null){
			//Children da tag p por exemplo
			Node node = Xml.getElementById(nodeSmil, idUltimoFilho);
			if(node == null){
				//Adiciona o clipe de audio (texHeading ou texPage)
				nodeSmil.appendChild(smilAntigo.getElementById(idUltimoFilho));
			}
		}
		return nodeSmil;		
	}
}
