/*
 * Builds the playback menu from seven items and switches them on or off together with the menu.
 */
package br.org.brilemex.editordirce.ui.menu;

import br.org.brilemex.dirce.swing.KMenu;
import br.org.brilemex.editordirce.ui.menu.reproducao.AvancarBastanteMenuItem;
import br.org.brilemex.editordirce.ui.menu.reproducao.AvancarMenuItem;
import br.org.brilemex.editordirce.ui.menu.reproducao.PararMenuItem;
import br.org.brilemex.editordirce.ui.menu.reproducao.PausarMenuItem;
import br.org.brilemex.editordirce.ui.menu.reproducao.TocarMenuItem;
import br.org.brilemex.editordirce.ui.menu.reproducao.VoltarBastanteMenuItem;
import br.org.brilemex.editordirce.ui.menu.reproducao.VoltarMenuItem;

import java.awt.Component;

public class ReproducaoMenuEditor extends KMenu{
	private static final long serialVersionUID = 1L;

	public ReproducaoMenuEditor () {
		super();
		// Called before setText and before any item is added, so the loop finds no children and
		// only the menu itself starts disabled; the items keep the state they were created with
		// until setEnabled runs again, as in MenuPrincipalEditor.ativarMenus.
		setEnabled(false);
		setText("Reprodução");
		setMnemonic('R');

	    add(new TocarMenuItem());
	    add(new PararMenuItem());
	    add(new PausarMenuItem());
	    add(new AvancarMenuItem());
	    add(new VoltarMenuItem());
	    add(new AvancarBastanteMenuItem());
		add(new VoltarBastanteMenuItem());
	}
	
	public void setEnabled(boolean b) {
		Component [] comp = getMenuComponents();
		for (int i = 0; i < comp.length; i++)
			comp[i].setEnabled(b);
		super.setEnabled(b);
	}
}
