package br.org.brilemex.dirce.swing;

import br.org.brilemex.dirce.Dirce;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

/**
 * <p>O objeto KFileChooser é responsável por realizar a seleção de pastas.</p>
 */
public class KFileChooser extends KFileChooserImp{

	private static final long serialVersionUID = -4556855847179046619L;
    /**
     *<p>Exibe o diálogo para escolha de uma pasta.</p>
     *@return Pasta selecionada, ou null se nada for escolhido.
     */
    public static File escolherPasta() {	   
        File file = null;
        KFileChooser fc = new KFileChooser();
        FileFilter filtroPasta = new FileFilter() {
            public boolean accept(File f) {
                if (f.isDirectory())
                    return true;
                else
                    return false;
            }
            public String getDescription() {
                return "Pasta";
            }
        };
        // Removes the current filter, normally the accept-all one, so "Pasta" is the only filter
        // offered.
        fc.removeChoosableFileFilter(fc.getFileFilter());
        fc.addChoosableFileFilter(filtroPasta);
        fc.setFileFilter(filtroPasta);
        fc.setSelectedFile(new File(System.getProperties().getProperty("user.home")));
        // The filter only affects which entries are listed. This mode ensures that the chosen
        // entry is a folder.
        fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        // Returns null when the dialog is cancelled or closed, because file is only assigned on
        // approval.
        int returnVal = fc.showDialog(Dirce.getMainFrame(), "Selecionar");
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            file = fc.getSelectedFile(); 
        }   
        return file;     
    }

}
