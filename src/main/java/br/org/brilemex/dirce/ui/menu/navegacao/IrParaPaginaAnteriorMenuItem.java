/*
 * Menu item that asks the shared navigation controller to go back one page and passes along the
 * time of the triggering event. It is built disabled and uses Ctrl+Page Up as its shortcut.
 */
package br.org.brilemex.dirce.ui.menu.navegacao;

import br.org.brilemex.dirce.controle.ControladorDeNavegacao;
import br.org.brilemex.dirce.swing.KMenuItem;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

public class IrParaPaginaAnteriorMenuItem extends KMenuItem {

	private static final long serialVersionUID = 5021401241573289337L;

	public IrParaPaginaAnteriorMenuItem() {
		super();
		setText("Ir para página anterior");
		// Starts disabled, and nothing here turns it back on. Neither a click nor Ctrl+Page Up
		// reaches the controller until other code enables it.
		setEnabled(false);
		addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// getWhen gives the event's timestamp in milliseconds, which is forwarded with the
				// request.
				ControladorDeNavegacao.getInstance().paginaAnterior(
						e.getWhen());
			}
		});
		setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_UP,
				KeyEvent.CTRL_DOWN_MASK));
	}

}
