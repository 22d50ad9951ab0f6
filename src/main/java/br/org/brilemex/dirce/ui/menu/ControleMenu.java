/*
 * Control menu labelled Controle with mnemonic C. It holds display items (high contrast, zoom in,
 * zoom out, restore display defaults, lock screen), then the two volume items, then preferences,
 * with each group split off by a separator.
 */
package br.org.brilemex.dirce.ui.menu;

import br.org.brilemex.dirce.swing.KMenu;
import br.org.brilemex.dirce.ui.menu.controle.AltoContrasteMenuItem;
import br.org.brilemex.dirce.ui.menu.controle.AumentarVolumeMenuItem;
import br.org.brilemex.dirce.ui.menu.controle.DiminuirVolumeMenuItem;
import br.org.brilemex.dirce.ui.menu.controle.PreferenciasMenuItem;
import br.org.brilemex.dirce.ui.menu.controle.RestaurarPadraoExibicaoMenuItem;
import br.org.brilemex.dirce.ui.menu.controle.TravarTelaMenuItem;
import br.org.brilemex.dirce.ui.menu.controle.ZoomMaisMenuItem;
import br.org.brilemex.dirce.ui.menu.controle.ZoomMenosMenuItem;

public class ControleMenu extends KMenu {
	private static final long serialVersionUID = 1L;

	public ControleMenu() {
		super();
		setText("Controle");
		setMnemonic('C');
		add(new AltoContrasteMenuItem());
		add(new ZoomMaisMenuItem());
		add(new ZoomMenosMenuItem());
		add(new RestaurarPadraoExibicaoMenuItem());
		add(new TravarTelaMenuItem());
		// The order of the add calls is the order shown in the menu, so a new item goes between
		// the calls of its group.
		addSeparator();
		add(new AumentarVolumeMenuItem());
		add(new DiminuirVolumeMenuItem());
		addSeparator();
		add(new PreferenciasMenuItem());
	}
}
