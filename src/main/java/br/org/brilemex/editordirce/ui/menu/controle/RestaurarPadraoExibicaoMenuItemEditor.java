/*
 * Menu item, created disabled, that asks the current visual editor to restore its default display
 * settings.
 */
package br.org.brilemex.editordirce.ui.menu.controle;

import br.org.brilemex.dirce.swing.KMenuItem;
import br.org.brilemex.editordirce.EditorDirce;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class RestaurarPadraoExibicaoMenuItemEditor extends KMenuItem {
  public RestaurarPadraoExibicaoMenuItemEditor() {
    setText("Restaurar padrão de exibição");
    setEnabled(false);
    addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        // The visual editor is resolved at click time through the main frame and its editor panel.
        EditorDirce.getMainFrameEditor().getPainelDeEditores().getEditorVisual().restaurarPadraoDeApresentacao();
      }
    });
  }
}
