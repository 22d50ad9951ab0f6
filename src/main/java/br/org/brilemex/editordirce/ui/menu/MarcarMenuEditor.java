/*
 * Builds the markup menu with the MarcarFrase, MarcarParagrafo, MarcarPagina and MarcarNota items,
 * and starts it disabled until something such as MenuPrincipalEditor.ativarMenus enables it.
 */
package br.org.brilemex.editordirce.ui.menu;

import br.org.brilemex.dirce.swing.KMenu;
import br.org.brilemex.editordirce.ui.menu.marcacao.MarcarFraseMenuItem;
import br.org.brilemex.editordirce.ui.menu.marcacao.MarcarNotaMenuItem;
import br.org.brilemex.editordirce.ui.menu.marcacao.MarcarPaginaMenuItem;
import br.org.brilemex.editordirce.ui.menu.marcacao.MarcarParagrafoMenuItem;

import java.awt.Component;

public class MarcarMenuEditor extends KMenu {

	private static final long serialVersionUID = 1L;

	public MarcarMenuEditor() {
		super();
		setText("Marcação");
		setMnemonic('M');

		// Runs before any item is added, so the loop in setEnabled finds no children here and only
		// the menu itself is disabled.
		setEnabled(false);

		add(new MarcarFraseMenuItem());
		add(new MarcarParagrafoMenuItem());
		add(new MarcarPaginaMenuItem());
		add(new MarcarNotaMenuItem());
	}

	@Override
	public void setEnabled(boolean b) {
		Component [] comp = getMenuComponents();
		for (int i = 0; i < comp.length; i++)
			comp[i].setEnabled(b);
		super.setEnabled(b);
	}

}
