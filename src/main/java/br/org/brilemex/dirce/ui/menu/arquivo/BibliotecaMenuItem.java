/*
 * Menu item "Abrir biblioteca..." bound to Ctrl+T that builds a new BibliotecaDialogo each time it
 * is chosen.
 */
package br.org.brilemex.dirce.ui.menu.arquivo;

import br.org.brilemex.dirce.swing.KMenuItem;
import br.org.brilemex.dirce.ui.dialogo.BibliotecaDialogo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

public class BibliotecaMenuItem extends KMenuItem {

    public BibliotecaMenuItem() {
	setText("Abrir biblioteca...");
	setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_T, ActionEvent.CTRL_MASK));
	addActionListener(new ActionListener() {

	    @Override
	    public void actionPerformed(ActionEvent e) {
		// The reference is discarded at once, so this item never reuses, shows or disposes the
		// dialog; a fresh instance is made on every activation.
		new BibliotecaDialogo();
	    }

	});
    }

}
