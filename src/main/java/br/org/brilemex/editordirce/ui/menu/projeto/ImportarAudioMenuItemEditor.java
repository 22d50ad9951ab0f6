package br.org.brilemex.editordirce.ui.menu.projeto;

import br.org.brilemex.dirce.swing.KMenuItem;
import br.org.brilemex.editordirce.EditorDirce;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

/**
 * Chama função para importar um áudio para o projeto aberto no editor de código.
 * 
 */
@SuppressWarnings("serial")
public class ImportarAudioMenuItemEditor extends KMenuItem {
	
	/**
	 * Chama função para importar um áudio para o projeto aberto no editor de código.
	 */
	public ImportarAudioMenuItemEditor() {
		setText("Importar áudio...");
		// Ctrl+2 sits between chapter creation on Ctrl+1 and image import on Ctrl+3.
		setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_2, InputEvent.CTRL_MASK));
		addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Delegates to a static EditorDirce method. This item keeps no state and checks
				// nothing before the call.
				EditorDirce.importarAudio();
			}
		});
	}
	
}
