/*
 * Builds the file menu and keeps static handles to its recent-files submenu and to the last menu
 * built, so the static revalidarMenu can rebuild that submenu in place; a constructor call must
 * come first.
 */
package br.org.brilemex.editordirce.ui.menu;

import br.org.brilemex.dirce.swing.KMenu;
import br.org.brilemex.dirce.ui.menu.arquivo.SairMenuItem;
import br.org.brilemex.editordirce.ui.menu.arquivo.AbrirMenuItemEditor;
import br.org.brilemex.editordirce.ui.menu.arquivo.CriarProjetoMenuItem;
import br.org.brilemex.editordirce.ui.menu.arquivo.ImportarAudacityMenuItemEditor;
import br.org.brilemex.editordirce.ui.menu.arquivo.RecentesMenuEditor;
import br.org.brilemex.editordirce.ui.menu.arquivo.SalvarMenuItemEditor;

import java.awt.Component;

public class ArquivoMenuEditor extends KMenu {

	private static final long serialVersionUID = 1L;
	/**
	 * Created at class load and shared across instances; revalidarMenu swaps in a new one each
	 * time it runs.
	 */
	static private RecentesMenuEditor recentes =  new RecentesMenuEditor();
	private static ArquivoMenuEditor arqMenu;
	
	public ArquivoMenuEditor() {
		super();
		setText("Arquivo");
		setMnemonic('A');
		
		add(new AbrirMenuItemEditor());	
		
		add(recentes);
		addSeparator();
		add(new CriarProjetoMenuItem());
		add(new SalvarMenuItemEditor());
		
		addSeparator();
		add(new ImportarAudacityMenuItemEditor());
		addSeparator();
		add(new SairMenuItem());
		// Each construction overwrites this static handle, so the static methods act on the most
		// recently built menu.
		arqMenu = this;
	}

	public static void setRecentesMenu(RecentesMenuEditor recentesMenu){
		recentes = recentesMenu;
	}

	/**
	 * Recria o submenu de recentes na mesma posição em que estava.
	 */
	public static void revalidarMenu(){
		int indice = 0;
		Component [] comps = arqMenu.getMenuComponents();
		// If recentes isn't found, indice stays 0 and the new submenu lands at the top; as built,
		// recentes sits at index 1 and the new one goes back to index 1.
		for (int i = 0; i < comps.length; i++)
			if (comps[i].equals(recentes)){
				indice = i;
				break;
			}
		arqMenu.remove(recentes);
		recentes = new RecentesMenuEditor();
		arqMenu.add(recentes,indice);
	}

	public void setEnabled(boolean b) {
		Component [] comp = getMenuComponents();
		for (int i = 0; i < comp.length; i++)
			comp[i].setEnabled(b);
		super.setEnabled(b);
	}

	public static ArquivoMenuEditor getArqMenu() {
		return arqMenu;
	}
}
