/*
 * Menu item for the about entry that builds a new about dialog each time it is chosen, with s as
 * its mnemonic.
 */
package br.org.brilemex.editordirce.ui.menu.ajuda;

import br.org.brilemex.dirce.swing.KMenuItem;
import br.org.brilemex.editordirce.ui.dialogo.SobreDialogoEditor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Esta Classe deve ser instanciada no menu principal.
 */
public class SobreMenuItemEditor extends KMenuItem {
  private static final long serialVersionUID = 4872865748159584205L;

  public SobreMenuItemEditor() {
    setText("Sobre o Editor Dirce");
    addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent evento) {
        // No reference to the dialog is kept, so each choice creates a separate instance.
        new SobreDialogoEditor();
      }
    });
    setMnemonic('s');
  }
}
