/*
 * Menu item, bound to Alt+2, that starts marking a paragraph for the nav point currently loaded in
 * the editors panel.
 */
package br.org.brilemex.editordirce.ui.menu.marcacao;

import br.org.brilemex.dirce.swing.KMenuItem;
import br.org.brilemex.editordirce.EditorDirce;
import br.org.brilemex.editordirce.acao.MarcarParagrafoAcao;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

/**
 * Marca um parágrafo no editor de código
 */
@SuppressWarnings("serial")
public class MarcarParagrafoMenuItem extends KMenuItem {
	/**
	 * Marca um parágrafo no editor de código
	 */
	public MarcarParagrafoMenuItem() {
		setText("Marcar Parágrafo");
		// Alt+2 sits between phrase marking on Alt+1 and page marking on Alt+3.
		setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_2, InputEvent.ALT_MASK));
		addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// As with phrase marking, the nav point is read on each click, and the action
				// object is created but not kept.
				new MarcarParagrafoAcao(EditorDirce.getMainFrameEditor().getPainelDeEditores().getNavPointCarregado());
			}
		});
		
	}
}
