/*
 * Menu item that sends the code editor back to the previous search match. It is bound to Shift+F3
 * and is created disabled.
 */
package br.org.brilemex.editordirce.ui.menu.editar;

import br.org.brilemex.dirce.swing.KMenuItem;
import br.org.brilemex.editordirce.EditorDirce;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

/**
 * Move o cursor para a pesquisa anterior.
 * 
 */
@SuppressWarnings("serial")
public class AnteriorMenuItem extends KMenuItem {
	
	/**
	 * Move o cursor para a pesquisa anterior.
	 */
	public AnteriorMenuItem() {
		setText("Anterior");
		// Nothing in this class enables the item, so Shift+F3 has no effect until other code
		// enables it.
		setEnabled(false);
		setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F3, InputEvent.SHIFT_DOWN_MASK));
		addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The editor is looked up again on every click rather than cached, so the action
				// follows whichever editor the panel holds at that moment.
				EditorDirce.getMainFrameEditor().getPainelDeEditores().getEditorDeCodigo().anteriorPesquisa();
			}
		});
	}
	
}
