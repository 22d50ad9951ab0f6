/*
 * File menu item that saves through EditorDirce.salvar, whether clicked or on Ctrl+S. It is
 * created disabled.
 */
package br.org.brilemex.editordirce.ui.menu.arquivo;

import br.org.brilemex.dirce.swing.KMenuItem;
import br.org.brilemex.editordirce.EditorDirce;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

/**
 * Esta classe deve ser instanciada no menu principal.
 */
public class SalvarMenuItemEditor extends KMenuItem {

  public SalvarMenuItemEditor() {
    setText("Salvar");
    // The item starts disabled; the Ctrl+S accelerator and the listener are set up regardless.
    setEnabled(false);
    setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.CTRL_MASK));
    addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        EditorDirce.salvar();
      }
    });
  }
}
