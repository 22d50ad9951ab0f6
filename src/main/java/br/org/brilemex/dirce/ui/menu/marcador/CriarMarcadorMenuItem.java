/*
 * Menu item "Marcar..." on Ctrl+M that leaves all bookmark creation to the shared
 * ControladorDeMarcacao.
 */
package br.org.brilemex.dirce.ui.menu.marcador;

import br.org.brilemex.dirce.controle.ControladorDeMarcacao;
import br.org.brilemex.dirce.swing.KMenuItem;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

public class CriarMarcadorMenuItem extends KMenuItem {
    private static final long serialVersionUID = 1L;

    public CriarMarcadorMenuItem() {
	setText("Marcar...");
	setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_M, ActionEvent.CTRL_MASK));
	addActionListener(new ActionListener() {

	    @Override
	    public void actionPerformed(ActionEvent e) {
		// Nothing is read or checked before this call, and the controller singleton receives no
		// arguments.
		ControladorDeMarcacao.getInstance().marcar();
	    }

	});
    }
}
