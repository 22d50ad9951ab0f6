/*
 * File menu item that forwards to EditorDirce.importarArquivoAudacity. It is created disabled but
 * still has its listener attached.
 */
package br.org.brilemex.editordirce.ui.menu.arquivo;

import br.org.brilemex.dirce.swing.KMenuItem;
import br.org.brilemex.editordirce.EditorDirce;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Esta classe deve ser instanciada no menu principal.
 */
public class ImportarAudacityMenuItemEditor extends KMenuItem {
  private static final long serialVersionUID = 1L;

  public ImportarAudacityMenuItemEditor() {
    // The item starts disabled, but the listener below is attached anyway, so only re-enabling it
    // is needed for the action to run.
    setEnabled(false);
    setText("Importar audacity...");
    addActionListener( new ActionListener(){
      @Override
      public void actionPerformed(ActionEvent e){
        EditorDirce.importarArquivoAudacity();
      }
    });
  }
}
