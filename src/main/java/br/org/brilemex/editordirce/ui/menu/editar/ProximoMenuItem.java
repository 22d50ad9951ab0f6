/*
 * Menu item that moves the code editor to the next search match. It is bound to F3 and is created
 * disabled.
 */
package br.org.brilemex.editordirce.ui.menu.editar;

import br.org.brilemex.dirce.swing.KMenuItem;
import br.org.brilemex.editordirce.EditorDirce;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

/**
 * Move o cursor para a próxima pesquisa.
 * 
 */
@SuppressWarnings("serial")
public class ProximoMenuItem extends KMenuItem {
	
	/**
	 * Move o cursor para a próxima pesquisa.
	 */
	public ProximoMenuItem() {
		setText("Próximo");
		setEnabled(false);
		// A modifier of 0 means plain F3, and the previous-match item puts Shift on the same key.
		setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0));
		addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The editor is fetched again on every click, the same way the previous-match item
				// does it.
				EditorDirce.getMainFrameEditor().getPainelDeEditores().getEditorDeCodigo().proximoPesquisa();
			}
		});
	}
	
}
