/*
 * Menu item, created disabled, that switches the current visual editor to high contrast.
 */
package br.org.brilemex.editordirce.ui.menu.controle;

import br.org.brilemex.dirce.swing.KMenuItem;
import br.org.brilemex.editordirce.EditorDirce;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class AltoContrasteMenuItemEditor extends KMenuItem {
  public AltoContrasteMenuItemEditor() {
    setText("Alto contraste");
    setEnabled(false);

    addActionListener( new ActionListener(){
      @Override
      public void actionPerformed(ActionEvent e){
        // The chain from main frame to visual editor is walked at click time, so the call reaches
        // whichever visual editor exists at that moment.
        EditorDirce.getMainFrameEditor().getPainelDeEditores().getEditorVisual().altoContraste();
      }
    });
  }
}
