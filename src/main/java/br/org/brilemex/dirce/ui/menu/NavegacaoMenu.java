/*
 * Navigation menu with two radio items for moving by book or by page, the levels item, and then
 * go-to-page, previous-page and next-page items. The three page items are kept in static fields,
 * so setIrParaPaginaMenuItemAtivo can switch them together without a reference to the menu. Each
 * new NavegacaoMenu replaces those fields.
 */
package br.org.brilemex.dirce.ui.menu;

import br.org.brilemex.dirce.swing.KMenu;
import br.org.brilemex.dirce.swing.KRadioButtonMenuItem;
import br.org.brilemex.dirce.ui.menu.navegacao.IrParaPaginaAnteriorMenuItem;
import br.org.brilemex.dirce.ui.menu.navegacao.IrParaPaginaMenuItem;
import br.org.brilemex.dirce.ui.menu.navegacao.IrParaProximaPaginaMenuItem;
import br.org.brilemex.dirce.ui.menu.navegacao.NavegacaoLivroMenuItem;
import br.org.brilemex.dirce.ui.menu.navegacao.NavegacaoNiveisMenuItem;
import br.org.brilemex.dirce.ui.menu.navegacao.NavegacaoPaginaMenuItem;

import javax.swing.ButtonGroup;

public class NavegacaoMenu extends KMenu {
	private static final long serialVersionUID = 1L;
	private static IrParaPaginaMenuItem irParaPagina;
	private static IrParaPaginaAnteriorMenuItem paginaAnterior;
	private static IrParaProximaPaginaMenuItem proximaPagina;

	/**
	 * Livro and Página share one group; the levels have their own, where Nível 6 (every level)
	 * goes with the whole book.
	 */
	public NavegacaoMenu() {
		super();
		setText("Navegação");
		setMnemonic('N');
		ButtonGroup grupoRadio = new ButtonGroup();
		KRadioButtonMenuItem livro = new NavegacaoLivroMenuItem();
		KRadioButtonMenuItem pagina = new NavegacaoPaginaMenuItem();
		// Selecting one of the two mode items clears the other.
		grupoRadio.add(livro);
		grupoRadio.add(pagina);
		add(livro);
		add(pagina);
		add(new NavegacaoNiveisMenuItem(new ButtonGroup()));
		addSeparator();
		// These are the instances the static setter acts on, so they must be assigned before they
		// are added.
		irParaPagina = new IrParaPaginaMenuItem();
		paginaAnterior = new IrParaPaginaAnteriorMenuItem();
		proximaPagina = new IrParaProximaPaginaMenuItem();
		add(irParaPagina);
		add(paginaAnterior);
		add(proximaPagina);
	}

	/**
	 * Os itens de página só valem para livros com pageList.
	 */
	public static void setIrParaPaginaMenuItemAtivo(boolean ativo) {
		// A NavegacaoMenu must have been built first, since the three fields start null.
		irParaPagina.setEnabled(ativo);
		paginaAnterior.setEnabled(ativo);
		proximaPagina.setEnabled(ativo);
	}
}
