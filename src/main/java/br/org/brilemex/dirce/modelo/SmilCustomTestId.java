/*
 * Maps each content kind (line number, note, note reference, annotation, page number, producer
 * note, sidebar) to the id of its SMIL custom test. Every field starts with a default id, and
 * SmilCustomTestDao.ler overwrites only the kinds declared in the document it reads.
 */
package br.org.brilemex.dirce.modelo;

public class SmilCustomTestId {
	private static final long serialVersionUID = 1L;

	/**
	 * These defaults are what callers get when the document declares no matching kind. With no
	 * LINE_NUMBER element, for example, getLineNumber returns "linenum".
	 */
	private String lineNumber = "linenum";
	private String note = "note";
	private String noteReference = "noteref";
	private String annotation = "annotation";
	private String pageNumber = "pagenum";
	private String optionalProducerNote = "prodnote";
	private String optionalSidebar = "sidebar";

	public String getLineNumber() {
		return lineNumber;
	}

	public void setLineNumber(String lineNumber) {
		this.lineNumber = lineNumber;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getNoteReference() {
		return noteReference;
	}

	public void setNoteReference(String noteReference) {
		this.noteReference = noteReference;
	}

	public String getAnnotation() {
		return annotation;
	}

	public void setAnnotation(String annotation) {
		this.annotation = annotation;
	}

	public String getPageNumber() {
		return pageNumber;
	}

	public void setPageNumber(String pageNumber) {
		this.pageNumber = pageNumber;
	}

	public String getOptionalProducerNote() {
		return optionalProducerNote;
	}

	public void setOptionalProducerNote(String optionalProducerNote) {
		this.optionalProducerNote = optionalProducerNote;
	}

	public String getOptionalSidebar() {
		return optionalSidebar;
	}

	public void setOptionalSidebar(String optionalSidebar) {
		this.optionalSidebar = optionalSidebar;
	}

	/**
	 * Static, so it returns the constant 1 without needing an instance.
	 */
	public static long getSerialVersionUID() {
		return serialVersionUID;
	}
}
