/*
 * A Swing tree node for a library entry: it shows the book name, because JTree renders a node by
 * calling toString, and it keeps the book's path for later lookup.
 */
package br.org.brilemex.dirce.modelo;

import javax.swing.tree.DefaultMutableTreeNode;

public class NodeBiblioteca   extends DefaultMutableTreeNode{

    String nomeLivro;
    String pathLivro;
    
    public NodeBiblioteca(String nome, String path){
	nomeLivro = nome;
	pathLivro = path;
    }
    
    @Override
    public String toString() {
	return nomeLivro;
    }

    public String getPathLivro() {
        return pathLivro;
    }
    
}
