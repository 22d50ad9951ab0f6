/*
 * Menu item "Editar..." on Ctrl+E that opens the bookmark editing dialog for a selection in the
 * bookmark tree, pausing book playback first.
 */
package br.org.brilemex.dirce.ui.menu.marcador;

import br.org.brilemex.dirce.Dirce;
import br.org.brilemex.dirce.controle.ControladorDeSom;
import br.org.brilemex.dirce.modelo.XmlTreeNode;
import br.org.brilemex.dirce.swing.KMenuItem;
import br.org.brilemex.dirce.ui.dialogo.EditarMarcadorDialogo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

public class EditarMarcadorMenuItem extends KMenuItem {

    public EditarMarcadorMenuItem() {
	setText("Editar...");
	setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_E, ActionEvent.CTRL_MASK));
	addActionListener(new ActionListener() {

	    @Override
	    public void actionPerformed(ActionEvent e) {
		XmlTreeNode node = (XmlTreeNode) Dirce.getMainFrame().getNavegacaoMarcadores().getjTree()
			.getLastSelectedPathComponent();

		// An empty selection or a selected root ends the action before any sound or dialog work.
		if (node == null || node.isRoot()) {
		    return;
		}

		ControladorDeSom controladorDeSom = ControladorDeSom.getInstance();

		// Pauses only when the sound controller reports a book playing and holds audio, so the
		// dialog never opens over running playback.
		if (controladorDeSom.isTocandoLivro() && controladorDeSom.getAudio() != null) {
		    controladorDeSom.pausar();
		}

		// The selected node is not passed in; the dialog is constructed with no arguments.
		new EditarMarcadorDialogo();
	    }

	});
    }
}
