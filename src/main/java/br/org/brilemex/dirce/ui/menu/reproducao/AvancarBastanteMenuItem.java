/*
 * Menu item that, when clicked or when Ctrl+NumPad8 is pressed, calls
 * ControladorDeNavegacao.avancarBastante with the time of the triggering event. Any exception the
 * controller throws is caught, logged with its stack trace and shown to the user in a dialog over
 * the main frame.
 */
package br.org.brilemex.dirce.ui.menu.reproducao;

import br.org.brilemex.dirce.Dirce;
import br.org.brilemex.dirce.controle.ControladorDeNavegacao;
import br.org.brilemex.dirce.swing.KMenuItem;
import br.org.brilemex.dirce.swing.KOptionPane;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

import org.apache.log4j.Logger;

public class AvancarBastanteMenuItem extends KMenuItem {

	private static final long serialVersionUID = 1L;

	private static Logger logger = Logger.getLogger(AvancarBastanteMenuItem.class);
	
	public AvancarBastanteMenuItem() {
		super();
		
		setText("Avançar bastante"); //$NON-NLS-1$-

		addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
					// getWhen gives the event time in milliseconds, so the controller receives the
					// moment the action was triggered rather than the moment it is handled.
					ControladorDeNavegacao.getInstance().avancarBastante(e.getWhen());

				} catch (Exception e2) {
					logger.error("Erro: " + e2.getMessage(), e2); //$NON-NLS-1$
					KOptionPane.showMessageDialog(Dirce.getMainFrame(), "Erro: " + e2.getLocalizedMessage()); //$NON-NLS-1$
				}
			}
		});
		
		setEnabled(true);
		setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD8, InputEvent.CTRL_MASK));
	}
}
