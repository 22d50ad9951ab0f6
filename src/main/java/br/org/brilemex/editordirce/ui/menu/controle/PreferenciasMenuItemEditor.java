/*
 * Menu item that opens a new preferences dialog each time it is clicked or Ctrl+P is pressed.
 */
package br.org.brilemex.editordirce.ui.menu.controle;

import br.org.brilemex.dirce.swing.KMenuItem;
import br.org.brilemex.editordirce.ui.dialogo.PreferenciasDialogoEditor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

public class PreferenciasMenuItemEditor extends KMenuItem {
  public PreferenciasMenuItemEditor(){
    setText("Preferências");
    setAccelerator( KeyStroke.getKeyStroke(KeyEvent.VK_P, InputEvent.CTRL_MASK));

    
    addActionListener(
        new ActionListener(){
          @Override
          public void actionPerformed(ActionEvent e){
           // A fresh dialog is built on every activation, and this item keeps no reference to it.
           new PreferenciasDialogoEditor();
          }
        }
    );
  }
}
