/*
 * A serializable set of on/off choices, one for each content kind that SmilCustomTestId also
 * lists: line number, note, note reference, annotation, page number, producer note and sidebar.
 * Each choice starts as true. The fields are boxed Booleans, so a setter accepts null and the
 * matching getter then returns null. Unboxing that null in a condition throws
 * NullPointerException.
 */
package br.org.brilemex.dirce.modelo;

import java.io.Serializable;

public class SmilCustomTestPref implements Serializable {
	/**
	 * Fixed at 1, so saved preferences keep deserializing as long as this value is left unchanged.
	 */
	private static final long serialVersionUID = 1L;

	private Boolean lineNumber = true;
	private Boolean note = true;
	private Boolean noteReference = true;
	private Boolean annotation = true;
	private Boolean pageNumber = true;
	private Boolean optionalProducerNote = true;
	private Boolean optionalSidebar = true;

	public Boolean getLineNumber() {
		return lineNumber;
	}

	public void setLineNumber(Boolean lineNumber) {
		this.lineNumber = lineNumber;
	}

	public Boolean getNote() {
		return note;
	}

	public void setNote(Boolean note) {
		this.note = note;
	}

	public Boolean getNoteReference() {
		return noteReference;
	}

	public void setNoteReference(Boolean noteReference) {
		this.noteReference = noteReference;
	}

	public Boolean getAnnotation() {
		return annotation;
	}

	public void setAnnotation(Boolean annotation) {
		this.annotation = annotation;
	}

	public Boolean getPageNumber() {
		return pageNumber;
	}

	public void setPageNumber(Boolean pageNumber) {
		this.pageNumber = pageNumber;
	}

	public Boolean getOptionalProducerNote() {
		return optionalProducerNote;
	}

	public void setOptionalProducerNote(Boolean optionalProducerNote) {
		this.optionalProducerNote = optionalProducerNote;
	}

	public Boolean getOptionalSidebar() {
		return optionalSidebar;
	}

	public void setOptionalSidebar(Boolean optionalSidebar) {
		this.optionalSidebar = optionalSidebar;
	}
}
