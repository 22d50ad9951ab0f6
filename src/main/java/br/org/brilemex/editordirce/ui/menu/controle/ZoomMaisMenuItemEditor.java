/*
 * Menu item, created disabled, that zooms the current visual editor in, whether clicked or on Ctrl
 * plus the keypad plus key.
 */
package br.org.brilemex.editordirce.ui.menu.controle;

import br.org.brilemex.dirce.swing.KMenuItem;
import br.org.brilemex.editordirce.EditorDirce;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

public class ZoomMaisMenuItemEditor extends KMenuItem {
	private static final long serialVersionUID = 1L;

	public ZoomMaisMenuItemEditor(){
    setText("Aumentar Zoom");
    setEnabled(false);

    addActionListener( new ActionListener(){
      @Override
      public void actionPerformed(ActionEvent e){
        // Resolves the visual editor anew on each click, so zoom always applies to the one
        // currently shown.
        EditorDirce.getMainFrameEditor().getPainelDeEditores().getEditorVisual().zoomMais();
      }
    });
    
    // The accelerator uses the keypad add key, not the main-keyboard plus or equals key.
    setAccelerator(KeyStroke.getKeyStroke( KeyEvent.VK_ADD, InputEvent.CTRL_MASK));

  }
}
