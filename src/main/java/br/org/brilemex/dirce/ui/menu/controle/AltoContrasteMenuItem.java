/*
 * Menu item "Alto contraste" with no shortcut; each click calls altoContraste on the main frame's
 * text panel, which performs the change.
 */
package br.org.brilemex.dirce.ui.menu.controle;

import br.org.brilemex.dirce.Dirce;
import br.org.brilemex.dirce.swing.KMenuItem;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class AltoContrasteMenuItem extends KMenuItem {

    public AltoContrasteMenuItem() {
	setText("Alto contraste");
	addActionListener(new ActionListener() {

	    @Override
	    public void actionPerformed(ActionEvent e) {
		Dirce.getMainFrame().getTextoPainel().altoContraste();
	    }

	});
    }
}
