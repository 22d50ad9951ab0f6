/*
 * Builds the project menu, keeps the audio and image import items in fields so the getters can
 * hand them out, and starts the menu disabled.
 */
package br.org.brilemex.editordirce.ui.menu;

import br.org.brilemex.dirce.swing.KMenu;
import br.org.brilemex.editordirce.ui.menu.projeto.CriarCapituloMenuItem;
import br.org.brilemex.editordirce.ui.menu.projeto.ImportarAudioMenuItemEditor;
import br.org.brilemex.editordirce.ui.menu.projeto.ImportarImagemMenuItemEditor;
import br.org.brilemex.editordirce.ui.menu.projeto.InformacoesProjetoMenuItem;

import java.awt.Component;

public class ProjetoMenuEditor extends KMenu {

	private ImportarAudioMenuItemEditor importarAudioMenuItemEditor;
	private ImportarImagemMenuItemEditor importarImagemMenuItemEditor;

	public ProjetoMenuEditor() {
		super();
		setText("Projeto");
		setMnemonic('P');
		add(new CriarCapituloMenuItem());
		addSeparator();
		importarAudioMenuItemEditor = new ImportarAudioMenuItemEditor();
		add(importarAudioMenuItemEditor);
		importarImagemMenuItemEditor = new ImportarImagemMenuItemEditor();
		add(importarImagemMenuItemEditor); 
		addSeparator();
		add(new InformacoesProjetoMenuItem());
		// Called after every item is added, so the override disables each item as well as the
		// menu; setProjetoMenuEnabled or ativarMenus in MenuPrincipalEditor turn them back on.
		setEnabled(false);
	}

	public ImportarAudioMenuItemEditor getImportarAudioMenuItemEditor() {
		return importarAudioMenuItemEditor;
	}

	public ImportarImagemMenuItemEditor getImportarImagemMenuItemEditor() {
		return importarImagemMenuItemEditor;
	}

	/**
	 * Each component from getMenuComponents is set before the menu itself.
	 */
	@Override
	public void setEnabled(boolean b) {
		Component [] comp = getMenuComponents();
		for (int i = 0; i < comp.length; i++)
			comp[i].setEnabled(b);
		super.setEnabled(b);

	}
}
