/*
 * Assembles the playback menu from twelve item objects, added in display order and split by
 * separators into three groups: moving through the audio, jumping within the book, then OndeEstou
 * and Escapar.
 */
package br.org.brilemex.dirce.ui.menu;

import br.org.brilemex.dirce.swing.KMenu;
import br.org.brilemex.dirce.ui.menu.reproducao.AvancarBastanteMenuItem;
import br.org.brilemex.dirce.ui.menu.reproducao.AvancarMenuItem;
import br.org.brilemex.dirce.ui.menu.reproducao.EscaparMenuItem;
import br.org.brilemex.dirce.ui.menu.reproducao.FimDoLivroMenuItem;
import br.org.brilemex.dirce.ui.menu.reproducao.InicioDoLivroMenuItem;
import br.org.brilemex.dirce.ui.menu.reproducao.OndeEstouMenuItem;
import br.org.brilemex.dirce.ui.menu.reproducao.PararMenuItem;
import br.org.brilemex.dirce.ui.menu.reproducao.PausarMenuItem;
import br.org.brilemex.dirce.ui.menu.reproducao.TocarMenuItem;
import br.org.brilemex.dirce.ui.menu.reproducao.UltimaReproducaoMenuItem;
import br.org.brilemex.dirce.ui.menu.reproducao.VoltarBastanteMenuItem;
import br.org.brilemex.dirce.ui.menu.reproducao.VoltarMenuItem;

public class ReproducaoMenu extends KMenu {
	private static final long serialVersionUID = 1L;

	/**
	 * Starts disabled; a disabled menu also blocks its items' keys.
	 */
	public ReproducaoMenu() {
		super();
		setEnabled(false);
		setText("Reprodução");
		setMnemonic('R');
		// Swing shows items in the order they are added, so this sequence is both the visible
		// order and the arrow-key order.
		add(new TocarMenuItem());
		add(new PararMenuItem());
		add(new PausarMenuItem());
		add(new AvancarMenuItem());
		add(new VoltarMenuItem());
		add(new AvancarBastanteMenuItem());
		add(new VoltarBastanteMenuItem());
		// Separators only divide the list visually and cannot be selected.
		addSeparator();
		add(new InicioDoLivroMenuItem());
		add(new FimDoLivroMenuItem());
		add(new UltimaReproducaoMenuItem());
		addSeparator();
		add(new OndeEstouMenuItem());
		add(new EscaparMenuItem());
	}
}
