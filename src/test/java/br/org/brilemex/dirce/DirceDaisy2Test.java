/*
 * Drives the real reader window on a DAISY 2.02 test book. Setup runs once: it redirects the home
 * directory, starts the program and opens ncc.html, so every test shares that window and the
 * navigation singleton. Order(1) puts the opening checks first, before any playback test moves the
 * position; the tests without an order run after it.
 */
package br.org.brilemex.dirce;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.org.brilemex.dirce.controle.ControladorDeNavegacao;
import br.org.brilemex.dirce.controle.ControladorDePropriedades;
import br.org.brilemex.dirce.controle.daisy.Daisy2;
import br.org.brilemex.dirce.modelo.XmlTreeNode;
import br.org.brilemex.dirce.ui.MainFrame;

import java.io.File;
import java.nio.file.Path;
import java.util.Collections;

import javax.swing.text.Document;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/**
 * O livro DAISY 2.02 de teste: cap1.smil (t1, pg1 e t2, da Seção Um) e cap2.smil (t3, pg2); cada
 * par tem id no text e no audio, e o átomo começa pelo do audio (a1 a a5).
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
@Timeout(60)
public class DirceDaisy2Test {

	private static File ncc;
	private static MainFrame janela;

	@BeforeAll
	static void abrirLivro(@TempDir Path dir) throws Exception {
		// Set before Dirce.iniciar, so anything the program writes under the user's home lands in
		// the JUnit temporary directory.
		System.setProperty("user.home", dir.toString());
		ncc = new File(DirceDaisy2Test.class.getResource("/daisy2/ncc.html").toURI());
		Tela.ouvir();
		Dirce.iniciar();
		janela = Dirce.getMainFrame();
		Tela.abrir(ncc);
		Tela.avancoAutomatico(false);
	}

	private static ControladorDeNavegacao nav() {
		return ControladorDeNavegacao.getInstance();
	}

	@Test
	@Order(1)
	public void abrirNccMostraArvoreTituloPaginaETexto() throws Exception {
		XmlTreeNode livro = janela.getNavegacaoTopicosPainel().getArvore();
		assertTrue(nav() instanceof Daisy2);
		assertEquals("Livro Dois", livro.toString());
		// Collections.list turns the children enumeration into a list, whose toString gives the
		// bracketed, comma-separated form.
		assertEquals("[Capítulo Um, Capítulo Dois]", Collections.list(livro.children()).toString());
		assertEquals("Seção Um", livro.getFirstChild().getChildAt(0).toString());
		assertEquals("Dirce - Livro Dois", janela.getTitle());
		assertEquals("Página 1 de 2", janela.getPainelDeComando().getLblPaginaAtual().getText());
		Document texto = janela.getTextoPainel().getDocument();
		assertTrue(texto.getText(0, texto.getLength()).contains("Seção Um"));
		// Opening the book records its absolute path as the most recent one.
		assertEquals(ncc.getAbsolutePath(), ControladorDePropriedades.getInstance().getRecente());
	}

	@Test
	public void naSecaoAArvoreSegueEOndeEstouDizASecao() throws Exception {
		// o id que abre a Seção Um está só no text do par
		nav().tocarSmilHref("cap1.smil#t2");
		assertEquals("Seção Um", String.valueOf(janela.getNavegacaoTopicosPainel().getJTree().getLastSelectedPathComponent()));
		// Cleared first, so only the answer to this menu click can satisfy the wait.
		Tela.falas.clear();
		Tela.clicar("Reprodução", "Onde estou?");
		Tela.esperar(() -> Tela.falas.contains("Você está em Seção Um, página 1"));
	}

	@Test
	public void ultimaReproducaoRetomaEOLivroSegueDali() throws Exception {
		nav().tocarSmilHref("cap1.smil#t2");
		Tela.clicar("Reprodução", "Parar");
		Tela.clicar("Reprodução", "Última Reprodução");
		// a3 is the audio id of the t2 pair, the third atom after t1 and pg1, so Última Reprodução
		// resumed where Parar stopped; Avançar then moves one atom on, to a4.
		assertEquals("a3", Tela.atual());
		Tela.clicar("Reprodução", "Avançar");
		assertEquals("a4", Tela.atual());
	}
}
