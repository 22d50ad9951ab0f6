/*
 * Menu item, bound to Ctrl+1, that opens the chapter-creation dialog. It then hands keyboard focus
 * back to the editors panel.
 */
package br.org.brilemex.editordirce.ui.menu.projeto;

import br.org.brilemex.dirce.swing.KMenuItem;
import br.org.brilemex.editordirce.EditorDirce;
import br.org.brilemex.editordirce.ui.dialogo.CriarCapituloDialogo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

public class CriarCapituloMenuItem extends KMenuItem {
	/**
	 * The item declares its own serialVersionUID, unlike the other items, which suppress the
	 * serial warning instead.
	 */
	private static final long serialVersionUID = 1L;
	
	public CriarCapituloMenuItem() {
		setText("Criar Capítulo");
		setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_1, InputEvent.CTRL_MASK));
		addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {	
				new CriarCapituloDialogo();
				// Focus is requested only after the dialog constructor returns, so if that dialog
				// is modal, this line runs once it has closed.
				EditorDirce.getMainFrameEditor().getPainelDeEditores().requestFocusInWindow();
			}
		});
	}
	
}
