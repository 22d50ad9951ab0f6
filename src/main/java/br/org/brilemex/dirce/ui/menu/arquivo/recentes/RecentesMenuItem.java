/*
 * One recent-book entry: it shows the file name and the entry's title, and when clicked reopens
 * that file through Dirce.
 */
package br.org.brilemex.dirce.ui.menu.arquivo.recentes;

import br.org.brilemex.dirce.Dirce;
import br.org.brilemex.dirce.modelo.Recente;
import br.org.brilemex.dirce.swing.KMenuItem;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

public class RecentesMenuItem extends KMenuItem {
    private static final long serialVersionUID = 3319264538613719286L;
    /**
     * Copied from the Recente at construction, so later changes to that Recente do not reach this
     * item.
     */
    String path;

    public RecentesMenuItem(Recente recente) {
	path = recente.getPath();
	File file = new File(path);
	setText(file.getName() + " - " + recente.getTitulo());
	addActionListener(new ActionListener() {

	    @Override
	    public void actionPerformed(ActionEvent arg0) {
		File file = new File(path);
		// The book path becomes the parent folder plus a separator before the book is opened, e.g.
		// "/livros/a.xml" gives "/livros/" on a Unix system.
		Dirce.setBookPath(file.getParent() + File.separatorChar);
		Dirce.abrirLivro(file);
	    }

	});
    }

}
