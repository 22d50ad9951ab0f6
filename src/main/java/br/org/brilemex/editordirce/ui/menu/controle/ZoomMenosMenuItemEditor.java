/*
 * Menu item, created disabled, that zooms the current visual editor out, whether clicked or on
 * Ctrl plus the keypad minus key.
 */
package br.org.brilemex.editordirce.ui.menu.controle;

import br.org.brilemex.dirce.swing.KMenuItem;
import br.org.brilemex.editordirce.EditorDirce;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

public class ZoomMenosMenuItemEditor extends KMenuItem {
	private static final long serialVersionUID = 1L;

	public ZoomMenosMenuItemEditor(){
    setText("Diminuir Zoom");
    setEnabled(false);

    addActionListener( new ActionListener(){
      @Override
      public void actionPerformed(ActionEvent e){
        // Resolves the visual editor anew on each click, mirroring the zoom-in item.
        EditorDirce.getMainFrameEditor().getPainelDeEditores().getEditorVisual().zoomMenos();
      }
    });
    
    // The accelerator uses the keypad subtract key, not the main-keyboard minus key.
    setAccelerator(KeyStroke.getKeyStroke( KeyEvent.VK_SUBTRACT, InputEvent.CTRL_MASK));

  }
  
}
