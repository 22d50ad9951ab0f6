/*
 * Menu item, bound to Alt+1, that starts marking a phrase for the nav point currently loaded in
 * the editors panel.
 */
package br.org.brilemex.editordirce.ui.menu.marcacao;

import br.org.brilemex.dirce.swing.KMenuItem;
import br.org.brilemex.editordirce.EditorDirce;
import br.org.brilemex.editordirce.acao.MarcarFraseAcao;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

@SuppressWarnings("serial")
public class MarcarFraseMenuItem extends KMenuItem {

	/**
	 * Marca uma frase no editor de código.
	 */
	public MarcarFraseMenuItem() {
		setText("Marcar Frase");
		// Alt+1 to Alt+4 map in turn to phrase, paragraph, page and note marking in this menu.
		setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_1, InputEvent.ALT_MASK));
		addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The nav point is read when the item is clicked, and the new action object is not
				// kept anywhere, so whatever it does has to begin when it is constructed.
				new MarcarFraseAcao(EditorDirce.getMainFrameEditor().getPainelDeEditores().getNavPointCarregado());
			}
		});

	}
}
