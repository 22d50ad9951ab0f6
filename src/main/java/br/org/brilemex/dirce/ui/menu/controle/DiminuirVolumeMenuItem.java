/*
 * Menu item that lowers the volume one step by reading the main frame's volume bar and writing
 * back its value minus one.
 */
package br.org.brilemex.dirce.ui.menu.controle;

import br.org.brilemex.dirce.Dirce;
import br.org.brilemex.dirce.swing.KMenuItem;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

public class DiminuirVolumeMenuItem extends KMenuItem {

    public DiminuirVolumeMenuItem() {
	setText("Diminuir volume");
	// Ctrl together with the numeric keypad divide key.
	setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_DIVIDE, InputEvent.CTRL_DOWN_MASK));
	addActionListener(new ActionListener() {

	    @Override
	    public void actionPerformed(ActionEvent e) {
		// The bar is both the source and the store of the volume, e.g. 7 becomes 6; no lower limit
		// is checked here.
		int v = Dirce.getMainFrame().getPainelDeComando().getBarraDeVolume().getValue() - 1;
		Dirce.getMainFrame().getPainelDeComando().getBarraDeVolume().setValue(v);
	    }

	});
    }
}
