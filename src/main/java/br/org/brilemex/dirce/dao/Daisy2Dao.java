/*
 * Turns a Daisy 2 NCC page into an NCX-shaped DOM by matching its text with regular expressions
 * rather than parsing it as HTML. parse reads the whole file and builds an ncx root with head,
 * docTitle, docAutor, navMap and pageList. It then walks the matched elements in order: h1 to h6
 * headings become navPoints nested by level through lastNavPointH, and span elements become
 * pageTargets. Both kinds share one playOrder counter, so the order in the NCC is kept. Any
 * failure, including a missing title, id or href, is logged and makes parse return null.
 */
package br.org.brilemex.dirce.dao;

import br.org.brilemex.io.G_File;

import com.sun.org.apache.xpath.internal.XPathAPI;

import java.io.File;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.Text;

public class Daisy2Dao {
	private static Logger logger = Logger.getLogger(Daisy2Dao.class);
	private static DocumentBuilderFactory domFactory = DocumentBuilderFactory
			.newInstance();

	static {
		domFactory.setValidating(false);
	}
	/**
	 * Counter for generated pageTarget ids; it is static and never reset, so numbers keep growing
	 * across every NCC parsed in the same run.
	 */
	private static int unique = 0;

	public static Node parse(File file) {
		Document doc = null;
		String titulo = "N/A";
		try {
			String strNcc = new G_File(file).read();
			doc = domFactory.newDocumentBuilder().newDocument();

			Element rootNode = doc.createElement("ncx");
			doc.appendChild(rootNode);

			Element head = doc.createElement("head");
			rootNode.appendChild(head);

			Element docTitle = doc.createElement("docTitle");
			rootNode.appendChild(docTitle);
			Element docTitleText = doc.createElement("text");
			Matcher mat = patTitulo.matcher(strNcc);
			// Without a title the exception below is caught at the end of parse, which then
			// returns null.
			if (mat.find()) {
				titulo = mat.group(1);
			} else {
				throw new Exception("Documento sem titulo");
			}

			Text texto = doc.createTextNode(titulo);
			docTitle.appendChild(docTitleText);
			docTitleText.appendChild(texto);

			// docAutor is added but always left empty.
			Element docAutor = doc.createElement("docAutor");
			rootNode.appendChild(docAutor);

			Element navMap = doc.createElement("navMap");
			rootNode.appendChild(navMap);

			Element pageList = doc.createElement("pageList");
			rootNode.appendChild(pageList);
			pageList.setAttribute("id", "pages");

			// Slot k keeps the latest navPoint of heading level k+1, so an h3 can find its h2 or
			// h1.
			Element[] lastNavPointH = new Element[6];

			Matcher matQQtag = patQualquerTag.matcher(strNcc);
			int intPlayOrder = 1;
			int totPages = 0;

			// patQualquerTag needs a closing tag of the same lowercase name and, without DOTALL,
			// content on one line; a matched element is consumed whole, so tags nested inside it
			// are not seen on their own.
			while (matQQtag.find()) {
				String strTag = matQQtag.group();
				// Only h1 to h6 go on; head and hr also start with "<h" and are excluded here.
				if (!strTag.startsWith("<h") || strTag.startsWith("<head")
						|| strTag.startsWith("<hr")) { // TEM QUE SER <h? e não <head ou <hr
					if (strTag.startsWith("<span")) {
						Element pageTarget = criarPageTarget(pageList, strTag);
						// Each matched span element adds one page to the count and takes the next
						// playOrder, shared with headings.
						totPages = totPages + 1;

						pageTarget.setAttribute("value", totPages + "");
						pageTarget.setAttribute("playOrder", intPlayOrder++ + "");
					}
					continue;
				}
				Matcher matH = patH.matcher(strTag);
				if (matH.find()) {
					String strTagH = matH.group();
					int n = Integer.valueOf(matH.group(1)).intValue();
					Element navPoint = navMap.getOwnerDocument()
							.createElement("navPoint");
					criarNavPoint(strTagH, navPoint);
					navPoint.setAttribute("playOrder", intPlayOrder++ + "");
					if (n == 1) {
						navMap.appendChild(navPoint);
					} else {
						// Sem o nível de cima, vai para o mais próximo acima dele, ou para o navMap.
						int i = n - 2;
						// For an h3 after an h1 with no h2, i starts at 1, slot 1 is empty, i
						// drops to 0 and the h3 goes under the h1; an h2 with no h1 before it ends
						// at an empty slot 0 and goes to navMap.
						while (i > 0 && lastNavPointH[i] == null) {
							i--;
						}
						(lastNavPointH[i] != null ? lastNavPointH[i] : navMap).appendChild(navPoint);
					}
					lastNavPointH[n - 1] = navPoint;
					// Os níveis abaixo deste eram do ponto anterior.
					Arrays.fill(lastNavPointH, n, lastNavPointH.length, null);
				}
			}

			Element meta = doc.createElement("meta");
			// The page total is known only after the scan, so this meta is added to head at the
			// end.
			meta.setAttribute("name", "dtb:totalPageCount");
			meta.setAttribute("content", totPages + "");
			head.appendChild(meta);

			// O dc:identifier do ncc vira o uid do livro, que separa os marcadores de cada livro.
			Matcher matUid = patUid.matcher(strNcc);
			if (matUid.find()) {
				Element uid = doc.createElement("meta");
				uid.setAttribute("name", "dtb:uid");
				uid.setAttribute("content", matUid.group(1));
				head.appendChild(uid);
			}

			String xpath = "/ncx";
			// Returns the ncx element rather than the document.
			return XPathAPI.selectSingleNode(doc, xpath);
		} catch (ParserConfigurationException e) {
			logger.error("Erro ao abrir o " + file.getAbsolutePath(), e);
		} catch (Exception e) {
			// Para erros de parsing
			logger.error("Erro ao abrir o " + file.getAbsolutePath(), e);
		}
		return null;
	}

	/**
	 * Requires name to come before content inside the meta tag; the first match is used.
	 */
	private static Pattern patUid = Pattern.compile("<meta\\s[^>]*name=\"dc:identifier\"[^>]*content=\"(.*?)\"");
	private static Pattern patTitulo = Pattern.compile("<title>(.*?)</title>",
			Pattern.DOTALL);
	/**
	 * The \1 backreference makes the closing tag the same level as the opening one, and whitespace
	 * after the digit is required, so a heading tag without attributes does not match.
	 */
	private static Pattern patH = Pattern.compile(
			"<h([123456])\\s([^>]*)>(.*?)</h\\1>", Pattern.DOTALL);

	private static Pattern patTag = Pattern.compile("<[^>]*>");
	private static Pattern patAttId = Pattern.compile("id=\"(.*?)\"");
	private static Pattern patAttHref = Pattern.compile("href=\"(.*?)\"");
	private static Pattern patTagAText = Pattern
			.compile("<a\\s[^>]*>(.*?)</a>");
	private static Pattern patTagHText = Pattern
			.compile("<h[123456]\\s[^>]*>(.*?)</h[123456]>");
	private static Pattern patTagSpan = Pattern
			.compile("<span\\s[^>]*>(.*?)</span>");
	private static Pattern patQualquerTag = Pattern
			.compile("<([a-z0-9]*)([^>]*)>(.*?)</\\1>");

	/**
	 * Fills a navPoint from one heading's markup: the label comes from extrairTitulo, the id from
	 * the h tag and the content src from the a tag; when several tags carry them the last one
	 * wins. A missing id or href throws, which aborts the whole parse.
	 */
	private static void criarNavPoint(String strTagH, Element navPoint) {
		// <navPoint id="0002" playOrder="4">
		// <navLabel><text>HAVIA UMA LAGOA</text></navLabel>
		// <content src="168APT.smil#s0002" />
		// </navPoint>
		Element navLabel = navPoint.getOwnerDocument().createElement("navLabel");
		Element navLabelText = navPoint.getOwnerDocument().createElement("text");
		Text texto = navPoint.getOwnerDocument().createTextNode(
				extrairTitulo(strTagH));
		navPoint.appendChild(navLabel);
		navLabel.appendChild(navLabelText);
		navLabelText.appendChild(texto);
		Matcher mat = patTag.matcher(strTagH);
		String hxId = null;
		String aHref = null;

		while (mat.find()) {
			String strTag = mat.group();
			if (strTag.startsWith("<h")) {
				Matcher matId = patAttId.matcher(strTag);
				if (matId.find()) {
					hxId = matId.group(1);
				}
			} else if (strTag.startsWith("<a")) {
				Matcher matHref = patAttHref.matcher(strTag);
				if (matHref.find()) {
					aHref = matHref.group(1);
				}
			}
		}
		if (hxId == null) {
			throw new RuntimeException("A tag H nao possui o atributo id ("
					+ strTagH + ")");
		}
		if (aHref == null) {
			throw new RuntimeException("A tag a nao possui o atributo href ("
					+ strTagH + ")");
		}
		navPoint.setAttribute("id", hxId);
		Element content = navPoint.getOwnerDocument().createElement("content");
		content.setAttribute("src", aHref);
		navPoint.appendChild(content);
	}

	/**
	 * Prefers the link text inside the heading and falls back to the heading's whole content,
	 * markup included; the text is used as matched.
	 */
	private static String extrairTitulo(String strTagH) {
		Matcher matA = patTagAText.matcher(strTagH);
		if (matA.find()) {
			return matA.group(1);
		}
		Matcher matH = patTagHText.matcher(strTagH);
		if (matH.find()) {
			return matH.group(1);
		}
		throw new RuntimeException("Nao foi possivel achar o titulo em "
				+ strTagH);
	}

	/**
	 * Same search as extrairTitulo but for a span: link text first, then the span's content.
	 */
	private static String extrairPagina(String strTagSpan) {
		Matcher matA = patTagAText.matcher(strTagSpan);
		if (matA.find()) {
			return matA.group(1);
		}
		Matcher matSpan = patTagSpan.matcher(strTagSpan);
		if (matSpan.find()) {
			return matSpan.group(1);
		}
		throw new RuntimeException("Nao foi possivel achar o nome da pagina em "
				+ strTagSpan);
	}

	/**
	 * Creates one pageTarget per span found in strSpan and returns the last, or null if none
	 * matched; each gets its id, a navLabel text from extrairPagina and a content src from the
	 * last href of an a tag inside it.
	 */
	private static Element criarPageTarget(Element pageList, String strSpan) {
		Element pageTarget = null;
		Matcher mat = patTagSpan.matcher(strSpan);
		while (mat.find()) {
			String strTagSpan = mat.group();
			String id = null;

			pageTarget = pageList.getOwnerDocument()
					.createElement("pageTarget");
			pageList.appendChild(pageTarget);

			Matcher matId = patAttId.matcher(strTagSpan);
			if (matId.find()) {
				id = matId.group(1);
			}
			if (id == null) {
				// A span without an id gets a generated one, for example pagetarget_1 for the
				// first such span in the run.
				id = "pagetarget_" + (++unique);
				logger.debug("span.id = null! colocado " + id);
			}
			pageTarget.setAttribute("id", id);

			pageTarget.setAttribute("type", "normal");

			Element navLabel = pageList.getOwnerDocument().createElement(
					"navLabel");
			pageTarget.appendChild(navLabel);
			Element navLabelText = pageList.getOwnerDocument().createElement(
					"text");
			navLabel.appendChild(navLabelText);
			Text text = pageList.getOwnerDocument().createTextNode(
					extrairPagina(strTagSpan));
			navLabelText.appendChild(text);

			Element content = pageList.getOwnerDocument().createElement(
					"content");
			pageTarget.appendChild(content);

			Matcher matTag = patTag.matcher(strTagSpan);
			String aHref = null;
			while (matTag.find()) {
				String strTag = matTag.group();
				if (strTag.startsWith("<a")) {
					Matcher matHref = patAttHref.matcher(strTag);
					if (matHref.find()) {
						aHref = matHref.group(1);
					}
				}
			}
			// Without an href there is no content src, so this throws and the whole parse returns
			// null.
			if (aHref == null) {
				throw new RuntimeException(
						"A tag a nao possui o atributo href (" + strTagSpan + ")");
			}
			content.setAttribute("src", aHref);
		}
		return pageTarget;
	}
}
