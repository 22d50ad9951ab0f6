/*
 * Radio menu item that sets the shared navigation controller's level to 2 when the user picks it.
 */
package br.org.brilemex.dirce.ui.menu.navegacao.niveis;

import br.org.brilemex.dirce.controle.ControladorDeNavegacao;
import br.org.brilemex.dirce.swing.KRadioButtonMenuItem;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class NavegacaoNivel02MenuItem extends KRadioButtonMenuItem {

	private static final long serialVersionUID = 5333701738681804638L;

	public NavegacaoNivel02MenuItem() {
		super();
		setText("Nível 2");
		// Checking itself here runs no listener. If it is added to a ButtonGroup that already has
		// a selection, the group clears this check.
		setSelected(true);
		addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ControladorDeNavegacao.getInstance().setNivelDeNavegacao(2);
			}
		});
	}

}
