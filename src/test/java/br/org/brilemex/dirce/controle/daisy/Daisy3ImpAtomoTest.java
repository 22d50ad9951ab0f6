/*
 * Drives the DAISY 3 navigation controller over a small fixture book and checks which atom ids it
 * lands on. The book is opened once for the whole class. Every test then moves the same shared
 * controller with tocarSmilHref, voltar, escapar or tocarProximoNode, and reads the first id of
 * the current atom. Each test sets its own start position, so it does not depend on where an
 * earlier test stopped. Whether page-number atoms are skipped comes from the shared custom-test
 * settings, which are changed before moving.
 */
package br.org.brilemex.dirce.controle.daisy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.org.brilemex.dirce.Dirce;
import br.org.brilemex.dirce.controle.ControladorDeMarcacao;
import br.org.brilemex.dirce.controle.ControladorDeNavegacao;
import br.org.brilemex.dirce.controle.ControladorDePropriedades;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Navegação por átomos no livro DAISY 3 de teste: cap1.smil (c1, pg1, s11 e o quadro escapável
 * q1a, q1b) e cap2.smil (c2, pg2, p2); pg1 e pg2 têm o customTest "pagina" do NCX.
 */
public class Daisy3ImpAtomoTest {

	private static File opf;
	private static Daisy3 nav;

	@BeforeAll
	static void abrirLivro() throws Exception {
		// The fixture is found on the test classpath. Its parent folder, with a trailing slash,
		// becomes the book path, so the SMIL hrefs used by the tests resolve inside it.
		opf = new File(Daisy3ImpAtomoTest.class.getResource("/daisy3/livro.opf").toURI());
		Dirce.iniciar();
		Dirce.setBookPath(opf.getParent() + "/");
		// Como em Dirce.abrirLivroReal, o controlador existe antes de abrirOPF.
		nav = (Daisy3) ControladorDeNavegacao.getInstance();
		Dirce.abrirOPF(opf);
		// Sem avanço automático no fim de cada clipe: só o teste muda a posição.
		new Daisy3() {
			{
				// The anonymous Daisy3 exists only to run this call in its initializer; the
				// created object is not kept.
				setFimDoSomListener(null);
			}
		};
	}

	private static String atual() {
		// Only the first id from the atom's id collection is used, so every comparison in the
		// tests is against that single id.
		return nav.getAtomoAtual().getListIds().iterator().next();
	}

	/**
	 * The flag is set before going to the start so every step of the walk uses it. The start atom
	 * is recorded before the first advance, so the list always has at least one entry. The loop
	 * ends when tocarProximoNode returns false.
	 */
	private static List<String> percorrerDoInicio(boolean numeroDePagina) throws Exception {
		ControladorDePropriedades.getInstance().getSmilCustomTest().setPageNumber(numeroDePagina);
		nav.tocarInicioDoLivro();
		List<String> lidos = new ArrayList<String>();
		do {
			lidos.add(atual());
		} while (nav.tocarProximoNode());
		return lidos;
	}

	@Test
	public void avancaPelosDoisSmilsPulandoNumeroDePaginaDesligado() throws Exception {
		// With pages off, pg1 and pg2 are dropped, leaving 6 ids. With pages on, all 8 appear in
		// book order.
		assertEquals(List.of("c1", "s11", "q1a", "q1b", "c2", "p2"), percorrerDoInicio(false));
		assertEquals(List.of("c1", "pg1", "s11", "q1a", "q1b", "c2", "pg2", "p2"), percorrerDoInicio(true));
	}

	@Test
	public void voltaAoSmilAnteriorEPulaNumeroDePagina() throws Exception {
		ControladorDePropriedades.getInstance().getSmilCustomTest().setPageNumber(false);
		// Starting on the first atom of cap2 makes voltar cross back into cap1, whose last atom,
		// q1b, is expected.
		nav.tocarSmilHref("cap2.smil#c2");
		nav.voltar();
		assertEquals("q1b", atual());
		nav.tocarSmilHref("cap1.smil#s11");
		// From s11 a step back would be pg1, but page numbers are off, so it lands on c1.
		nav.voltar();
		assertEquals("c1", atual());
	}

	@Test
	public void clipesComFracaoDeUmOuDoisDigitos() throws Exception {
		// 0:00:00.8 a 0:00:01.20, 00:01.2 a 00:01.60 e 00:00:00.9 a 00:00:01.35
		List<String> clipes = new ArrayList<String>();
		for (String href : List.of("cap1.smil#s11", "cap1.smil#q1a", "cap2.smil#p2")) {
			nav.tocarSmilHref(href);
			clipes.add(nav.getAtomoAtual().getClipBeginAudio() + "-" + nav.getAtomoAtual().getClipEndAudio());
		}
		// Clip times come back in milliseconds: 0:00:00.8 gives 800, 00:01.2 gives 1200, and
		// 00:00:01.35 gives 1350.
		assertEquals(List.of("800-1200", "1200-1600", "900-1350"), clipes);
	}

	@Test
	public void escaparSaiDoQuadro() throws Exception {
		nav.tocarSmilHref("cap1.smil#q1a");
		// Escaping from inside the box skips q1b and continues in cap2.
		nav.escapar();
		assertEquals("c2", atual());
	}

	@Test
	public void ultimaReproducaoAoReabrirSegueParaOProximoAtomo() throws Exception {
		nav.tocarSmilHref("cap1.smil#s11");
		// Reopening the OPF while at s11 and restoring the last mark must return to s11. The next
		// step must then continue to q1a instead of starting over.
		Dirce.abrirOPF(opf);
		ControladorDeMarcacao.getInstance().restaurarLastmark();
		assertEquals("s11", atual());
		assertTrue(nav.tocarProximoNode());
		assertEquals("q1a", atual());
	}
}
