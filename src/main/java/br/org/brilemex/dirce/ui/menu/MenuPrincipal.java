package br.org.brilemex.dirce.ui.menu;

import javax.swing.JMenuBar;

public class MenuPrincipal extends JMenuBar {
	private static final long serialVersionUID = 1L;
	/**
	 * Static so Dirce reaches them without the frame; building a bar replaces them.
	 */
	private static ReproducaoMenu reproducaoMenu;
	private static MarcadorDePaginaMenu marcadorDePaginaMenu;

	/**
	 * Reprodução and Marcadores start disabled; Dirce.abrirLivroReal enables them.
	 */
	public MenuPrincipal() {
		super();
		reproducaoMenu = new ReproducaoMenu();
		marcadorDePaginaMenu = new MarcadorDePaginaMenu();
		add(new ArquivoMenu());
		add(new NavegacaoMenu());
		add(reproducaoMenu);
		add(marcadorDePaginaMenu);
		add(new ControleMenu());
		add(new AjudaMenu());
	}

	public static ReproducaoMenu getReproducaoMenu() {
		return reproducaoMenu;
	}

	public static MarcadorDePaginaMenu getMarcadorDePaginaMenu() {
		return marcadorDePaginaMenu;
	}
}
