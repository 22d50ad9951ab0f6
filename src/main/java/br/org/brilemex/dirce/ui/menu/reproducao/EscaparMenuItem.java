/*
 * Menu item with a tooltip that calls ControladorDeNavegacao.escapar when clicked or when the
 * Escape key is pressed. Exceptions from the controller are logged with their stack trace and
 * shown in a dialog over the main frame instead of propagating out of the listener.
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

public class EscaparMenuItem extends KMenuItem {

	private static final long serialVersionUID = 1L;
	private static Logger logger = Logger.getLogger(EscaparMenuItem.class);
	
	public EscaparMenuItem() {
		super();
		
		setText("Escapar"); //$NON-NLS-1$-
		setToolTipText("Pula tabelas"); //$NON-NLS-1$-

		addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
					ControladorDeNavegacao.getInstance().escapar();
				} catch (Exception e2) {
					logger.error("Erro: " + e2.getMessage(), e2); //$NON-NLS-1$
					KOptionPane.showMessageDialog(Dirce.getMainFrame(), "Erro: " + e2.getLocalizedMessage()); //$NON-NLS-1$
				}
			}
		});

		setEnabled(true);
		// Modifier 0 binds the bare Escape key, so the item fires with no Ctrl, Shift or Alt held.
		setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0));
	}
}
