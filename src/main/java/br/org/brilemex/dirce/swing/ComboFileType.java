/*
 * Wraps a file filter so a combo box lists it by its description.
 */
package br.org.brilemex.dirce.swing;

import javax.swing.filechooser.FileFilter;

class ComboFileType {

	private FileFilter fileFilter;
	
	public ComboFileType(FileFilter fileFilter){
		this.fileFilter = fileFilter;
	}
	
	public FileFilter getFileFilter(){
		return this.fileFilter;
	}
	
	public String toString(){
		// This text is what the combo box shows for the entry.
		return fileFilter.getDescription();
	}
	
}
