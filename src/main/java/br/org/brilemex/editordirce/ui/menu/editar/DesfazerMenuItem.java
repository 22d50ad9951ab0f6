/*
 * Menu item that undoes the last change through the history controller returned by getInstance. It
 * is bound to Ctrl+Z.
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
 * Desfaz a última modificação realizada.
 */
@SuppressWarnings("serial")
public class DesfazerMenuItem extends KMenuItem {
	
	/**
	 * Desfaz a última modificação realizada.
	 */
	public DesfazerMenuItem() {
		setText("Desfazer");
		// Unlike the search items, this one is never disabled here, so Ctrl+Z works as soon as the
		// menu exists.
		setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Z, InputEvent.CTRL_DOWN_MASK));
		addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// All of the undo logic, including the case where there is nothing to undo, is
				// left to the controller.
				ControladorDeHistorico.getInstance().desfazerUltimaModificacao();
			}
		});
	}
	
}
