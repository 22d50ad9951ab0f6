/*
 * Menu item, bound to Alt+4, that opens the note-marking dialog when the code editor has a
 * selection. Otherwise it tells the user that there is nothing selected to mark.
 */
package br.org.brilemex.editordirce.ui.menu.marcacao;

import br.org.brilemex.dirce.swing.KMenuItem;
import br.org.brilemex.dirce.swing.KOptionPane;
import br.org.brilemex.editordirce.EditorDirce;
import br.org.brilemex.editordirce.ui.EditorDeCodigo;
import br.org.brilemex.editordirce.ui.dialogo.MarcarNotaDialogo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

/**
 * Abre o formulário para marcação de um trecho de código como nota.
 */
@SuppressWarnings("serial")
public class MarcarNotaMenuItem extends KMenuItem {
	
	/**
	 * Abre o formulário para marcação de um trecho de código como nota.
	 */
	public MarcarNotaMenuItem() {
		setText("Marcar Nota");
		setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_4, InputEvent.ALT_MASK));
		addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The editor is fetched on every click so that the checks below apply to the
				// editor currently held by the panel.
				EditorDeCodigo editor = EditorDirce.getMainFrameEditor().getPainelDeEditores().getEditorDeCodigo();
				// All three conditions must hold: the editor is visible, getSelectedText is not
				// null, and the text passes the second comparison. If any one fails, the else
				// branch runs instead of the dialog.
				if(editor.isVisible() && editor.getSelectedText() != null && editor.getSelectedText() != ""){
					// The dialog is created with no arguments and is not stored.
					new MarcarNotaDialogo();
				} else {
					// The warning is the only feedback when the editor is hidden or nothing is
					// selected, and no marking happens.
					KOptionPane.showMessageDialog(EditorDirce.getMainFrameEditor(),"Não é possível marcar uma nota porque não há seleção no editor de código");
				}
			}
		});
	}
	
}
