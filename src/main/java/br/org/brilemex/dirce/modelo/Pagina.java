/*
 * A serializable page record holding an id, a class string, an href, a title and the page's
 * paragraphs. Paragrafo points back to its Pagina, so a page and its paragraphs form a reference
 * cycle. Java serialization resolves such a cycle by writing each object only once.
 */
package br.org.brilemex.dirce.modelo;

import java.io.Serializable;
import java.util.List;

public class Pagina implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	private String classStr;
	private String href;
	/**
	 * Stored by reference and null until set. The getter returns the same list, not a copy.
	 */
	private List<Paragrafo> listaDeParagrafos;
	
	private String titulo;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getClassStr() {
		return classStr;
	}

	public void setClassStr(String strClass) {
		this.classStr = strClass;
	}

	public List<Paragrafo> getListaDeParagrafos() {
		return listaDeParagrafos;
	}

	public void setListaDeParagrafos(List<Paragrafo> listaDeParagrafos) {
		this.listaDeParagrafos = listaDeParagrafos;
	}

	public void setHref(String href) {
		this.href = href;
	}
	
	public void setTitulo(String titulo) {
		this.titulo = titulo;
	}

	public String getHref() {
		return href;
	}
	
	public String getTitulo() {
		return titulo;
	}
}
