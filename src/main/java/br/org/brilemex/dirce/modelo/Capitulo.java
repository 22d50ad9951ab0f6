/*
 * Serializable holder for a chapter's id, href, title and list of pages, with plain getters and
 * setters and no checks; the setter stores the given list itself, so later changes to that list
 * show through the getter.
 */
package br.org.brilemex.dirce.modelo;

import java.io.Serializable;
import java.util.List;

/**
 * listaDePaginas starts null, as in Pagina.
 */
public class Capitulo implements Serializable {
	/**
	 * Explicit version id, so serialization does not rely on one computed from the class shape.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String href;
	private String titulo;
	private List<Pagina> listaDePaginas;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getHref() {
		return href;
	}

	public void setHref(String href) {
		this.href = href;
	}

	public String getTitulo() {
		return titulo;
	}

	public void setTitulo(String titulo) {
		this.titulo = titulo;
	}

	public List<Pagina> getListaDePaginas() {
		return listaDePaginas;
	}

	public void setListaDePaginas(List<Pagina> listaDePaginas) {
		this.listaDePaginas = listaDePaginas;
	}
}
