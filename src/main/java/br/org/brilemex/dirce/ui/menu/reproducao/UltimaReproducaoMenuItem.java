/*
 * Menu item bound to Ctrl+U that calls ControladorDeMarcacao.restaurarLastmark when chosen, going
 * through the marking controller rather than the navigation one.
 */
package br.org.brilemex.dirce.ui.menu.reproducao;

import br.org.brilemex.dirce.controle.ControladorDeMarcacao;
import br.org.brilemex.dirce.swing.KMenuItem;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

public class UltimaReproducaoMenuItem extends KMenuItem {

	static final long serialVersionUID = -7900194092916833786L;

	public UltimaReproducaoMenuItem() {
		super();
		
		setText("Última Reprodução"); //$NON-NLS-1$-
		setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_U, InputEvent.CTRL_MASK));

		addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// No try/catch surrounds this call, so an exception from restaurarLastmark leaves
				// actionPerformed uncaught and no error dialog is shown.
				ControladorDeMarcacao.getInstance().restaurarLastmark();
			}
		});	
	}
}
