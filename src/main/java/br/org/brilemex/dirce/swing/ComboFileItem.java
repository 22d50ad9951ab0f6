/*
 * Combo box entry for a file, drawn as an indented name so nested folders read as a tree.
 */
package br.org.brilemex.dirce.swing;

import java.io.File;

class ComboFileItem {

	private File file;
	private int profundidade;
	
	public ComboFileItem(File file, int profundidade) {
		this.file = file;
		this.profundidade = profundidade;
	}
	
	/**
	 * Two spaces per depth level, then the separator and the name; a root, having no parent, shows
	 * its full path without indent.
	 */
	public String toString(){
		String retorno = "";
		for(int i=0; i<profundidade; i++) retorno += "  ";
		if (file.getParent() != null)
			return retorno+File.separatorChar+file.getName();
		else return file.getPath();
	}
	
	public File getFile(){
		return this.file;
	}
}
