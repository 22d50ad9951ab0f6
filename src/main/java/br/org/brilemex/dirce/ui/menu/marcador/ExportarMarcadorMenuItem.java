/*
 * Menu item "Exportar..." that saves the current bookmarks to a file chosen in a save dialog
 * filtered to .bmk names. The export runs only when the controller's page bookmark exists and its
 * XML text is non-blank; otherwise a click does nothing.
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

public class ExportarMarcadorMenuItem extends KMenuItem {
    private static final long serialVersionUID = 1L;

    public ExportarMarcadorMenuItem() {
	setText("Exportar...");
	addActionListener(new ActionListener() {

	    @Override
	    public void actionPerformed(ActionEvent e) {
		// Short-circuit order lets a null bookmark stop the test before getXmlDoMarcador is
		// called, and XML made only of whitespace counts as empty.
		if (ControladorDeMarcacao.getInstance().getMarcadorDePagina() != null
			&& ControladorDeMarcacao.getInstance().getMarcadorDePagina().getXmlDoMarcador() != null
			&& !ControladorDeMarcacao.getInstance().getMarcadorDePagina().getXmlDoMarcador().trim()
				.isEmpty()) {
		    KFileChooser fc = new KFileChooser();
		    fc.setApproveButtonText("Exportar");
		    fc.setName("Exportar");
		    // Filter that keeps folders visible for navigation and shows only files ending in
		    // ".bmk".
		    FileFilter defaultFileFilter = new FileFilter() {
			@Override
			public boolean accept(File f) {
			    if (f.isDirectory())
				return true;
			    // The suffix test is case-sensitive, so a file named "a.BMK" is hidden.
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
		    // Adding the filter to the choices and also making it current means .bmk files are
		    // what the dialog first shows.
		    fc.setFileFilter(defaultFileFilter);

		    int opt = fc.showSaveDialog(Dirce.getMainFrame());

		    if (opt == KFileChooser.APPROVE_OPTION) {
			// The chosen file is passed as is; no ".bmk" suffix is added here when the typed name
			// lacks it.
			ControladorDeMarcacao.getInstance().exportarMarcadores(fc.getSelectedFile());
		    }
		}
	    }

	});
    }
}
