/*
 * Limits file dialogs to directories and to files ending in .ncc or .ncx, compared
 * case-insensitively.
 */
package visao;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class HtmlLocalFileFilter extends FileFilter {

	@Override
	public String getDescription() {
		return "Arquivos DAISY (*.ncc, *.ncx)";
	}

	@Override
	public boolean accept(File f) {
		if (f.isDirectory())
			return true;

        // extension after the last dot, or null when the name has none
        String extension = null;
        String name = f.getName();
        int dot = name.lastIndexOf('.');
        // dot > 0 rejects names that start with their only dot, such as .ncc, and the upper bound
        // rejects a trailing dot; BOOK.NCX yields ncx and is accepted.
        if (dot > 0 && dot < name.length() - 1) {
            extension = name.substring(dot + 1).toLowerCase();
        }

        if (extension != null) {
            if (extension.equals("ncc") || extension.equals("ncx")) {
                    return true;
            } else {
                    return false;
            }
        }

        return false;
	}


}
