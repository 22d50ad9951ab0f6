/*
 * Menu item that, when chosen or on Ctrl+numpad 8, asks the editor's navigation controller to
 * advance a large step and passes the event's timestamp; any exception is logged and shown in a
 * dialog over the main editor frame.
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

public class AvancarBastanteMenuItem extends KMenuItem {
	private static final long serialVersionUID = 1L;

	private static Logger logger = Logger.getLogger(AvancarBastanteMenuItem.class);

	public AvancarBastanteMenuItem() {
		setText("Avançar bastante");
		addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evento) {
				try {
					// getWhen gives the event time in milliseconds, which is handed to the
					// controller as an argument.
					ControladorDeNavegacaoEditor.getInstanceEditor().avancarBastante(evento.getWhen());
				} catch (Exception e) {
					logger.error("Erro: " + e.getMessage(), e);
					KOptionPane.showMessageDialog(EditorDirce.getMainFrameEditor(), "Erro: " + e.getLocalizedMessage());	
				}				
			}
		});
		setEnabled(true);
		setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD8, KeyEvent.CTRL_MASK));
	}

}
