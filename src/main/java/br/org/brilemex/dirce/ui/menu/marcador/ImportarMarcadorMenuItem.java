/*
 * Menu item "Importar..." that lets the user pick a .bmk file in an open dialog and hands it to
 * the bookmark controller. Unlike export, it runs without first checking the current bookmarks.
 */
package br.org.brilemex.dirce.ui.menu.marcador;

import br.org.brilemex.dirce.Dirce;
import br.org.brilemex.dirce.controle.ControladorDeMarcacao;
import br.org.brilemex.dirce.swing.KFileChooser;
import br.org.brilemex.dirce.swing.KMenuItem;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.filechooser.FileFilter;

public class ImportarMarcadorMenuItem extends KMenuItem {
    private static final long serialVersionUID = -1878319681359255585L;

    public ImportarMarcadorMenuItem() {
	setText("Importar...");
	addActionListener(new ActionListener() {

	    @Override
	    public void actionPerformed(ActionEvent e) {
		KFileChooser fc = new KFileChooser();
		fc.setApproveButtonText("Importar");
		fc.setName("Importar");
		// Same filter as on export: folders always pass so the user can browse into them, and
		// files need the ".bmk" suffix.
		FileFilter defaultFileFilter = new FileFilter() {
		    @Override
		    public boolean accept(File f) {
			if (f.isDirectory())
			    return true;
			// The suffix test is case-sensitive, so ".BMK" names are hidden.
			if (f.getName().endsWith(".bmk"))
			    return true;
			return false;
		    }

		    @Override
		    public String getDescription() {
			return "*.bmk";
		    }
		};
		fc.addChoosableFileFilter(defaultFileFilter);
		// Making the filter current as well as choosable shows .bmk files by default.
		fc.setFileFilter(defaultFileFilter);
		int opt = fc.showOpenDialog(Dirce.getMainFrame());
		// Any result other than APPROVE_OPTION, such as a cancel, skips the import.
		if (opt == KFileChooser.APPROVE_OPTION) {
		    ControladorDeMarcacao.getInstance().importarMarcadores(fc.getSelectedFile());
		}
	    }

	});
    }
}
