package br.org.brilemex.dirce.ui;

import javax.swing.JPanel;

/**
 * Tela com as preferências de visualização na tela.
 *
 */
public class PreferenciasVisualizacao extends JPanel{
	private static final long serialVersionUID = 1L;
	/**
	 * This sets only the component name; the panel adds no content of its own.
	 */
	public PreferenciasVisualizacao(){
		setName("Opções de vizualização");
	}
	
}
