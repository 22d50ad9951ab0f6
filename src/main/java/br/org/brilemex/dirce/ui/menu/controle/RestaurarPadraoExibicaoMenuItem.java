/*
 * Menu item "Restaurar padrão de exibição" with no shortcut; each click calls
 * restaurarPadraoDeApresentacao on the main frame's text panel.
 */
package br.org.brilemex.dirce.ui.menu.controle;

import br.org.brilemex.dirce.Dirce;
import br.org.brilemex.dirce.swing.KMenuItem;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class RestaurarPadraoExibicaoMenuItem extends KMenuItem {

    public RestaurarPadraoExibicaoMenuItem() {
	setText("Restaurar padrão de exibição");
	addActionListener(new ActionListener() {

	    @Override
	    public void actionPerformed(ActionEvent e) {
		Dirce.getMainFrame().getTextoPainel().restaurarPadraoDeApresentacao();
	    }

	});
    }
}
