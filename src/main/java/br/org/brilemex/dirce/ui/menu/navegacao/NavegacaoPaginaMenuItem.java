/*
 * Radio menu item that switches the shared navigation controller to page mode when the user picks
 * it. Unlike the book-mode item, it starts unchecked.
 */
package br.org.brilemex.dirce.ui.menu.navegacao;

import br.org.brilemex.dirce.controle.ControladorDeNavegacao;
import br.org.brilemex.dirce.swing.KRadioButtonMenuItem;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class NavegacaoPaginaMenuItem extends KRadioButtonMenuItem {

	private static final long serialVersionUID = -6477553147010434881L;

	public NavegacaoPaginaMenuItem() {
		super();
		setText("Página");
		addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ControladorDeNavegacao.getInstance().setModoDeNavegacao(ControladorDeNavegacao.NAVEGACAO_PAGINA);
			}
		});
	}

}
