/*
 * Menu item labelled "Abrir Disco" with no keyboard shortcut; choosing it hands the whole action
 * to the static Dirce.abrirDisco call and keeps no state.
 */
package br.org.brilemex.dirce.ui.menu.arquivo;

import br.org.brilemex.dirce.Dirce;
import br.org.brilemex.dirce.swing.KMenuItem;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class AbrirDiscoMenuItem extends KMenuItem {
    private static final long serialVersionUID = 1L;

    public AbrirDiscoMenuItem() {
	setText("Abrir Disco");
	addActionListener(new ActionListener() {

	    @Override
	    public void actionPerformed(ActionEvent e) {
		Dirce.abrirDisco();
	    }

	});
    }
}
