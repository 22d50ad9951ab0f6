/*
 * Menu item that calls ControladorDeNavegacao.pausar when clicked or when Ctrl+NumPad2 is pressed.
 * Any exception from the controller is caught, logged with its stack trace and shown in a dialog
 * over the main frame.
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

public class PausarMenuItem extends KMenuItem {

	private static final long serialVersionUID = 1L;

	private static Logger logger = Logger.getLogger(PausarMenuItem.class);
	
	public PausarMenuItem() {
		super();
		
		setText("Pausar"); //$NON-NLS-1$-

		addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
					// The controller is looked up through getInstance on every click rather than
					// kept in a field of this item.
					ControladorDeNavegacao.getInstance().pausar();
				} catch (Exception e2) {
					logger.error("Erro: " + e2.getMessage(), e2); //$NON-NLS-1$
					KOptionPane.showMessageDialog(Dirce.getMainFrame(), "Erro: " + e2.getLocalizedMessage()); //$NON-NLS-1$
				}
			}
		});
		
		setEnabled(true);
		setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD2, InputEvent.CTRL_MASK));
	}
}
