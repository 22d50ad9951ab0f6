/*
 * Bookmarks menu labelled Marcadores with mnemonic M. It holds create, edit, delete and restore
 * items, then a separator and the export and import items.
 */
package br.org.brilemex.dirce.ui.menu;

import br.org.brilemex.dirce.swing.KMenu;
import br.org.brilemex.dirce.ui.menu.marcador.ApagarMarcadorMenuItem;
import br.org.brilemex.dirce.ui.menu.marcador.CriarMarcadorMenuItem;
import br.org.brilemex.dirce.ui.menu.marcador.EditarMarcadorMenuItem;
import br.org.brilemex.dirce.ui.menu.marcador.ExportarMarcadorMenuItem;
import br.org.brilemex.dirce.ui.menu.marcador.ImportarMarcadorMenuItem;
import br.org.brilemex.dirce.ui.menu.marcador.RestaurarMarcadorMenuItem;

public class MarcadorDePaginaMenu extends KMenu {
	private static final long serialVersionUID = 1L;

	/**
	 * Starts disabled, as ReproducaoMenu.
	 */
	public MarcadorDePaginaMenu() {
		super();
		// A disabled JMenu cannot be opened, so none of its items can be reached until the menu
		// itself is enabled, whatever their own state.
		setEnabled(false);
		setText("Marcadores");
		setMnemonic('M');
		add(new CriarMarcadorMenuItem());
		add(new EditarMarcadorMenuItem());
		add(new ApagarMarcadorMenuItem());
		add(new RestaurarMarcadorMenuItem());
		addSeparator();
		add(new ExportarMarcadorMenuItem());
		add(new ImportarMarcadorMenuItem());
	}
}
