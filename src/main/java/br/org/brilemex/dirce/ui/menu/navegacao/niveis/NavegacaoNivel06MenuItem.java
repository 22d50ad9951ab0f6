/*
 * Radio menu item that sets the shared navigation controller's level to 6 when the user picks it.
 */
package br.org.brilemex.dirce.ui.menu.navegacao.niveis;

import br.org.brilemex.dirce.controle.ControladorDeNavegacao;
import br.org.brilemex.dirce.swing.KRadioButtonMenuItem;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class NavegacaoNivel06MenuItem extends KRadioButtonMenuItem {

	private static final long serialVersionUID = -3334465547925582646L;

	public NavegacaoNivel06MenuItem() {
		super();
		setText("Nível 6");
		// The levels submenu later selects this item through its group, so this item is the one
		// shown checked there, even though no listener has run.
		setSelected(true);
		addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ControladorDeNavegacao.getInstance().setNivelDeNavegacao(6);
			}
		});
	}

}
