/*
 * Builds the control menu, grouping the editor focus, contrast, zoom, volume and preferences items
 * with separators between groups, and lets the whole menu be enabled or disabled at once.
 */
package br.org.brilemex.editordirce.ui.menu;

import br.org.brilemex.dirce.swing.KMenu;
import br.org.brilemex.editordirce.ui.menu.controle.AltoContrasteMenuItemEditor;
import br.org.brilemex.editordirce.ui.menu.controle.AumentarVolumeMenuItemEditor;
import br.org.brilemex.editordirce.ui.menu.controle.DiminuirVolumeMenuItemEditor;
import br.org.brilemex.editordirce.ui.menu.controle.FocarEditorMenuItemEditor;
import br.org.brilemex.editordirce.ui.menu.controle.PreferenciasMenuItemEditor;
import br.org.brilemex.editordirce.ui.menu.controle.RestaurarPadraoExibicaoMenuItemEditor;
import br.org.brilemex.editordirce.ui.menu.controle.ZoomMaisMenuItemEditor;
import br.org.brilemex.editordirce.ui.menu.controle.ZoomMenosMenuItemEditor;

import java.awt.Component;

public class ControleDeApresentacaoMenuEditor extends KMenu {

	public ControleDeApresentacaoMenuEditor() {
		super();
		setText("Controle");
		setMnemonic('C');

		// Insertion order sets the on-screen order, and the separators split the items into five
		// groups.
		add(new FocarEditorMenuItemEditor());
		addSeparator();

		add(new AltoContrasteMenuItemEditor());
		addSeparator();
		add(new ZoomMaisMenuItemEditor());
		add(new ZoomMenosMenuItemEditor());
		add(new RestaurarPadraoExibicaoMenuItemEditor());
		addSeparator();
		add(new AumentarVolumeMenuItemEditor());
		add(new DiminuirVolumeMenuItemEditor());
		addSeparator();
		add(new PreferenciasMenuItemEditor());
	}

	/**
	 * Sets each component that getMenuComponents returns before the menu itself, so the items
	 * track the menu; MenuPrincipalEditor.ativarMenus calls this with true.
	 */
	public void setEnabled(boolean b) {
		Component [] comp = getMenuComponents();
		for (int i = 0; i < comp.length; i++)
			comp[i].setEnabled(b);
		super.setEnabled(b);
	}
}
