/*
 * An audio clip, identified by its source and begin/end times, with a back-reference to the page
 * it belongs to. Equality and hashing use only src, clipBegin and clipEnd, so the same clip
 * attached to two different pages counts as equal.
 */
package br.org.brilemex.dirce.modelo;

import java.io.Serializable;
import java.util.Objects;

public class Paragrafo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String src;
	private Long clipBegin;
	private Long clipEnd;
	private Pagina pagina;

	public String getSrc() {
		return src;
	}

	public void setSrc(String src) {
		this.src = src;
	}

	public Long getClipBegin() {
		return clipBegin;
	}

	public void setClipBegin(Long clipBegin) {
		this.clipBegin = clipBegin;
	}

	public Long getClipEnd() {
		return clipEnd;
	}

	public void setClipEnd(Long clipEnd) {
		this.clipEnd = clipEnd;
	}

	public Pagina getPagina() {
		return pagina;
	}

	public void setPagina(Pagina pagina) {
		this.pagina = pagina;
	}

	@Override
	public boolean equals(Object objeto) {
		if (!(objeto instanceof Paragrafo)) {
			return false;
		}
		Paragrafo p = (Paragrafo) objeto;
		// The other object's fields are dereferenced first. If it has a null clipBegin, clipEnd or
		// src, this throws NullPointerException instead of returning false. For example, src
		// "a.mp3", 100, 200 on both sides gives true.
		if (p.clipBegin.equals(this.clipBegin) && p.clipEnd.equals(this.clipEnd) && p.src.equals(this.src)) {
			return true;
		}
		return false;
	}

	@Override
	public int hashCode() {
		// Uses the same three fields as equals, so equal paragraphs hash alike. Objects.hash
		// accepts null fields.
		return Objects.hash(src, clipBegin, clipEnd);
	}
}
