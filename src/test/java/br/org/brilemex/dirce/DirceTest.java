package br.org.brilemex.dirce;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenuBar;

import org.junit.jupiter.api.Test;

import br.org.brilemex.dirce.ui.menu.MenuPrincipal;

public class DirceTest {

	@Test
	public void iniciarAbreAJanelaComOsMenus() {
		Dirce.iniciar();

		JMenuBar barra = Dirce.getMainFrame().getJMenuBar();
		List<String> menus = new ArrayList<String>();
		for (int i = 0; i < barra.getMenuCount(); i++) {
			menus.add(barra.getMenu(i).getText());
		}
		assertEquals(List.of("Arquivo", "Navegação", "Reprodução", "Marcadores", "Controle", "Ajuda"), menus);
		// sem livro aberto, nada para tocar nem marcar
		assertFalse(MenuPrincipal.getReproducaoMenu().isEnabled());
		assertFalse(MenuPrincipal.getMarcadorDePaginaMenu().isEnabled());
	}
}
