/*
 * Menu item "Aumentar Fonte" that calls zoomMais on the main frame's text panel, which handles the
 * font enlargement itself.
 */
package br.org.brilemex.dirce.ui.menu.controle;

import br.org.brilemex.dirce.Dirce;
import br.org.brilemex.dirce.swing.KMenuItem;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

public class ZoomMaisMenuItem extends KMenuItem {
    private static final long serialVersionUID = 1L;

    public ZoomMaisMenuItem() {
	setText("Aumentar Fonte");
	addActionListener(new ActionListener() {

	    @Override
	    public void actionPerformed(ActionEvent e) {
		Dirce.getMainFrame().getTextoPainel().zoomMais();
	    }

	});
	// Ctrl with the numeric keypad plus key; the plus key on the main keyboard is not bound here.
	setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_ADD, ActionEvent.CTRL_MASK));
    }
}
