/*
 * Builds the recent-files submenu once, at construction. It reads numbered entries from the shared
 * properties controller and adds one item per entry whose file still exists on disk.
 */
package br.org.brilemex.editordirce.ui.menu.arquivo;

import br.org.brilemex.dirce.modelo.Recente;
import br.org.brilemex.dirce.swing.KMenu;
import br.org.brilemex.editordirce.EditorDirce;
import br.org.brilemex.editordirce.ui.menu.arquivo.recentes.RecentesMenuItemEditor;

import java.io.File;

import org.apache.log4j.Logger;

public class RecentesMenuEditor extends KMenu{
  private static Logger logger = Logger.getLogger(RecentesMenuEditor.class);

  private static final long serialVersionUID = -8378918236159258762L;

  /**
   * Monta o menu com os arquivos recentes que ainda existem.
   */
  public RecentesMenuEditor() {
    super();
    this.setText("Recentes");
    File arquivo;

    // Only slots 1 to 4 are read. For example, if slot 2 is empty and slot 3 points to a deleted
    // file, the menu gets at most the items for slots 1 and 4, in that order.
    for (int i = 1; i < 5; i++){
      Recente recente = EditorDirce.getControladorDePropriedades().getRecente(i);
      // Skips both a missing entry and an entry without a path, before a File is built from it.
      if (recente != null && recente.getPath() != null){
        logger.info(recente.getPath());
        try{
          arquivo = new File(recente.getPath());
          // Files removed since they were recorded are left out silently, not shown as broken
          // items.
          if(arquivo.exists()){
            this.add(new RecentesMenuItemEditor(recente));
          }
        }
        catch(Exception e){
          // A failure on one entry is logged and the loop moves on to the next slot.
          logger.error("", e);
        }
      }
    }
  }
}
