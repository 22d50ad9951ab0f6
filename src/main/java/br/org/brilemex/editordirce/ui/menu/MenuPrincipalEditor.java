/*
 * Assembles the main menu bar from seven menus in a fixed left-to-right order and exposes them
 * through getters so other code can reach single menus and their items. ativarMenus switches on
 * six of them at once and leaves the help menu as it is; the project, markup and playback menus
 * start disabled in their own constructors.
 */
package br.org.brilemex.editordirce.ui.menu;

import javax.swing.JMenuBar;

public class MenuPrincipalEditor extends JMenuBar{
	private static final long serialVersionUID = 963626126810247381L;
	private ProjetoMenuEditor projetoMenuEditor;
	/**
	 * Field initializers run before the constructor body, so this menu, and with it
	 * ArquivoMenuEditor's static handle, exists before the other menus are built.
	 */
	private ArquivoMenuEditor arquivoMenu = new ArquivoMenuEditor();
	private MarcarMenuEditor marcacoesMenu;
	private ReproducaoMenuEditor reproducaoMenu;
	private EditarMenuEditor editarMenuEditor = new EditarMenuEditor();
	private AjudaMenuEditor ajudaMenuEditor;
	private ControleDeApresentacaoMenuEditor controleDeApresentacaoMenuEditor = new ControleDeApresentacaoMenuEditor();

	/**
	 * Construtor público.
	 */	
	public MenuPrincipalEditor(){
		super();
		reproducaoMenu = new ReproducaoMenuEditor();
		projetoMenuEditor = new ProjetoMenuEditor();
		marcacoesMenu = new MarcarMenuEditor();
		ajudaMenuEditor = new AjudaMenuEditor();

		// The order of these add calls is the order in which the menus appear in the bar.
		this.add(arquivoMenu);
		this.add(editarMenuEditor);
		this.add(controleDeApresentacaoMenuEditor);
		this.add(reproducaoMenu);
		this.add(projetoMenuEditor);
		this.add(marcacoesMenu);
		this.add(ajudaMenuEditor);
	}

	public void setProjetoMenuEnabled(boolean enabled){
		projetoMenuEditor.setEnabled(enabled);
	}

	public ArquivoMenuEditor getArquivoMenu() {
		return arquivoMenu;
	}

	public MarcarMenuEditor getMarcacoesMenu() {
		return marcacoesMenu;
	}

	public ReproducaoMenuEditor getReproducaoMenu() {
		return reproducaoMenu;
	}

	public EditarMenuEditor getEditarMenuEditor() {
		return editarMenuEditor;
	}

	public ControleDeApresentacaoMenuEditor getControleDeApresentacaoMenuEditor() {
		return controleDeApresentacaoMenuEditor;
	}
	public ProjetoMenuEditor getProjetoMenuEditor() {
		return projetoMenuEditor;
	}

	public void ativarMenus(){
		arquivoMenu.setEnabled(true);
		editarMenuEditor.setEnabled(true);
		controleDeApresentacaoMenuEditor.setEnabled(true);
		reproducaoMenu.setEnabled(true);
		projetoMenuEditor.setEnabled(true);
		marcacoesMenu.setEnabled(true);
	}
}
