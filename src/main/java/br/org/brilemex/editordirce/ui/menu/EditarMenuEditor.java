/*
 * Builds the edit menu with undo and redo, then a separator, then search with next and previous,
 * and lets the menu and its items be switched on or off together.
 */
package br.org.brilemex.editordirce.ui.menu;

import br.org.brilemex.dirce.swing.KMenu;
import br.org.brilemex.editordirce.ui.menu.editar.AnteriorMenuItem;
import br.org.brilemex.editordirce.ui.menu.editar.DesfazerMenuItem;
import br.org.brilemex.editordirce.ui.menu.editar.PesquisarMenuItem;
import br.org.brilemex.editordirce.ui.menu.editar.ProximoMenuItem;
import br.org.brilemex.editordirce.ui.menu.editar.RefazerMenuItem;

import java.awt.Component;

public class EditarMenuEditor extends KMenu{

	public EditarMenuEditor() {
		super();
		setText("Editar");
		setMnemonic('E');

		add(new DesfazerMenuItem());
		add(new RefazerMenuItem());
		addSeparator();
		add(new PesquisarMenuItem());
		add(new ProximoMenuItem());
		add(new AnteriorMenuItem());
	}

	/**
	 * Passes the state to each child before the menu itself.
	 */
	@Override
	public void setEnabled(boolean b) {
		Component [] comp = getMenuComponents();
		for (int i = 0; i < comp.length; i++)
			comp[i].setEnabled(b);
		super.setEnabled(b);
	}
}
