/*
 * Menu item that toggles screen locking on the main frame's text panel and relabels itself to
 * match the state the toggle returns.
 */
package br.org.brilemex.dirce.ui.menu.controle;

import br.org.brilemex.dirce.Dirce;
import br.org.brilemex.dirce.swing.KMenuItem;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

public class TravarTelaMenuItem extends KMenuItem {
    public TravarTelaMenuItem() {
	setText("Travar tela");
	addActionListener(new ActionListener() {

	    @Override
	    public void actionPerformed(ActionEvent e) {
		// A true result is treated as locked, so the label offers "Destravar tela"; false restores
		// "Travar tela".
		if (Dirce.getMainFrame().getTextoPainel().toogleTravarTela()) {
		    setText("Destravar tela");
		} else {
		    setText("Travar tela");
		}
	    }
	});
	// Ctrl+L; setting it after the listener changes nothing, because registration order does not
	// matter here.
	setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_L, InputEvent.CTRL_DOWN_MASK));
    }

}
