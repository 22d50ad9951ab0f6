/*
 * Checks that Daisy2Dao.parse turns the ncc.html fixture into an NCX-shaped DOM, read back with
 * XPath. It checks the book title, two top-level navPoints with a nested one under the first, and
 * a pageList of two targets. It also checks the head meta entries for total page count and uid.
 */
package br.org.brilemex.dirce.dao;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import com.sun.org.apache.xpath.internal.XPathAPI;

public class Daisy2DaoTest {

	@Test
	public void nccViraNcxComTituloNiveisEPaginas() throws Exception {
		Node ncx = Daisy2Dao.parse(new File(getClass().getResource("/daisy2/ncc.html").toURI()));

		assertEquals("Livro Dois", XPathAPI.selectSingleNode(ncx, "/ncx/docTitle/text").getTextContent());
		NodeList capitulos = XPathAPI.selectNodeList(ncx, "/ncx/navMap/navPoint");
		assertEquals(2, capitulos.getLength());
		assertEquals("Capítulo Um", XPathAPI.selectSingleNode(capitulos.item(0), "navLabel/text").getTextContent());
		assertEquals("cap1.smil#t1", XPathAPI.selectSingleNode(capitulos.item(0), "content/@src").getNodeValue());
		// The first chapter's second target sits in a navPoint nested inside the first, so the
		// NCC's heading levels become nesting.
		assertEquals("cap1.smil#t2", XPathAPI.selectSingleNode(capitulos.item(0), "navPoint/content/@src").getNodeValue());
		assertEquals("cap2.smil#t3", XPathAPI.selectSingleNode(capitulos.item(1), "content/@src").getNodeValue());

		NodeList paginas = XPathAPI.selectNodeList(ncx, "/ncx/pageList/pageTarget");
		assertEquals(2, paginas.getLength());
		// The cast is needed because NodeList returns Node. The page number is read from the
		// second target's value attribute.
		assertEquals("2", ((org.w3c.dom.Element) paginas.item(1)).getAttribute("value"));
		assertEquals("cap2.smil#pg2", XPathAPI.selectSingleNode(paginas.item(1), "content/@src").getNodeValue());
		assertEquals("2", XPathAPI.selectSingleNode(ncx, "/ncx/head/meta[@name='dtb:totalPageCount']/@content").getNodeValue());
		assertEquals("livro-dois-0001", XPathAPI.selectSingleNode(ncx, "/ncx/head/meta[@name='dtb:uid']/@content").getNodeValue());
	}
}
