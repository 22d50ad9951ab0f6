/*
 * File menu with open, open-disc, recent-files, library and exit items. The last built menu and
 * its recent-files submenu live in static fields, so revalidarMenu can rebuild the submenu in
 * place without a reference to the menu.
 */
package br.org.brilemex.dirce.ui.menu;

import br.org.brilemex.dirce.swing.KMenu;
import br.org.brilemex.dirce.ui.menu.arquivo.AbrirDiscoMenuItem;
import br.org.brilemex.dirce.ui.menu.arquivo.AbrirMenuItem;
import br.org.brilemex.dirce.ui.menu.arquivo.BibliotecaMenuItem;
import br.org.brilemex.dirce.ui.menu.arquivo.RecentesMenu;
import br.org.brilemex.dirce.ui.menu.arquivo.SairMenuItem;

import java.awt.Component;

public class ArquivoMenu extends KMenu {
	private static final long serialVersionUID = 1L;
	/**
	 * Static, so building a second ArquivoMenu replaces both fields for revalidarMenu.
	 */
	private static RecentesMenu recentes;
	private static ArquivoMenu arqMenu;

	public ArquivoMenu() {
		super();
		setText("Arquivo");
		setMnemonic('A');
		recentes = new RecentesMenu();
		add(new AbrirMenuItem());
		add(new AbrirDiscoMenuItem());
		add(recentes);
		add(new BibliotecaMenuItem());
		addSeparator();
		add(new SairMenuItem());
		arqMenu = this;
	}

	/**
	 * Recria o submenu de recentes na mesma posição em que estava.
	 */
	public static void revalidarMenu() {
		// Stays 0 if the submenu is not found, so the new one then goes first.
		int indice = 0;
		// Needs an ArquivoMenu built beforehand, since arqMenu starts null.
		Component[] comps = arqMenu.getMenuComponents();
		for (int i = 0; i < comps.length; i++)
			if (comps[i] == recentes) {
				indice = i;
				break;
			}
		arqMenu.remove(recentes);
		recentes = new RecentesMenu();
		arqMenu.add(recentes, indice);
	}
}
