/*
 * Reads the smilCustomTest elements under /ncx/head of a parsed document into a SmilCustomTestId.
 * For each element whose bookStruct value is recognised, it stores that element's id in the
 * matching field. The result starts from the defaults SmilCustomTestId already holds, so any kind
 * the document does not declare keeps its default id.
 */
package br.org.brilemex.dirce.dao;

import br.org.brilemex.dirce.modelo.SmilCustomTestId;

import com.sun.org.apache.xpath.internal.XPathAPI;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SmilCustomTestDao {
	private static Logger logger = Logger.getLogger(SmilCustomTestDao.class);

	public static SmilCustomTestId ler(Document xml) throws Exception {
		SmilCustomTestId smilCustomTestId = new SmilCustomTestId();
		NodeList nodeList = XPathAPI.selectNodeList(xml, "/ncx/head/smilCustomTest");
		for (int i = 0; i < nodeList.getLength(); i++) {
			Node node = nodeList.item(i);
			Node attBookStruct = node.getAttributes().getNamedItem("bookStruct");
			Node attId = node.getAttributes().getNamedItem("id");
			// An element without an id attribute makes getNodeValue throw NullPointerException,
			// which ends the whole read with no partial result.
			String id = attId.getNodeValue();
			logger.debug("id = " + id);
			// Elements lacking bookStruct are skipped after their id is logged.
			if (attBookStruct != null && attBookStruct.getNodeValue() != null) {
				String valor = attBookStruct.getNodeValue();
				// Matching is exact and case-sensitive. If two elements share a bookStruct, the
				// later one in document order wins, because each setter overwrites. Unknown values
				// are only logged as a warning.
				if (valor.equals("LINE_NUMBER"))
					smilCustomTestId.setLineNumber(id);
				else if (valor.equals("NOTE"))
					smilCustomTestId.setNote(id);
				else if (valor.equals("NOTE_REFERENCE"))
					smilCustomTestId.setNoteReference(id);
				else if (valor.equals("ANNOTATION"))
					smilCustomTestId.setAnnotation(id);
				else if (valor.equals("PAGE_NUMBER"))
					smilCustomTestId.setPageNumber(id);
				else if (valor.equals("OPTIONAL_PRODUCER_NOTE"))
					smilCustomTestId.setOptionalProducerNote(id);
				else if (valor.equals("OPTIONAL_SIDEBAR"))
					smilCustomTestId.setOptionalSidebar(id);
				else
					logger.warn("valor não reconhecido " + valor);
				
				logger.debug("valor = " + valor);
			}
		}

		return smilCustomTestId;
	}
}
