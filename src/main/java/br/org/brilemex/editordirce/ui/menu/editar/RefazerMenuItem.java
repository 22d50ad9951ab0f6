/*
 * Menu item that redoes the last undone change through the history controller returned by
 * getInstance. It is bound to Ctrl+Y and is enabled from the start.
 */
package br.org.brilemex.editordirce.ui.menu.editar;

import br.org.brilemex.dirce.swing.KMenuItem;
import br.org.brilemex.editordirce.controle.ControladorDeHistorico;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

/**
 * Refaz a modificação anteriormente desfeita.
 */
@SuppressWarnings("serial")
public class RefazerMenuItem extends KMenuItem {
	
	/**
	 * Refaz a modificação anteriormente desfeita.
	 */
	public RefazerMenuItem() {
		setText("Refazer");
		setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Y, InputEvent.CTRL_DOWN_MASK));
		addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The undo item calls getInstance on the same controller class, so the history
				// behind both items lives in that controller and not in the menu items.
				ControladorDeHistorico.getInstance().refazerModificacaoAnterior();
			}
		});
	}
	
}
