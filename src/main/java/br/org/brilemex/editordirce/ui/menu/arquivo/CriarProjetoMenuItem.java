/*
 * File menu item that starts a new project through EditorDirce.criarNovoProjeto, whether clicked
 * or on Ctrl+N.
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
 * Esta classe deve ser instanciada no menu principal
 */
public class CriarProjetoMenuItem extends KMenuItem {

  public CriarProjetoMenuItem() {
    setText("Novo Projeto...");
    setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N, InputEvent.CTRL_MASK));

    addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        // All project-creation logic lives in EditorDirce; this listener only forwards the event
        // and ignores its details.
        EditorDirce.criarNovoProjeto();
      }
    });
  }
}
