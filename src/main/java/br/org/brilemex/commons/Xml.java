package br.org.brilemex.commons;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import com.sun.org.apache.xml.internal.serialize.OutputFormat;
import com.sun.org.apache.xml.internal.serialize.XMLSerializer;

/**
 * Leitura de XML sem namespaces (as consultas XPath usam caminhos sem prefixo), sem validacao e
 * sem carregar DTDs externos, e busca de elementos pelo atributo "id".
 */
public class Xml {

	private static Logger logger = Logger.getLogger(Xml.class);
	/** Tempo acumulado, em ms, das buscas por id. */
	public static long totalTempoById;

	private Node raiz;
	private HashMap<String, Node> indice;

	public Xml(Node raiz) {
		this.raiz = raiz;
	}

	/**
	 * Guarda cada elemento pelo seu id; vale a primeira ocorrencia. Depois disso as buscas
	 * encontram o elemento mesmo que ele seja movido para fora da raiz.
	 */
	public void indexarPorId() {
		indice = new HashMap<String, Node>();
		indexar(raiz);
	}

	private void indexar(Node node) {
		String id = getAtributo(node, "id");
		if (id != null && !indice.containsKey(id)) {
			indice.put(id, node);
		}
		for (Node filho = node.getFirstChild(); filho != null; filho = filho.getNextSibling()) {
			indexar(filho);
		}
	}

	public Node getElementById(String id) {
		long inicio = System.currentTimeMillis();
		Node retorno = indice != null ? indice.get(id) : getElementById(raiz, id);
		totalTempoById += System.currentTimeMillis() - inicio;
		return retorno;
	}

	private static DocumentBuilder criarBuilder() throws ParserConfigurationException {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setValidating(false);
		factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		return factory.newDocumentBuilder();
	}

	public static Document parse(File f) throws SAXException, IOException, ParserConfigurationException {
		return criarBuilder().parse(f);
	}

	public static Document parse(String xml) throws SAXException, IOException, ParserConfigurationException {
		return criarBuilder().parse(new InputSource(new StringReader(xml)));
	}

	/**
	 * Busca em profundidade o primeiro elemento, a partir de raiz, cujo atributo "id" seja id.
	 */
	public static Node getElementById(Node raiz, String id) {
		if (raiz == null || id == null) {
			return null;
		}
		if (raiz.getNodeType() == Node.ELEMENT_NODE && id.equals(getAtributo(raiz, "id"))) {
			return raiz;
		}
		for (Node filho = raiz.getFirstChild(); filho != null; filho = filho.getNextSibling()) {
			Node achado = getElementById(filho, id);
			if (achado != null) {
				return achado;
			}
		}
		return null;
	}

	/**
	 * O texto de um trecho de marcação, com as referências de caractere resolvidas; o próprio
	 * trecho, se ele não for XML.
	 */
	public static String texto(String marcacao) {
		try {
			return parse("<v>" + marcacao + "</v>").getDocumentElement().getTextContent();
		} catch (Exception e) {
			return marcacao;
		}
	}

	public static String getAtributo(Node n, String nome) {
		if (n == null || n.getAttributes() == null) {
			return null;
		}
		Node atributo = n.getAttributes().getNamedItem(nome);
		return atributo == null ? null : atributo.getNodeValue();
	}

	/**
	 * @param tag texto de uma tag de abertura, como &lt;sent id="s1" smilref="a.smil#s1"&gt;
	 */
	public static String getAtributo(String tag, String nome) {
		Matcher m = Pattern.compile("(^|\\s)" + Pattern.quote(nome) + "\\s*=\\s*[\"']([^\"']*)").matcher(tag);
		return m.find() ? m.group(2) : null;
	}

	/**
	 * Texto do node, endentado, sem declaracao XML nem DOCTYPE; de um Document, o do seu
	 * elemento raiz.
	 */
	public static String nodeToString(Node n) {
		try {
			if (n instanceof Document) {
				n = ((Document) n).getDocumentElement();
			}
			StringWriter sw = new StringWriter();
			OutputFormat of = new OutputFormat("XML", "UTF-8", true);
			of.setOmitXMLDeclaration(true);
			of.setOmitDocumentType(true);
			XMLSerializer serializer = new XMLSerializer(sw, of);
			serializer.asDOMSerializer().serialize((org.w3c.dom.Element) n);
			return sw.toString();
		} catch (Exception e) {
			logger.error("Erro ao converter node em texto", e);
			return "";
		}
	}
}
