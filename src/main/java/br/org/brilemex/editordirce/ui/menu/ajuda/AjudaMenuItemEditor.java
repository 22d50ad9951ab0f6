/*
 * Help menu item that opens a new help window whenever it is chosen, whether by click, by its
 * mnemonic or by the F1 accelerator set below.
 */
package br.org.brilemex.editordirce.ui.menu.ajuda;

import br.org.brilemex.dirce.swing.KMenuItem;
import br.org.brilemex.editordirce.ui.AjudaFrameEditor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

/**
 * Esta classe deve ser instanciada no menu principal.
 */
public class AjudaMenuItemEditor extends KMenuItem {
  private static final long serialVersionUID = 4872865748159584205L;

  public AjudaMenuItemEditor() {
    setText("Ajuda...");
  
    addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent evento) {
        // A new help frame is built on every activation, and no reference to it is kept, so
        // choosing the item twice creates two frames.
        new AjudaFrameEditor();
      }
    });
    // Plain F1, with no modifier, fires the same listener.
    setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0));
    setMnemonic('a');
  }

  
}
