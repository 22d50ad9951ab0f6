/*
 * Builds the help menu from three fixed items and lets callers enable or disable the menu and all
 * of those items together.
 */
package br.org.brilemex.editordirce.ui.menu;

import br.org.brilemex.dirce.swing.KMenu;
import br.org.brilemex.editordirce.ui.menu.ajuda.AjudaComAudioMenuItemEditor;
import br.org.brilemex.editordirce.ui.menu.ajuda.AjudaMenuItemEditor;
import br.org.brilemex.editordirce.ui.menu.ajuda.SobreMenuItemEditor;

import java.awt.Component;

public class AjudaMenuEditor extends KMenu{

	private static final long serialVersionUID = 1L;

	public AjudaMenuEditor() {
		super();
		setText("Ajuda");
		setMnemonic('j');
		add(new AjudaMenuItemEditor());
		add(new AjudaComAudioMenuItemEditor());
		add(new SobreMenuItemEditor());
	}

	/**
	 * Sets each child item first and then the menu itself, so the items always follow the menu's
	 * state.
	 */
	@Override
	public void setEnabled(boolean b) {
		Component [] comp = getMenuComponents();
		for (int i = 0; i < comp.length; i++)
			comp[i].setEnabled(b);
		super.setEnabled(b);
	}

}
