/*
 * Menu item that lowers the volume slider in the command panel by one step, whether clicked or on
 * Ctrl plus the keypad divide key.
 */
package br.org.brilemex.editordirce.ui.menu.controle;

import br.org.brilemex.dirce.swing.KMenuItem;
import br.org.brilemex.dirce.swing.KSlider;
import br.org.brilemex.editordirce.EditorDirce;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

public class DiminuirVolumeMenuItemEditor extends KMenuItem {

  public DiminuirVolumeMenuItemEditor(){
    setText("Diminuir volume");
    setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_DIVIDE, KeyEvent.CTRL_DOWN_MASK));

    addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        // The slider is looked up again on every activation, so the item keeps no reference to it.
        KSlider slider = EditorDirce.getMainFrameEditor().getPainelDeComandoEditor().getBarraDeVolume();
        // Subtracts exactly one unit; for example, a value of 50 becomes 49. Any lower limit is
        // left to the slider.
        slider.setValue(slider.getValue() -1);
      }
    });
  }
}
