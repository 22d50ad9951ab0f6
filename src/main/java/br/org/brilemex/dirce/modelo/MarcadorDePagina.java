/*
 * Holds a bookmark set as XML text, together with the uid and title it relates to. The
 * two-argument constructor builds that XML from the title and uid, while the three-argument one
 * takes XML already prepared. Each setter changes only its own field, so after setUid or setTitulo
 * the stored XML no longer matches those values unless setXmlDoMarcador is also called.
 */
package br.org.brilemex.dirce.modelo;

import java.io.Serializable;

import org.apache.log4j.helpers.Transform;

public class MarcadorDePagina implements Serializable {
	private static final long serialVersionUID = 1L;

	private String xmlDoMarcador;
	private String uid;
	private String titulo;

	/**
	 * Builds a bookmark document holding only the title and uid. The title is escaped; the uid is
	 * inserted as it is.
	 */
	public MarcadorDePagina(String titulo, String uid) {
		// The document carries only a title and a uid, with no bookmarks yet. A null titulo passed
		// to escapeTags is handled by that log4j method, not here.
		xmlDoMarcador = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" + 
					"<!DOCTYPE bookmarkSet PUBLIC \"-//NISO//DTD bookmark 2005-1//EN\" \"http://www.daisy.org/z3986/2005/bookmark-2005-1.dtd\">\n" + 
					"<bookmarkSet xmlns=\"http://www.daisy.org/z3986/2005/bookmark/\">\n" + 
					"<title>\n" + 
					"<text>" + Transform.escapeTags(titulo) + "</text>\n" + 
					"</title>\n" + 
					"<uid>" + uid + "</uid>\n" + 
					"</bookmarkSet>";
		this.titulo = titulo;
		this.uid = uid;
	}
	
	/**
	 * The argument order (xml, uid, title) differs from the other constructor (title, uid).
	 * Because all three are Strings, mixing them up still compiles.
	 */
	public MarcadorDePagina(String xmlDoMarcador,String uid, String titulo){
		this.titulo = titulo;
		this.xmlDoMarcador = xmlDoMarcador;
		this.uid = uid;
	}

	public String getXmlDoMarcador() {
		return xmlDoMarcador;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setXmlDoMarcador(String xmlDoMarcador) {
		this.xmlDoMarcador = xmlDoMarcador;
	}

	public String getTitulo() {
		return titulo;
	}

	public void setTitulo(String titulo) {
		this.titulo = titulo;
	}

}
