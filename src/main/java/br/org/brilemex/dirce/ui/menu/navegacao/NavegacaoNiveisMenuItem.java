/*
 * Submenu that builds the six level radio items, adds each one both to the caller's button group
 * and to itself, and then forces the last level as the group's selection. The group belongs to the
 * caller, so these items are mutually exclusive with any other buttons it holds. Picking a level
 * runs that item's own listener, which sets the controller's level. The submenu's own listener
 * only switches the navigation type.
 */
package br.org.brilemex.dirce.ui.menu.navegacao;

import br.org.brilemex.dirce.controle.ControladorDeNavegacao;
import br.org.brilemex.dirce.swing.KMenu;
import br.org.brilemex.dirce.swing.KRadioButtonMenuItem;
import br.org.brilemex.dirce.ui.menu.navegacao.niveis.NavegacaoNivel01MenuItem;
import br.org.brilemex.dirce.ui.menu.navegacao.niveis.NavegacaoNivel02MenuItem;
import br.org.brilemex.dirce.ui.menu.navegacao.niveis.NavegacaoNivel03MenuItem;
import br.org.brilemex.dirce.ui.menu.navegacao.niveis.NavegacaoNivel04MenuItem;
import br.org.brilemex.dirce.ui.menu.navegacao.niveis.NavegacaoNivel05MenuItem;
import br.org.brilemex.dirce.ui.menu.navegacao.niveis.NavegacaoNivel06MenuItem;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;

public class NavegacaoNiveisMenuItem extends KMenu {

	private static final long serialVersionUID = 2979926863414161647L;

	public NavegacaoNiveisMenuItem(ButtonGroup grupoRadio) {
		super();
		setText("Níveis de navegação");
		setEnabled(true);

		KRadioButtonMenuItem kItem = null;

		// Every level item checks itself in its constructor. ButtonGroup.add keeps a newly added
		// selected button only when the group has no selection yet, and otherwise unchecks it, so
		// after these adds at most one button is checked.
		kItem = new NavegacaoNivel01MenuItem();
		grupoRadio.add(kItem);
		add(kItem);

		kItem = new NavegacaoNivel02MenuItem();
		grupoRadio.add(kItem);
		add(kItem);

		kItem = new NavegacaoNivel03MenuItem();
		grupoRadio.add(kItem);
		add(kItem);

		kItem = new NavegacaoNivel04MenuItem();
		grupoRadio.add(kItem);
		add(kItem);

		kItem = new NavegacaoNivel05MenuItem();
		grupoRadio.add(kItem);
		add(kItem);

		kItem = new NavegacaoNivel06MenuItem();
		grupoRadio.add(kItem);
		add(kItem);
		// Replaces whatever check the adds left, so level 6 shows as chosen. Selecting through the
		// group fires no ActionEvent, so the controller's level is not set by this line.
		grupoRadio.setSelected(kItem.getModel(), true);

		// This listener is registered on the submenu, not on the items. It sets the navigation
		// type, a different setting from the mode chosen by the book and page items.
		addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ControladorDeNavegacao.getInstance().setTipoDeNavegacao(ControladorDeNavegacao.NAVEGACAO_PONTOS);
			}
		});
	}

}
