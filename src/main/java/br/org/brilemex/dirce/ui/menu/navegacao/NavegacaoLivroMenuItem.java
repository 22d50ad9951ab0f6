/*
 * Radio menu item that switches the shared navigation controller to whole-book mode when the user
 * picks it.
 */
package br.org.brilemex.dirce.ui.menu.navegacao;

import br.org.brilemex.dirce.controle.ControladorDeNavegacao;
import br.org.brilemex.dirce.swing.KRadioButtonMenuItem;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class NavegacaoLivroMenuItem extends KRadioButtonMenuItem {

	private static final long serialVersionUID = 4699533033659009068L;

	public NavegacaoLivroMenuItem() {
		super();
		setText("Livro");
		setToolTipText("Toca todo o livro");
		// Unlike the page-mode item, this one starts checked. Only the check mark is set here; the
		// controller is not called until the item fires an action.
		setSelected(true);
		addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ControladorDeNavegacao.getInstance().setModoDeNavegacao(ControladorDeNavegacao.NAVEGACAO_LIVRO);
			}
		});
	}

}
