/*
 * Menu item that, when chosen or on Ctrl+numpad 1, asks the editor's navigation controller to stop
 * playback and reports any failure by log and dialog.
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

public class PararMenuItem extends KMenuItem {
	private static final long serialVersionUID = 1L;

	private static Logger logger = Logger.getLogger(PararMenuItem.class);

	public PararMenuItem() {
		setText("Parar");
		addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evento) {
				try {
					ControladorDeNavegacaoEditor.getInstanceEditor().parar();
				} catch (Exception e) {
					// Exceptions are logged with their stack trace, and then the localized message
					// is shown over the main editor frame, so the listener returns normally even
					// when stopping fails.
					logger.error("Erro: " + e.getMessage(), e);
					KOptionPane.showMessageDialog(EditorDirce.getMainFrameEditor(), "Erro: " + e.getLocalizedMessage());	
				}				
			}
		});
		setEnabled(true);
		setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD1, KeyEvent.CTRL_MASK));		
	}

}
