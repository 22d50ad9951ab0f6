/*
 * Menu item "Abrir..." that delegates opening to the static Dirce.abrir call; it holds no state of
 * its own.
 */
package br.org.brilemex.dirce.ui.menu.arquivo;

import br.org.brilemex.dirce.Dirce;
import br.org.brilemex.dirce.swing.KMenuItem;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

public class AbrirMenuItem extends KMenuItem {
    private static final long serialVersionUID = 1L;

    public AbrirMenuItem() {
	setText("Abrir...");
	// Ctrl+O fires the same action listener as a mouse click, since Swing delivers menu
	// accelerators as action events.
	setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O, ActionEvent.CTRL_MASK));
	addActionListener(new ActionListener() {

	    @Override
	    public void actionPerformed(ActionEvent e) {
		Dirce.abrir();
	    }

	});
    }
}
