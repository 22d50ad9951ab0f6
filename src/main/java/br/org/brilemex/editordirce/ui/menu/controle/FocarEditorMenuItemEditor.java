/*
 * Menu item, created disabled and bound to F5, that moves focus back and forth between the code
 * editor and the navigation structure. Each press also plays a spoken cue and relabels the item to
 * name the next target.
 */
package br.org.brilemex.editordirce.ui.menu.controle;

import br.org.brilemex.dirce.controle.ControladorDeSom;
import br.org.brilemex.dirce.swing.KMenuItem;
import br.org.brilemex.editordirce.EditorDirce;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

public class FocarEditorMenuItemEditor extends KMenuItem{
  /**
   * Records which side the last press of this item focused; only this listener changes it.
   */
  private boolean editorFocado = false;

  public FocarEditorMenuItemEditor(){
    setText("Focar Editor de Código");
    setEnabled(false);
    setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0));
    addActionListener( new ActionListener(){
      @Override
      public void actionPerformed(ActionEvent e){
        // Toggle example: the first press focuses the code editor and relabels the item to the
        // navigation target. The second press focuses navigation and restores the original label.
        if(!editorFocado){
          EditorDirce.getMainFrameEditor().getPainelDeEditores().focarEditorDeCodigo();
          ControladorDeSom.getInstance().tocarSomInterfaceGrafica("Editor de código.");
          // The label always names what the next press will focus, not what currently has focus.
          setText("Focar Estrutura de Navegação");
          editorFocado = true;
        }
        else{
          EditorDirce.getMainFrameEditor().focarEstruturaDeNavegacao();
          ControladorDeSom.getInstance().tocarSomInterfaceGrafica("Estrutura de navegação.");
          setText("Focar Editor de Código");
          editorFocado = false;
        }
      }
    });
   
  }
}
