/*
 * File menu item that, when clicked or on Ctrl+O, calls the no-argument EditorDirce.abrir. The
 * demonstration and recent-file items instead pass an explicit File to the same entry point.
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
public class AbrirMenuItemEditor extends KMenuItem {
  private static final long serialVersionUID = 1L;

  public AbrirMenuItemEditor() {
    setText("Abrir...");
    setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O, InputEvent.CTRL_MASK));

    addActionListener( new ActionListener(){
      @Override
      public void actionPerformed(ActionEvent e){
        // Calls the overload with no File argument, so this item itself names no path.
        EditorDirce.abrir();
      }
    });
  }
}
