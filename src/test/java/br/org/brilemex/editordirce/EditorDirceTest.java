package br.org.brilemex.editordirce;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenuBar;

import org.junit.jupiter.api.Test;

public class EditorDirceTest {

	@Test
	public void iniciarAbreAJanelaComOsMenus() {
		EditorDirce.iniciar();

		JMenuBar barra = EditorDirce.getMainFrameEditor().getJMenuBar();
		List<String> menus = new ArrayList<String>();
		for (int i = 0; i < barra.getMenuCount(); i++) {
			menus.add(barra.getMenu(i).getText());
		}
		assertEquals(List.of("Arquivo", "Editar", "Controle", "Reprodução", "Projeto", "Marcação", "Ajuda"), menus);
	}
}
