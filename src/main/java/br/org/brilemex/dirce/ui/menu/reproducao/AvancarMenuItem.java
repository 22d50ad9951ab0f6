/*
 * Menu item that calls ControladorDeNavegacao.avancar when clicked or when Ctrl+NumPad5 is
 * pressed. Any exception from the controller is caught, logged with its stack trace and reported
 * in a dialog over the main frame instead of leaving the Swing listener.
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

public class AvancarMenuItem extends KMenuItem {

	private static final long serialVersionUID = 5920694827981702420L;

	private static Logger logger = Logger.getLogger(AvancarMenuItem.class);
	
	public AvancarMenuItem() {
		super();
		
		setText("Avançar"); //$NON-NLS-1$-

		addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
					ControladorDeNavegacao.getInstance().avancar();
				} catch (Exception e2) {
					logger.error("Erro: " + e2.getMessage(), e2); //$NON-NLS-1$
					// The log line uses getMessage while the dialog uses getLocalizedMessage; a
					// null message shows up as "Erro: null" in both.
					KOptionPane.showMessageDialog(Dirce.getMainFrame(), "Erro: " + e2.getLocalizedMessage()); //$NON-NLS-1$
				}
			}
		});	
		
		setEnabled(true);
		setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD5, InputEvent.CTRL_MASK));
	}
}
