/*
 * Menu item, bound to Ctrl+F, that asks for a search term and runs the search in the current code
 * editor. It then shows how many matches the editor's search method returned.
 */
package br.org.brilemex.editordirce.ui.menu.editar;

import br.org.brilemex.dirce.swing.KMenuItem;
import br.org.brilemex.dirce.swing.KOptionPane;
import br.org.brilemex.editordirce.EditorDirce;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

/**
 * Abre o campo para pesquisa no editor de código.
 * 
 */
@SuppressWarnings("serial")
public class PesquisarMenuItem extends KMenuItem {
	
	/**
	 * Abre o campo para pesquisa no editor de código.
	 */
	public PesquisarMenuItem() {
		setText("Pesquisar...");
		// The item starts disabled, like the previous-match and next-match items.
		setEnabled(false);
		setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F, KeyEvent.CTRL_MASK));
		addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				String chave = KOptionPane.showInputDialog(EditorDirce.getMainFrameEditor(), 
						"Digite o termo a ser buscado: ", "Pesquisar", JOptionPane.PLAIN_MESSAGE);
				// A null term skips both the search and the result message, while any non-null
				// term, even an empty one, is passed on to the editor.
				if(chave != null) {
					int n = EditorDirce.getMainFrameEditor().getPainelDeEditores().getEditorDeCodigo().pesquisar(chave);
					// The message defaults to none found, which covers zero and any negative
					// count; a count of 1 picks the singular text, and a count of 5 gives "5
					// registros encontrados.".
					String resultado = "Nenhum registro encontrado.";
							if(n == 1) resultado = "Um registro encotrado.";
							else if(n > 1) resultado = n +" registros encontrados.";
						KOptionPane.showMessageDialog(EditorDirce.getMainFrameEditor(), resultado);
				}
			}
		});
	}
	
}
