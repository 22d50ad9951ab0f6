/*
 * Menu item that calls ControladorDeNavegacao.ondeEstou when clicked or when F5 is pressed. Any
 * exception from the controller is logged with its stack trace and shown in a dialog, so the
 * failure does not escape the Swing listener.
 */
package br.org.brilemex.dirce.ui.menu.reproducao;

import br.org.brilemex.dirce.Dirce;
import br.org.brilemex.dirce.controle.ControladorDeNavegacao;
import br.org.brilemex.dirce.swing.KMenuItem;
import br.org.brilemex.dirce.swing.KOptionPane;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

import org.apache.log4j.Logger;

public class OndeEstouMenuItem extends KMenuItem {

	private static final long serialVersionUID = 1L;

	private static Logger logger = Logger.getLogger(OndeEstouMenuItem.class);
	
	public OndeEstouMenuItem() {
		super();
		
		setText("Onde estou?"); //$NON-NLS-1$-

		addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
			      try {
						ControladorDeNavegacao.getInstance().ondeEstou();
					} catch (Exception e2) {
						logger.error("Erro: " + e2.getMessage(), e2); //$NON-NLS-1$
						KOptionPane.showMessageDialog(Dirce.getMainFrame(), "Erro: " + e2.getLocalizedMessage()); //$NON-NLS-1$
					}
			}
		});

		setEnabled(true);
		// F5 with modifier 0 triggers the item with no modifier key held, unlike the Ctrl+keypad
		// shortcuts of the playback items.
		setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0));
	}
}
