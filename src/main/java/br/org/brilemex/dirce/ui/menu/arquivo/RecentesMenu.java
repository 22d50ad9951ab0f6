/*
 * Builds the "Recentes" submenu once, in the constructor, from recent entries held by Dirce's
 * property controller. Only entries with a non-null path whose file currently exists get a
 * RecentesMenuItem; nothing here rebuilds the list later.
 */
package br.org.brilemex.dirce.ui.menu.arquivo;

import br.org.brilemex.dirce.Dirce;
import br.org.brilemex.dirce.modelo.Recente;
import br.org.brilemex.dirce.swing.KMenu;
import br.org.brilemex.dirce.ui.menu.arquivo.recentes.RecentesMenuItem;

import java.io.File;

import org.apache.log4j.Logger;

public class RecentesMenu extends KMenu {
    private static Logger logger = Logger.getLogger(RecentesMenu.class);
    private static final long serialVersionUID = -8378918236159258762L;

    public RecentesMenu() {
	setText("Recentes");
	// Indices 1 to 4 are read; index 0 and anything from 5 up are never requested.
	for (int i = 1; i < 5; i++) {
	    Recente recente = Dirce.getControleDePropriedades().getRecente(i);
	    logger.debug(recente != null ? recente.getPath() : null);
	    if (recente != null && recente.getPath() != null) {
		try {
		    File arquivo = new File(recente.getPath());
		    if (arquivo.exists())
			add(new RecentesMenuItem(recente));
		} catch (Exception e) {
		    // A failure on one entry is logged and skipped, so the remaining entries still load.
		    logger.error("", e);
		}
	    }
	}
    }

}
