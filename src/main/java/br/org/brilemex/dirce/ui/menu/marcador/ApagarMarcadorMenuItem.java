/*
 * Menu item "Apagar..." on Ctrl+D that deletes the bookmark selected in the bookmark tree after a
 * yes/no confirmation naming it. The tree selection is read fresh on every click, and deletion is
 * handed to the ControladorDeMarcacao singleton.
 */
package br.org.brilemex.dirce.ui.menu.marcador;

import br.org.brilemex.dirce.Dirce;
import br.org.brilemex.dirce.controle.ControladorDeMarcacao;
import br.org.brilemex.dirce.modelo.XmlTreeNode;
import br.org.brilemex.dirce.swing.KMenuItem;
import br.org.brilemex.dirce.swing.KOptionPane;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

public class ApagarMarcadorMenuItem extends KMenuItem {
    private static final long serialVersionUID = 1L;

    public ApagarMarcadorMenuItem() {
	setText("Apagar...");
	setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_D, ActionEvent.CTRL_MASK));
	addActionListener(new ActionListener() {

	    @Override
	    public void actionPerformed(ActionEvent e) {
		// Takes the last selected node of the bookmark navigation tree; the cast requires every
		// node in that tree to be an XmlTreeNode.
		XmlTreeNode mark = (XmlTreeNode) Dirce.getMainFrame().getNavegacaoMarcadores().getjTree()
			.getLastSelectedPathComponent();
		// With nothing selected the action ends quietly and no dialog appears.
		if (mark != null) {
		    String marcador = mark.toString();
		    int resposta = KOptionPane.showConfirmDialog(Dirce.getMainFrame(),
			    "Deseja apagar o marcador " + marcador + " ?",
			    "Apagar Marcador", KOptionPane.YES_NO_OPTION);
		    // Deletion runs only on Yes. The bookmark is identified to the controller by its
		    // displayed text, not by the node.
		    if (resposta == KOptionPane.YES_OPTION)
			ControladorDeMarcacao.getInstance().apagarMarcador(marcador);
		}
	    }

	});
    }
}
