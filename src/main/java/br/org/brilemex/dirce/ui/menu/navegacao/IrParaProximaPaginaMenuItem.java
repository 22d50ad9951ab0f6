/*
 * Menu item that asks the shared navigation controller to move forward one page, passing along the
 * event time. It is built disabled and uses Ctrl+Page Down as its shortcut.
 */
package br.org.brilemex.dirce.ui.menu.navegacao;

import br.org.brilemex.dirce.controle.ControladorDeNavegacao;
import br.org.brilemex.dirce.swing.KMenuItem;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

public class IrParaProximaPaginaMenuItem extends KMenuItem {

	private static final long serialVersionUID = 5021401241573289337L;

	public IrParaProximaPaginaMenuItem() {
		super();
		setText("Ir para próxima página");
		// Starts disabled, and this class never re-enables it, so the shortcut stays inert until
		// other code enables the item.
		setEnabled(false);
		addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Sends the event's getWhen timestamp in milliseconds, the same kind of argument
				// the previous-page item sends.
				ControladorDeNavegacao.getInstance().proximaPagina(
						e.getWhen());
			}
		});
		setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_DOWN,
				KeyEvent.CTRL_DOWN_MASK));
	}

}
