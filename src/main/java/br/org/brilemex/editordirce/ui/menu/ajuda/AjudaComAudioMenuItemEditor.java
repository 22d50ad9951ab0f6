package br.org.brilemex.editordirce.ui.menu.ajuda;

import br.org.brilemex.dirce.swing.KMenuItem;
import br.org.brilemex.editordirce.EditorDirce;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

/**
 * Esta classe deve ser instanciada no menu principal.
 * Esta classe também é responsável por abrir o
 * OPF de demonstração.
 */
public class AjudaComAudioMenuItemEditor extends KMenuItem {
  /**
   * Each click opens the bundled demonstration book.
   */
  private static final long serialVersionUID = 4872865748159584205L;

  public AjudaComAudioMenuItemEditor() {
    setText("Livro de demonstração...");
    addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent evento) {
        // The relative path resolves against the working directory, so the tutorial folder must
        // sit where the editor is started.
        EditorDirce.abrir(new File("./tutorialEditor/tutorialEditor.opf"));
      }
    });

    setMnemonic('a');
  }
}
