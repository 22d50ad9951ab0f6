/*
 * Menu item "Restaurar..." on Ctrl+R that asks the ControladorDeMarcacao singleton to restore
 * bookmarks, with no arguments and no confirmation step here.
 */
package br.org.brilemex.dirce.ui.menu.marcador;

import br.org.brilemex.dirce.controle.ControladorDeMarcacao;
import br.org.brilemex.dirce.swing.KMenuItem;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

public class RestaurarMarcadorMenuItem extends KMenuItem {
    private static final long serialVersionUID = 1L;

    public RestaurarMarcadorMenuItem() {
	setText("Restaurar...");
	setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_R, ActionEvent.CTRL_MASK));
	addActionListener(new ActionListener() {

	    @Override
	    public void actionPerformed(ActionEvent e) {
		// Each keypress or click calls the controller again; this item does not prevent repeated
		// restores.
		ControladorDeMarcacao.getInstance().restaurarMarcadores();
	    }

	});
    }
}
