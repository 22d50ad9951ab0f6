/*
 * A Swing tree node that wraps a DOM Node and shows a text label, because JTree renders a node by
 * calling toString. The constructor you choose decides where the label comes from: a given string
 * alone, the node's navLabel/text child, the node's label attribute, or a name passed together
 * with the node.
 */
package br.org.brilemex.dirce.modelo;

import com.sun.org.apache.xpath.internal.XPathAPI;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.xml.transform.TransformerException;

import org.w3c.dom.DOMException;
import org.w3c.dom.Node;

public class XmlTreeNode extends DefaultMutableTreeNode {
	private static final long serialVersionUID = -3768888875731470083L;

	private Node node;
	private String stringValue;

	public XmlTreeNode(String stringValue) {
		this.stringValue = stringValue;
	}

	public XmlTreeNode(Node node) throws DOMException, TransformerException {
		this.node = node;
		// If the node has no navLabel/text child, selectSingleNode returns null and getTextContent
		// throws NullPointerException.
		stringValue = XPathAPI.selectSingleNode(node, "./navLabel/text").getTextContent();
	}
	
	/**
	 * The second parameter is never read. It only gives this constructor a signature distinct from
	 * XmlTreeNode(Node). A node without a label attribute makes getNamedItem return null, which
	 * throws NullPointerException here.
	 */
	public XmlTreeNode(Node node,String nulo) throws DOMException, TransformerException {
		this.node = node;
		stringValue = node.getAttributes().getNamedItem("label").getTextContent();
	}
	
	public XmlTreeNode(String nome, Node node) throws DOMException, TransformerException {
		this.node = node;
		stringValue= nome;
	}

	@Override
	public String toString() {
		return stringValue;
	}

	public Node getNode() {
		return node;
	}

	public void setNode(Node node) {
		this.node = node;
	}

	public void setStringValue(String stringValue) {
		this.stringValue = stringValue;
	}
}
