/*
 * Menu item that opens the project preferences dialog each time it is clicked.
 */
package br.org.brilemex.editordirce.ui.menu.projeto;

import br.org.brilemex.dirce.swing.KMenuItem;
import br.org.brilemex.editordirce.ui.dialogo.PreferenciasProjetoDialogo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class InformacoesProjetoMenuItem extends KMenuItem {
	private static final long serialVersionUID = 1L;
	
	public InformacoesProjetoMenuItem() {
		setText("Editar Informações...");
		// No accelerator is set, so the item can only be reached through the menu.
		addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// A new dialog is built on every click and is not stored by the item.
				new PreferenciasProjetoDialogo();
			}
		});
		
	}
	
}
