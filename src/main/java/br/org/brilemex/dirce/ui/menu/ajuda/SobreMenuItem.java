/*
 * Menu item that opens the about dialog each time it is chosen; it has a mnemonic but no
 * accelerator.
 */
package br.org.brilemex.dirce.ui.menu.ajuda;

import br.org.brilemex.dirce.swing.KMenuItem;
import br.org.brilemex.dirce.ui.dialogo.SobreDialogo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class SobreMenuItem extends KMenuItem {
	private static final long serialVersionUID = 1L;

	public SobreMenuItem() {
		setText("Sobre o Dirce");
		addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// A new dialog on every activation; none is reused.
				new SobreDialogo();
			}
		});
		setMnemonic('s');
	}
}
