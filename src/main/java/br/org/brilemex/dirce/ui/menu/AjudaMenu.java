/*
 * Help menu labelled Ajuda, opened with the j mnemonic, holding the help item and then the about
 * item.
 */
package br.org.brilemex.dirce.ui.menu;

import br.org.brilemex.dirce.swing.KMenu;
import br.org.brilemex.dirce.ui.menu.ajuda.AjudaMenuItem;
import br.org.brilemex.dirce.ui.menu.ajuda.SobreMenuItem;

public class AjudaMenu extends KMenu {
	private static final long serialVersionUID = 1L;

	public AjudaMenu() {
		super();
		setText("Ajuda");
		setMnemonic('j');
		add(new AjudaMenuItem());
		add(new SobreMenuItem());
	}
}
