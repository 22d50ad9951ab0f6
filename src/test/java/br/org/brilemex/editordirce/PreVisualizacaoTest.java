/*
 * Drives the editor as a user would to preview a saved two-chapter book from the Reprodução menu,
 * checking what text the visual editor highlights. A background thread samples the highlight every
 * 20 ms into a shared list, so the test can check the order in which highlights appeared as well
 * as the current one. Menu clicks run on the Swing thread, and the checks then poll with esperar
 * for up to 30 s. The end of the test makes the open chapter malformed, checks that preview
 * refuses it, then corrects it and checks that the save writes it.
 */
package br.org.brilemex.editordirce;

import static br.org.brilemex.editordirce.Usuario.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.org.brilemex.dirce.controle.ControladorDeNavegacao;
import br.org.brilemex.dirce.controle.ControladorDeSom;
import br.org.brilemex.editordirce.controle.ControladorDeNavegacaoEditor;
import br.org.brilemex.editordirce.ui.EditorVisual;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Future;

import javax.swing.text.Highlighter.Highlight;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Pré-visualização de um projeto de dois capítulos pelo menu Reprodução: o texto tocado fica
 * destacado no editor visual.
 */
public class PreVisualizacaoTest {

	private static File pasta;

	@BeforeAll
	static void iniciar(@TempDir File dir) {
		// The editor starts once for the whole class, with user.home in the temporary folder, and
		// every test shares it.
		pasta = Usuario.iniciarEditor(dir);
	}

	/** O texto destacado no editor visual; vazio no instante em que o capítulo troca. */
	private static String destaque() throws Exception {
		EditorVisual visual = tela().getPainelDeEditores().getEditorVisual();
		return naEdt(() -> {
			try {
				// getHighlights()[0] throws when nothing is highlighted, and the catch turns that
				// into "".
				Highlight h = visual.getHighlighter().getHighlights()[0];
				return visual.getDocument().getText(h.getStartOffset(), h.getEndOffset() - h.getStartOffset()).trim();
			} catch (Exception e) {
				return "";
			}
		});
	}

	@Test
	public void preVisualizaPeloNavegadorDoEditorComSaltosPausaAvancoEVolta() throws Exception {
		File projeto = livroDeDoisCapitulos(pasta);
		assertSame(ControladorDeNavegacaoEditor.getInstanceEditor(), ControladorDeNavegacao.getInstance());
		// Copy-on-write because the recorder thread appends while the test thread reads and clears
		// the list.
		List<String> destaques = new CopyOnWriteArrayList<String>();
		Thread gravador = new Thread(() -> {
			try {
				while (true) {
					String atual = destaque();
					// Only changes are kept: samples Um, Um, Dois give [Um, Dois].
					if (destaques.isEmpty() || !destaques.get(destaques.size() - 1).equals(atual))
						destaques.add(atual);
					Thread.sleep(20);
				}
			} catch (Exception e) {
			}
		});
		gravador.start();
		ControladorDeSom som = ControladorDeSom.getInstance();

		menu("Reprodução", "Pré-visualizar");
		esperar(() -> destaque().equals("Um"));
		menu("Reprodução", "Avançar bastante");
		esperar(() -> destaque().equals("Dois"));
		// A big jump forward must go straight from the title to Dois without ever highlighting the
		// first chapter's phrase.
		assertFalse(destaques.contains("Primeira frase."), destaques.toString());
		menu("Reprodução", "Voltar bastante");
		esperar(() -> destaque().equals("Um"));

		menu("Reprodução", "Pausar");
		assertEquals(ControladorDeSom.PAUSADO, som.getEstadoLivro());
		// Two seconds of pause must leave the highlight where it stopped.
		Thread.sleep(2000);
		assertEquals("Um", destaque());
		menu("Reprodução", "Pré-visualizar");
		menu("Reprodução", "Avançar");
		esperar(() -> !destaque().equals("Um"));
		menu("Reprodução", "Voltar");
		esperar(() -> destaque().equals("Um"));
		menu("Reprodução", "Parar");
		assertEquals(ControladorDeSom.PARADO, som.getEstadoLivro());

		// tocando sem parar, passa do primeiro capítulo ao segundo
		destaques.clear();
		menu("Reprodução", "Pré-visualizar");
		esperar(() -> destaque().equals("Segunda frase."));
		// Interrupting makes Thread.sleep throw, and the empty catch ends the loop.
		gravador.interrupt();
		assertEquals("Um", destaques.get(0));
		assertSame(destaques.indexOf("Primeira frase.") < destaques.indexOf("Dois"), true, destaques.toString());
		menu("Reprodução", "Parar");

		// com o capítulo aberto mal formado, a pré-visualização recusa; corrigido, o salvar grava
		digitar("\n<p>sem fim");
		// Started before the menu click, because the error dialog is modal and would block this
		// thread.
		Future<String> erro = responder("Ok", null);
		menu("Reprodução", "Pré-visualizar");
		assertTrue(erro.get().contains("Erro:"), erro.get());
		selecionarTexto("<p>sem fim");
		naEdt(() -> {
			editor().replaceSelection("<p>com fim</p>");
			return null;
		});
		salvar();
		// The file is decoded as UTF-8, matching the accented text the project may contain.
		assertTrue(new String(Files.readAllBytes(new File(projeto, "livro.xml").toPath()), "UTF-8").contains("com fim"));
	}
}
