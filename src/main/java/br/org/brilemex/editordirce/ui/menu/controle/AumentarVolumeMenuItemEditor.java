/*
 * Menu item that raises the volume slider in the command panel by one step, whether clicked or on
 * Ctrl plus the keypad multiply key.
 */
package br.org.brilemex.editordirce.ui.menu.controle;

import br.org.brilemex.dirce.swing.KMenuItem;
import br.org.brilemex.dirce.swing.KSlider;
import br.org.brilemex.editordirce.EditorDirce;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

public class AumentarVolumeMenuItemEditor extends KMenuItem {

  public AumentarVolumeMenuItemEditor(){
    setText("Aumentar volume");
    setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_MULTIPLY, KeyEvent.CTRL_DOWN_MASK));

    addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        // The slider is looked up again on every activation instead of being cached when the item
        // is built.
        KSlider slider = EditorDirce.getMainFrameEditor().getPainelDeComandoEditor().getBarraDeVolume();
        // Adds exactly one unit; for example, a value of 50 becomes 51. Any upper limit is left to
        // the slider.
        slider.setValue(slider.getValue() +1);
      }
    });
  }
}
