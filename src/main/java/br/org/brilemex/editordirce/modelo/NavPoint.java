/*
 * Holds one table-of-contents entry as a tree node: its id, its title, the SMIL clip markup of its
 * chapter and the DTBook fragment of its text. The SMIL file name is derived from the title, and
 * the three-argument constructor uses that name to build a default heading fragment.
 */
package br.org.brilemex.editordirce.modelo;

import br.org.brilemex.dirce.modelo.XmlTreeNode;
import br.org.brilemex.editordirce.controle.ControladorDeRecursosEditor;

import javax.xml.transform.TransformerException;

import org.apache.log4j.helpers.Transform;
import org.w3c.dom.DOMException;
import org.w3c.dom.Node;

public class NavPoint extends XmlTreeNode {

	private static final long serialVersionUID = 3525445569512037642L;
	
	private String xmlDTBook = "";
	private String id;
	private String titulo;
	private String codSmil;
	
	public NavPoint() {
		super("");
	}
	public NavPoint(String id) {
		super("");
		this.id = id;
	}
	
	@SuppressWarnings("static-access")
	public NavPoint(String id, String titulo, Node node) throws DOMException, TransformerException {
		super(titulo, node);
		this.id = id;
		this.titulo = titulo;
		StringBuilder strB = new StringBuilder();
		// titulo must already be set here because getNomeSmil reads it; e.g. id c1 gives <h1
		// id="c1" smilref="NAME.smil#c1">, with NAME taken from the title and the title text
		// escaped.
		strB.append("<h1 id=\"").append(id).append("\" smilref=\"").append(getNomeSmil()).append("#").append(id).append("\">").append(Transform.escapeTags(titulo)).append("</h1>\n"); 
		this.xmlDTBook = strB.toString();
	}
	
	@SuppressWarnings("static-access")
	public NavPoint(String id, String titulo, Node node, String xmlDTBook) throws DOMException, TransformerException {
		super(titulo, node);

		this.id = id;
		this.titulo = titulo;
		this.xmlDTBook = xmlDTBook;
	}
	public String getXmlDTBook() {
		return xmlDTBook;
	}
	public void setXmlDTBook(String xml) {
		xmlDTBook = xml;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * Derived on every call, so after setTitulo it names another file while xmlDTBook keeps the
	 * smilref built earlier.
	 */
	public String getNomeSmil() {
		return ControladorDeRecursosEditor.getInstance().tratarNomeDeArquivo(titulo) + ".smil";
	}
	
	public String getTitulo() {
		return titulo;
	}
	public void setCodSmil(String codSmil) {
		this.codSmil = codSmil;
	}
	
	public String getCodSmil() {
		return codSmil;
	}

	public void setTitulo(String titulo) {
		this.titulo = titulo;
	}	
}
