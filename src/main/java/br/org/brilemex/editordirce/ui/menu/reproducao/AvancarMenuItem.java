/*
 * Menu item that, when chosen or on Ctrl+numpad 5, asks the editor's navigation controller to
 * advance; unlike the large-step item, it passes no event time.
 */
package br.org.brilemex.editordirce.ui.menu.reproducao;

import br.org.brilemex.dirce.swing.KMenuItem;
import br.org.brilemex.dirce.swing.KOptionPane;
import br.org.brilemex.editordirce.EditorDirce;
import br.org.brilemex.editordirce.controle.ControladorDeNavegacaoEditor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

import org.apache.log4j.Logger;

public class AvancarMenuItem extends KMenuItem {

	private static final long serialVersionUID = 5920694827981702420L;

	private static Logger logger = Logger.getLogger(AvancarMenuItem.class);

	public AvancarMenuItem() {
		setText("Avançar");
		addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evento) {
				try {
					ControladorDeNavegacaoEditor.getInstanceEditor().avancar();
				} catch (Exception e) {
					// Any exception from the controller is caught here, so it is logged with its
					// stack trace and reaches the user as a dialog over the main frame instead of
					// leaving the listener.
					logger.error("Erro: " + e.getMessage(), e);
					KOptionPane.showMessageDialog(EditorDirce.getMainFrameEditor(), "Erro: " + e.getLocalizedMessage());	
				}				
			}
		});
		setEnabled(true);
		setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD5, KeyEvent.CTRL_MASK));
	}

}
