/*
 * Rebuilds a DTBook document in three steps. It keeps the first doctitle and docauthor in a fresh
 * frontmatter and empties the body. It then re-inserts each tree node's stored markup, in
 * preorder, as nested levelN elements. Finally it numbers every pagenum from 1. All three steps
 * edit the static buffer codigoXML, which gerarArquivoXML must fill before the helpers run.
 * inserirNodesNoArquivoXml finds where to insert by searching that buffer for the last closing
 * level tag, so the result depends on the order in which nodes arrive. Each node's markup comes
 * from the NavPoint that the editor's resource controller holds under the DOM node's id.
 */
package br.org.brilemex.editordirce.montadores;

import br.org.brilemex.dirce.modelo.XmlTreeNode;
import br.org.brilemex.editordirce.controle.ControladorDeRecursosEditor;
import br.org.brilemex.editordirce.modelo.NavPoint;

import java.util.Enumeration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;
import org.w3c.dom.Node;

public class MontadorDoArquivoXML {

	private static Logger logger = Logger
			.getLogger(MontadorDoArquivoXML.class);

	
	/**
	 * Working buffer shared by every method of one gerarArquivoXML call; it is replaced at the
	 * start of each call, so content from an earlier call is discarded.
	 */
	private static StringBuilder codigoXML;

	/**
	 * Unlike the other patterns this one has no CASE_INSENSITIVE flag, so only a lowercase book
	 * tag is rebuilt; in patPageNum, group 1 is the page text that gets replaced.
	 */
	private static Pattern patBook 			= Pattern.compile("<book[^<>]*?>.*?</book[^<>]*?>", Pattern.DOTALL);
	private static Pattern patDocTitle		= Pattern.compile("<doctitle[^<>]*?>.*?</doctitle[^<>]*?>", Pattern.DOTALL|Pattern.CASE_INSENSITIVE);
	private static Pattern patDocAuthor		= Pattern.compile("<docauthor[^<>]*?>.*?</docauthor[^<>]*?>", Pattern.DOTALL|Pattern.CASE_INSENSITIVE);
	private static Pattern patPageNum		= Pattern.compile("<pagenum[^<>]*?>(.*?)</pagenum[^<>]*?>", Pattern.DOTALL|Pattern.CASE_INSENSITIVE);

	
	
	public static String gerarArquivoXML(XmlTreeNode root, String xml) {
		logger.debug("Iniciando gerarArquivoXML");
		
		codigoXML = new StringBuilder(xml);

		logger.debug("Recriando estrutura matters");
		// Apaga matters existentes e os recria manualmente.
		StringBuilder frontMatter;
		frontMatter = new StringBuilder("<frontmatter>");
		Matcher mat = patDocTitle.matcher(codigoXML);
		if (mat.find()) {
			frontMatter.append(mat.group());
		}
		mat = patDocAuthor.matcher(codigoXML);
		if (mat.find()) {
			frontMatter.append("\n" + mat.group());
		}
		frontMatter.append("</frontmatter>");
	

		// Every matched book element becomes a book holding the new frontmatter and an empty
		// bodymatter, dropping its old content; input without a lowercase book element keeps its
		// original body.
		mat = patBook.matcher(codigoXML);
		if (mat.find()) {
			codigoXML = new StringBuilder(mat.replaceAll("<book>\n"
					+ frontMatter + "\n"
					+ "<bodymatter></bodymatter>" + "\n</book>"));

		}

		inserirNodesNoArquivoXml(root);

		atualizarPagenum();

		logger.debug("gerarArquivoXML Terminado!");
		// Removes carriage returns and collapses each run of newlines into one, so the blank lines
		// added by the insertion steps disappear.
		return codigoXML.toString().trim().replaceAll("\r","").replaceAll("(\n)+", "\n");

	}

	private static void atualizarPagenum() {

		logger.debug("Atualizando PageNums ");
		Matcher mat = patPageNum.matcher(codigoXML);

		int paginas = 1;

		int pos, len, indexPrincipal = 0;

		// Each pass rewrites one page number: the first <pagenum>xii</pagenum> becomes
		// <pagenum>1</pagenum>, the next gets 2, and the search resumes at pos plus the length of
		// the old text.
		while (mat.find(indexPrincipal)) {
			pos = mat.start(1);
			len = mat.group(1).length();

			indexPrincipal = (pos + len);

			codigoXML.delete(pos, indexPrincipal);
			codigoXML.insert(pos, paginas++);
			// The buffer's length has just changed, so the matcher is rebound to it before the
			// next search.
			mat.reset(codigoXML);
		}

		logger.debug("Atualizando PageNums Terminado");
	}
	private static void inserirNodesNoArquivoXml(XmlTreeNode root) {


		logger.debug("Criando Nodes...");

		// Preorder visits a parent before its children, so a deeper node arrives right after the
		// node it must nest inside.
		Enumeration<XmlTreeNode> enume = (Enumeration) root.preorderEnumeration();

		int level = 0;
		int levelAnterior = 0;
		int indexFimLevel = 0;
		while (enume.hasMoreElements()) {

			XmlTreeNode treeNode = enume.nextElement();
			Node nodeAtual = treeNode.getNode();

			// Tree entries without a DOM node, and ids with no NavPoint, add nothing and leave
			// levelAnterior unchanged.
			if (nodeAtual == null)
				continue;
			
			// The tree depth gives both the levelN tag and the heading number.
			level = treeNode.getLevel();

			// The DOM node must carry an id attribute, since getNamedItem returns null when it is
			// absent.
			String id = nodeAtual.getAttributes().getNamedItem("id").getTextContent();
			NavPoint nav = ControladorDeRecursosEditor.getInstance().getNavPoint(id);
			
			if (nav != null) {


				logger.debug("Montando Node no loop = " + nav.getNomeSmil());
				String xmlAtual = nav.getXmlDTBook();

				logger.debug("Atualizando smilRef");
				xmlAtual = atualizarSmilRef(nav);
				// Last closing tag of the previously inserted depth; the branches below insert
				// after it for a sibling or before it for a child.
				indexFimLevel = codigoXML.lastIndexOf("</level"+levelAnterior);
				logger.debug("Atualizando tags H");
				// Renumbers only the first heading, so <h3>Title</h3> at depth 2 becomes
				// <h2>Title</h2>.
				xmlAtual = xmlAtual.replaceFirst("<h[0-9]", "<h" + level);
				xmlAtual = xmlAtual.replaceFirst("</h[0-9]([<>]*?>)", "</h"+ level + ">");

				logger.debug("Inserindo codigo");
				// levelAnterior is 0 before the first insertion, so the first element goes just
				// before </bodymatter>.
				if (levelAnterior == 0) {
					logger.debug("Inseriu Inicio");
					int indexBodyMatter = codigoXML.indexOf("</bodymatter>");
					codigoXML = codigoXML.replace(indexBodyMatter, indexBodyMatter
							+ "</bodymatter>".length(), "\n<level" + level
							+ ">\n" + xmlAtual + "\n</level" + level + ">\n"
							+ "</bodymatter>");
				} else if (level == levelAnterior) {
					logger.debug("Inseriu Mesmo level");
					// Adding 9 steps past a closing tag such as </level2>, which is 9 characters
					// long when the level has one digit.
					codigoXML.insert(indexFimLevel + 9, "\n<level" + level + ">"
							+ xmlAtual + "\n</level" + level + ">");
				} else if (level > levelAnterior) {
					logger.debug("Inseriu Mais profundo");
					// Inserting before the previous level's closing tag nests the new element
					// inside it as a child.
					codigoXML.insert(indexFimLevel, "\n\t<level" + level + ">\n"
							+ xmlAtual + "\n</level" + level + ">\n");

				} else if (level < levelAnterior) {
					logger.debug("Inseriu anterior");
					// Going back up, the new element follows the last closing tag of its own
					// depth; after depths 1, 2 and then 1, it lands after the first </level1>.
					indexFimLevel = codigoXML.lastIndexOf("</level"+level);
					codigoXML.insert(indexFimLevel + 9, "\n<level" + level + ">"
							+ xmlAtual + "\n</level" + level + ">");
				}
				logger.debug("Node Montado");
				levelAnterior = level;
			}
		}
	}

	/**
	 * For smilref="cap.smil#t5" the markup gets smilref="<nomeSmil>#t5", where nomeSmil comes from
	 * the NavPoint.
	 */
	private static String atualizarSmilRef(NavPoint nav) {
		logger.debug("Atualizando smilRef iniciado");
	
		String novoXml = nav.getXmlDTBook();

		// Troca o arquivo smil de cada smilref pelo nome do smil do NavPoint, mantendo o fragmento. (?i) = ignora caixa, (?s) = Dotall
		novoXml = novoXml.replaceAll("(?i)(?s)smilref=\"(.*?).smil#(.*?)\"", "smilref=\""+nav.getNomeSmil()+"#"+"$2"+"\"");
		logger.debug("Atualizando smilRef Terminado");
		return novoXml;
	}

}
