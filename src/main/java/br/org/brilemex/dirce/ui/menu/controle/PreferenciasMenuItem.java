/*
 * Menu item "Preferências..." on Ctrl+P that constructs a new PreferenciasDialogo on every
 * activation.
 */
package br.org.brilemex.dirce.ui.menu.controle;

import br.org.brilemex.dirce.swing.KMenuItem;
import br.org.brilemex.dirce.ui.dialogo.PreferenciasDialogo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

public class PreferenciasMenuItem extends KMenuItem {

    public PreferenciasMenuItem() {
	setText("Preferências...");
	setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_P, ActionEvent.CTRL_MASK));
	addActionListener(new ActionListener() {

	    @Override
	    public void actionPerformed(ActionEvent e) {
		// The reference is dropped immediately, so this item keeps no handle on the dialog and
		// does not reuse one.
		new PreferenciasDialogo();
	    }
	});
    }
}
