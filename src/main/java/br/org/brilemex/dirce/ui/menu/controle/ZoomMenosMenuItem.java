/*
 * Menu item "Diminuir Fonte" that calls zoomMenos on the main frame's text panel, which handles
 * the reduction.
 */
package br.org.brilemex.dirce.ui.menu.controle;

import br.org.brilemex.dirce.Dirce;
import br.org.brilemex.dirce.swing.KMenuItem;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

public class ZoomMenosMenuItem extends KMenuItem {

    public ZoomMenosMenuItem() {
	setText("Diminuir Fonte");
	addActionListener(new ActionListener() {

	    @Override
	    public void actionPerformed(ActionEvent e) {
		Dirce.getMainFrame().getTextoPainel().zoomMenos();
	    }

	});
	// Ctrl with the numeric keypad minus key; the minus key on the main keyboard is not bound.
	setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_SUBTRACT, ActionEvent.CTRL_MASK));
    }
}
