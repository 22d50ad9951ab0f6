/*
 * Menu item that calls ControladorDeNavegacao.tocar when clicked or when Ctrl+NumPad0 is pressed.
 * Any exception the controller throws is caught, logged with its stack trace and reported in a
 * dialog over the main frame.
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

public class TocarMenuItem extends KMenuItem {

	private static final long serialVersionUID = 1L;

	private static Logger logger = Logger.getLogger(TocarMenuItem.class);
	
	public TocarMenuItem() {
		super();
		
		setText("Tocar"); //$NON-NLS-1$-

		addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
					ControladorDeNavegacao.getInstance().tocar();
				} catch (Exception e2) {
					// The throwable is passed as the second argument, so its stack trace is logged
					// even when getMessage returns null.
					logger.error("Erro: " + e2.getMessage(), e2); //$NON-NLS-1$
					KOptionPane.showMessageDialog(Dirce.getMainFrame(), "Erro: " + e2.getLocalizedMessage()); //$NON-NLS-1$
				}
			}
		});
		
		setEnabled(true);
		setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD0, InputEvent.CTRL_MASK));

	}
}
