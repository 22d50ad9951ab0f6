package br.org.brilemex.editordirce.ui.menu.arquivo.recentes;

import br.org.brilemex.dirce.modelo.Recente;
import br.org.brilemex.dirce.swing.KMenuItem;
import br.org.brilemex.editordirce.EditorDirce;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

/**
 * Esta classe é responsável pela instanciação dos itens de menu relacionados a
 * o menu "Recentes".
 */

public class RecentesMenuItemEditor extends KMenuItem {
  private static final long serialVersionUID = 3319264538613719286L;

  String path;

  /**
   * Cria um item de menu que, quando acionado, abre o arquivo recente.
   * 
   * @param recente
   *          arquivo recente cujo caminho e título são exibidos no item.
   */
  public RecentesMenuItemEditor(Recente recente) {
    super();
    // The path is captured here, and every click reopens this same string.
    path = recente.getPath();

    File file = new File(path);

    // The label is the file name plus the title, for example "livro.opf - Meu Livro". A null recente
    // or null path makes this constructor throw.
    this.setText(file.getName() + " - " + recente.getTitulo());

    addActionListener(new ActionListener() {

      @Override
      public void actionPerformed(ActionEvent evento) {
        EditorDirce.abrir(new File(path));
      }
    });
  }
}
