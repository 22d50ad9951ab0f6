/*
 * Menu item labelled as a preview that, when chosen or on Ctrl+numpad 0, runs the resource
 * controller's preview, moves focus to the visual editor and then asks the navigation controller
 * to play.
 */
package br.org.brilemex.editordirce.ui.menu.reproducao;

import br.org.brilemex.dirce.swing.KMenuItem;
import br.org.brilemex.dirce.swing.KOptionPane;
import br.org.brilemex.editordirce.EditorDirce;
import br.org.brilemex.editordirce.controle.ControladorDeNavegacaoEditor;
import br.org.brilemex.editordirce.controle.ControladorDeRecursosEditor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

import org.apache.log4j.Logger;

/**
 * Classe que representa o menu item para tocar o áudio
 * 
 */
public class TocarMenuItem extends KMenuItem {
	private static final long serialVersionUID = 1L;

	private static Logger logger = Logger.getLogger(TocarMenuItem.class);

	public TocarMenuItem() {
		setText("Pré-visualizar");
		addActionListener(new ActionListener()  {
			public void actionPerformed(ActionEvent evento) {
				try {
					// The three calls run in order inside one try, so if preview or the focus
					// change throws, playback is never started and the error is logged and shown
					// over the main frame.
					ControladorDeRecursosEditor.getInstance().preview();
					EditorDirce.getMainFrameEditor().getPainelDeEditores().focarEditorVisual();
					ControladorDeNavegacaoEditor.getInstanceEditor().tocar();
				} catch (Exception e) {
					logger.error("Erro: " + e.getMessage(), e);
					KOptionPane.showMessageDialog(EditorDirce.getMainFrameEditor(), "Erro: " + e.getLocalizedMessage());			
				}
			}
		});
		setEnabled(true);
		setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD0, KeyEvent.CTRL_MASK));
	}

}
