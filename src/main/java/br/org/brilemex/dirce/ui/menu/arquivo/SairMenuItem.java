package br.org.brilemex.dirce.ui.menu.arquivo;

import br.org.brilemex.dirce.Dirce;
import br.org.brilemex.dirce.swing.KMenuItem;
import br.org.brilemex.editordirce.EditorDirce;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

/**
 * Held by both programs: it closes the running program's main frame, whose own close handling
 * ends the program (the editor first asks about unsaved work).
 */
public class SairMenuItem extends KMenuItem {
	private static final long serialVersionUID = 1L;

	public SairMenuItem() {
		setText("Sair");
		addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// The editor's frame is null unless the editor runs; the reader is not touched then.
				Window janela = EditorDirce.getMainFrameEditor() != null ? EditorDirce.getMainFrameEditor()
						: Dirce.getMainFrame();
				janela.dispatchEvent(new WindowEvent(janela, WindowEvent.WINDOW_CLOSING));
			}
		});
	}
}
