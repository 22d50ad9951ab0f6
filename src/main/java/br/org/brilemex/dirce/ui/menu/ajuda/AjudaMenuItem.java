/*
 * Help menu item that opens the help frame when chosen by click, by the mnemonic or by F1 alone.
 */
package br.org.brilemex.dirce.ui.menu.ajuda;

import br.org.brilemex.dirce.swing.KMenuItem;
import br.org.brilemex.dirce.ui.AjudaFrame;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

public class AjudaMenuItem extends KMenuItem {
	private static final long serialVersionUID = 1L;

	public AjudaMenuItem() {
		setText("Ajuda...");
		addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// A new frame is built on every activation; no earlier one is kept or reused.
				new AjudaFrame();
			}
		});
		setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0));
		setMnemonic('a');
	}
}
