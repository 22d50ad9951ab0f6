/*
 * Drives the reader through its menus and dialogs as a user would, with tests run in @Order so
 * later ones rely on what earlier ones leave behind: order 3 opens the test book, and later tests
 * play, navigate and mark inside it. A single @BeforeAll points user.home at a temporary
 * directory, seeds the saved properties, starts capturing espeak speech through Tela.ouvir and
 * launches the application. It keeps the home path, the book's opf file and the main window in
 * static fields shared by every test. Menu clicks go through Tela on the EDT, and asynchronous
 * results are polled with Tela.esperar for up to 30 s. Positions are read with Tela.atual, and
 * automatic advance at clip end is switched per test so positions stay predictable.
 */
package br.org.brilemex.dirce;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import br.org.brilemex.dirce.controle.ControladorDeMarcacao;
import br.org.brilemex.dirce.controle.ControladorDeNavegacao;
import br.org.brilemex.dirce.controle.ControladorDePropriedades;
import br.org.brilemex.dirce.controle.ControladorDeSom;
import br.org.brilemex.dirce.modelo.XmlTreeNode;
import br.org.brilemex.dirce.swing.KButton;
import br.org.brilemex.dirce.swing.KCheckBox;
import br.org.brilemex.dirce.swing.KComboBox;
import br.org.brilemex.dirce.swing.KFileChooser;
import br.org.brilemex.dirce.swing.KLabel;
import br.org.brilemex.dirce.swing.KList;
import br.org.brilemex.dirce.swing.KTextField;
import br.org.brilemex.dirce.ui.MainFrame;
import br.org.brilemex.dirce.ui.NavegacaoTopicosPainel;
import br.org.brilemex.dirce.ui.TextoPainel;
import br.org.brilemex.dirce.ui.menu.MenuPrincipal;
import br.org.brilemex.dirce.util.SolicitarTempoMP3;

import java.awt.Color;
import java.awt.Window;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

import javax.swing.ButtonModel;
import javax.swing.DefaultListModel;
import javax.swing.JFileChooser;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.JTextPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.Element;
import javax.swing.text.Highlighter.Highlight;
import javax.swing.text.JTextComponent;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

import visao.Dirce_gui;

/**
 * Os trabalhos do leitor pelos menus, como o usuário os faz, no livro DAISY 3 de teste: cap1.smil
 * (c1, pg1, s11 e o quadro q1a, q1b) e cap2.smil (c2, pg2, p2). Os primeiros testes rodam sem livro;
 * o terceiro abre o livro para os seguintes.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
@Timeout(60)
public class DirceTest {

	/**
	 * Temporary home directory. It holds the seeded .dirce/prop.drc read back by salvas and the
	 * scratch files some tests write (notas.txt, pagina.htm).
	 */
	private static Path casa;
	/**
	 * Package file of the test book, taken from test resources. new File(URI) only accepts a file:
	 * URI, so the resources must be on the file system, not inside a jar.
	 */
	private static File opf;
	/**
	 * Main frame fetched once after start-up; every test reaches panels, menus and trees through
	 * it.
	 */
	private static MainFrame janela;

	@BeforeAll
	static void iniciar(@TempDir Path dir) throws Exception {
		casa = dir;
		// Set before Dirce.iniciar so the application looks for ~/.dirce under the temp directory.
		// Test 17 relies on this when it rebuilds the properties controller and expects it to read
		// the file written here.
		System.setProperty("user.home", dir.toString());
		// Quem deixou o volume no nível 1, o valor em que a barra começa.
		Files.createDirectories(dir.resolve(".dirce"));
		// Seeded values checked later: volume=1 must give a volume of 0.1f in test 13, and the
		// empty recentesN entries leave the recent list with no books until one is opened. Test 18
		// expects versao=490 to be written again after the file is deleted.
		Files.writeString(dir.resolve(".dirce/prop.drc"),
				"versao=490\nvolume=1\ntocarInterface=sim\nvelocidadeTTS=5\nrecentes1=\nrecentes2=\nrecentes3=\nrecentes4=\n");
		opf = new File(DirceTest.class.getResource("/daisy3/livro.opf").toURI());
		// The appender is attached before the application starts, so speech produced during
		// start-up is captured in Tela.falas as well.
		Tela.ouvir();
		Dirce.iniciar();
		janela = Dirce.getMainFrame();
	}

	/**
	 * Shortcut to the navigation singleton, which holds the current atom and the page.
	 */
	private static ControladorDeNavegacao nav() {
		return ControladorDeNavegacao.getInstance();
	}

	/**
	 * Shortcut to the sound singleton, which holds the playback state, the volume, the audio line
	 * and espeak.
	 */
	private static ControladorDeSom som() {
		return ControladorDeSom.getInstance();
	}

	/**
	 * Returns the root the navigation panel holds right now. It is read on each call because menus
	 * and atualizaTreeMarcacao replace it.
	 */
	private static XmlTreeNode livro() {
		return janela.getNavegacaoTopicosPainel().getArvore();
	}

	/**
	 * Reads the whole document, from offset 0 to its length; getText can throw
	 * BadLocationException, hence the throws clause.
	 */
	private static String texto(JTextComponent t) throws Exception {
		return t.getDocument().getText(0, t.getDocument().getLength());
	}

	/**
	 * Loads prop.drc from disk on each call, so assertions see what the application actually
	 * saved, not in-memory values. If the file is missing, the FileInputStream constructor throws.
	 */
	private static Properties salvas() throws Exception {
		Properties p = new Properties();
		try (FileInputStream in = new FileInputStream(casa.resolve(".dirce/prop.drc").toFile())) {
			p.load(in);
		}
		return p;
	}

	@Test
	@Order(1)
	public void iniciarAbreAJanelaComOsMenus() throws Exception {
		// Collects the top-level menu titles in bar order, so the assertion below also checks
		// their order.
		JMenuBar barra = janela.getJMenuBar();
		List<String> menus = new ArrayList<String>();
		for (int i = 0; i < barra.getMenuCount(); i++) {
			menus.add(barra.getMenu(i).getText());
		}
		assertEquals(List.of("Arquivo", "Navegação", "Reprodução", "Marcadores", "Controle", "Ajuda"), menus);
		// sem livro aberto, nada para tocar nem marcar
		assertFalse(MenuPrincipal.getReproducaoMenu().isEnabled());
		assertFalse(MenuPrincipal.getMarcadorDePaginaMenu().isEnabled());

		// a janela de visao.Dirce_gui, fechada, se desfaz e não prende o programa
		Tela.noEdt(Dirce_gui::new);
		Window gui = Tela.janela("Dirce 1.0");
		Tela.noEdt(() -> gui.dispatchEvent(new WindowEvent(gui, WindowEvent.WINDOW_CLOSING)));
		assertFalse(gui.isDisplayable());
	}

	@Test
	@Order(1)
	public void tempoDoMp3EmSegundos() throws Exception {
		// getTempo returns whole seconds as a long; the fixture fala.mp3 must come out as 2.
		assertEquals(2L, SolicitarTempoMP3.getTempo(new File(DirceTest.class.getResource("/audio/fala.mp3").toURI()).getPath()));
	}

	@Test
	@Order(2)
	public void abrirDiscoSemDiscoAvisa() throws Exception {
		// Skips the test when either mount point exists, since then the "no disc" message would
		// not be the expected outcome.
		assumeFalse(new File("/media/cdrom").exists() || new File("/mnt/cdrom").exists());
		// Not waiting is needed because the message dialog is modal: invokeAndWait would block
		// until someone closed it.
		Tela.clicarSemEsperar("Arquivo", "Abrir Disco");
		Window aviso = Tela.janela("Mensagem");
		// The l -> true predicate takes the first KLabel in depth-first order, which must be the
		// message text.
		assertEquals("<html>Não há disco para ser aberto!</html>", Tela.achar(aviso, KLabel.class, l -> true).getText());
		Tela.noEdt(() -> Tela.botao(aviso, KButton.class, "Ok").doClick());
		assertFalse(aviso.isShowing());
	}

	@Test
	@Order(3)
	public void abrirMostraArvoreTituloPaginaETexto() throws Exception {
		// sem filtro a escolha lista a pasta do usuário com todos os arquivos; Abrir com um nome que
		// não há deixa a janela aberta, e fechá-la cancela, também depois de uma escolha aprovada
		Files.writeString(casa.resolve("notas.txt"), "");
		// A chooser created here directly, not through a menu. Its default directory is the temp
		// home, where notas.txt was just written.
		KFileChooser solta = new KFileChooser();
		// Synchronized because answers are added on the EDT while the test thread reads the size.
		List<Integer> respostas = Collections.synchronizedList(new ArrayList<Integer>());
		// Three rounds. A missing name keeps the dialog open and closing gives CANCEL. An existing
		// file approves and hides it. No name, closed straight away, gives CANCEL.
		String[] nomes = { "nenhum.opf", "notas.txt", null };
		for (int i = 0; i < nomes.length; i++) {
			String nome = nomes[i];
			// invokeLater because showOpenDialog is modal and returns only when the dialog closes;
			// its result is recorded then.
			SwingUtilities.invokeLater(() -> respostas.add(solta.showOpenDialog(janela)));
			Window w = Tela.janelaCom(KFileChooser.class);
			// Files appear as buttons labelled with their names, so a notas.txt button shows the
			// unfiltered home listing.
			assertTrue(Tela.botao(w, KButton.class, "notas.txt") != null);
			if (nome != null) {
				Tela.noEdt(() -> {
					Tela.achar(w, KTextField.class, c -> true).setText(nome);
					Tela.botao(w, KButton.class, "Abrir").doClick();
				});
			}
			// Expected visibility per round: nenhum.opf true, notas.txt false, null true.
			assertEquals(!"notas.txt".equals(nome), w.isShowing());
			// Sent even when the dialog is already hidden. The second round must still report
			// APPROVE_OPTION, as the final assertion checks.
			Tela.noEdt(() -> w.dispatchEvent(new WindowEvent(w, WindowEvent.WINDOW_CLOSING)));
			// Copy of i + 1 so the lambda captures an effectively final value.
			int feitas = i + 1;
			// Waits for this round's showOpenDialog to return before the next round opens another
			// dialog.
			Tela.esperar(() -> respostas.size() == feitas);
		}
		assertEquals(List.of(JFileChooser.CANCEL_OPTION, JFileChooser.APPROVE_OPTION, JFileChooser.CANCEL_OPTION), respostas);

		Tela.clicarSemEsperar("Arquivo", "Abrir...");
		Window escolha = Tela.janelaCom(KFileChooser.class);
		// Reset first, so the wait below can only end on the load started by this Abrir.
		Dirce.executou = false;
		Tela.noEdt(() -> {
			// Selecting the file on the chooser inside the dialog, then clicking Abrir, opens it
			// like a user choice.
			Tela.achar(escolha, KFileChooser.class, f -> true).setSelectedFile(opf);
			Tela.botao(escolha, KButton.class, "Abrir").doClick();
		});
		Tela.esperar(() -> Dirce.executou);

		assertEquals("Livro Três", livro().toString());
		assertEquals("[Capítulo um, Capítulo dois]", Collections.list(livro().children()).toString());
		assertEquals("Seção um", livro().getFirstChild().getChildAt(0).toString());
		assertEquals("Dirce - Livro Três", janela.getTitle());
		assertEquals("Página 1 de 2", janela.getPainelDeComando().getLblPaginaAtual().getText());
		assertTrue(texto(janela.getTextoPainel()).contains("Primeira linha do quadro."));
		// The opened book is stored as its absolute path in the recent list.
		assertEquals(opf.getAbsolutePath(), ControladorDePropriedades.getInstance().getRecente());
		assertTrue(MenuPrincipal.getReproducaoMenu().isEnabled());

		// a árvore posta no painel Livro é a que ele mostra e usa; depois ele volta à do livro
		NavegacaoTopicosPainel topicos = janela.getNavegacaoTopicosPainel();
		// The JTree is captured once, so the assertSame checks below prove the panel swaps the
		// model root and keeps the same tree component.
		JTree mostrada = Tela.achar(topicos, JTree.class, t -> true);
		XmlTreeNode doLivro = livro();
		XmlTreeNode outra = new XmlTreeNode("Outra árvore");
		// A foreign root posted to the panel becomes what the tree shows and also what livro()
		// returns until the book's root is posted back.
		Tela.noEdt(() -> topicos.atualizaTreeMarcacao(outra));
		assertSame(outra, mostrada.getModel().getRoot());
		assertSame(mostrada, topicos.getJTree());
		assertSame(outra, livro());
		Tela.noEdt(() -> topicos.atualizaTreeMarcacao(doLivro));
		assertSame(doLivro, mostrada.getModel().getRoot());
	}

	@Test
	@Order(4)
	public void tocarPausarEParar() throws Exception {
		// With advance off, playback stays on the unit it was told to play, so the checks below
		// read a stable position.
		Tela.avancoAutomatico(false);
		// Plays the unit whose id follows '#' in the named SMIL file.
		nav().tocarSmilHref("cap1.smil#c1");
		Tela.clicar("Reprodução", "Parar");
		assertEquals(ControladorDeSom.PARADO, som().getEstadoLivro());
		Tela.clicar("Reprodução", "Tocar");
		assertEquals(ControladorDeSom.TOCANDO, som().getEstadoLivro());
		assertEquals("cap1.mp3", som().getAudio().getArquivoDeSom().getName());
		TextoPainel texto = janela.getTextoPainel();
		// The first highlight spans the text of the unit being played; cutting start..end and
		// trimming must give the chapter title.
		Highlight destaque = texto.getHighlighter().getHighlights()[0];
		assertEquals("Capítulo um", texto.getDocument().getText(destaque.getStartOffset(),
				destaque.getEndOffset() - destaque.getStartOffset()).trim());
		assertEquals("Capítulo um", String.valueOf(janela.getNavegacaoTopicosPainel().getJTree().getLastSelectedPathComponent()));

		// no fim do clipe toca a unidade seguinte
		Tela.avancoAutomatico(true);
		Tela.clicar("Reprodução", "Tocar");
		Tela.esperar(() -> !"c1".equals(Tela.atual()));
		Tela.clicar("Reprodução", "Pausar");
		String pausado = Tela.atual();
		// If pausing did not hold, advance could move Tela.atual during this wait and the equality
		// below would fail.
		Thread.sleep(800);
		assertEquals(ControladorDeSom.PAUSADO, som().getEstadoLivro());
		assertEquals(pausado, Tela.atual());
		Tela.clicar("Reprodução", "Parar");
		assertEquals(ControladorDeSom.PARADO, som().getEstadoLivro());
		Tela.avancoAutomatico(false);
	}

	@Test
	@Order(5)
	public void avancarVoltarSaltosInicioEFim() throws Exception {
		Tela.avancoAutomatico(false);
		// Worked path on cap1.smil: start is c1, one step forward is pg1, one step back is c1
		// again.
		Tela.clicar("Reprodução", "Tocar início do livro");
		assertEquals("c1", Tela.atual());
		Tela.clicar("Reprodução", "Avançar");
		assertEquals("pg1", Tela.atual());
		Tela.clicar("Reprodução", "Voltar");
		assertEquals("c1", Tela.atual());
		// os saltos vão de título em título da árvore, 700 ms depois do último toque
		Tela.clicar("Reprodução", "Avançar bastante");
		Tela.esperar(() -> "s11".equals(Tela.atual()));
		Thread.sleep(800);
		Tela.clicar("Reprodução", "Voltar bastante");
		Tela.esperar(() -> "c1".equals(Tela.atual()));
		// The end of the book is c2, the last title in the tree.
		Tela.clicar("Reprodução", "Tocar fim do livro");
		assertEquals("c2", Tela.atual());
		Thread.sleep(800);
		// três recuos seguidos de c2, mais do que os títulos antes dele, param no primeiro
		Tela.clicar("Reprodução", "Voltar bastante");
		Tela.clicar("Reprodução", "Voltar bastante");
		Tela.clicar("Reprodução", "Voltar bastante");
		Tela.esperar(() -> "c1".equals(Tela.atual()));
		Thread.sleep(800);
	}

	@Test
	@Order(6)
	public void nivelMostraSoAquelaProfundidadeEOsSaltosSeguem() throws Exception {
		Tela.avancoAutomatico(false);
		// sem sincronia a seleção na árvore só fala; o nó atual tem de mudar mesmo assim
		ControladorDePropriedades.getInstance().setSincronizarTextoComNavegacao(false);
		try {
			nav().tocarSmilHref("cap1.smil#s11");
			// Level 1 keeps only the two chapters, so the first chapter loses its section and
			// becomes a leaf.
			Tela.clicar("Navegação", "Níveis de navegação", "Nível 1");
			assertEquals(2, livro().getChildCount());
			assertTrue(livro().getFirstChild().isLeaf());
			// da Seção um, que some da árvore, o salto vai ao Capítulo dois
			Tela.clicar("Reprodução", "Avançar bastante");
			Tela.esperar(() -> "c2".equals(Tela.atual()));
			Thread.sleep(800);
			// The "Livro" item brings back the full tree, so the first chapter has its one section
			// again.
			Tela.clicar("Navegação", "Livro");
			assertEquals(1, livro().getFirstChild().getChildCount());
		} finally {
			ControladorDePropriedades.getInstance().setSincronizarTextoComNavegacao(true);
		}
	}

	@Test
	@Order(7)
	public void irParaPaginaEPaginaAnterior() throws Exception {
		Tela.avancoAutomatico(false);
		// Not waiting, since the page dialog is modal and would block invokeAndWait.
		Tela.clicarSemEsperar("Navegação", "Ir para a página ...");
		Window pagina = Tela.janela("Ir para a página");
		Tela.noEdt(() -> {
			Tela.achar(pagina, JFormattedTextField.class, c -> true).setText("2");
			Tela.botao(pagina, KButton.class, "Tocar").doClick();
		});
		Tela.esperar(() -> "pg2".equals(Tela.atual()));
		assertEquals("Página 2 de 2", janela.getPainelDeComando().getLblPaginaAtual().getText());
		Tela.clicar("Navegação", "Ir para página anterior");
		Tela.esperar(() -> "Página 1 de 2".equals(janela.getPainelDeComando().getLblPaginaAtual().getText()));
		assertEquals("pg1", Tela.atual());
		Thread.sleep(800);

		// uma página que o livro não tem não toca nem muda a atual, e o diálogo abre de novo
		Tela.clicarSemEsperar("Navegação", "Ir para a página ...");
		Window fora = Tela.janela("Ir para a página");
		Tela.noEdt(() -> {
			Tela.achar(fora, JFormattedTextField.class, c -> true).setText("9");
			Tela.botao(fora, KButton.class, "Tocar").doClick();
		});
		assertEquals(1, nav().getPaginaAtual());
		Tela.clicarSemEsperar("Navegação", "Ir para a página ...");
		// The method reference evaluates Tela.janela on the test thread, so waiting for the dialog
		// happens before invokeAndWait, not on the EDT.
		Tela.noEdt(Tela.janela("Ir para a página")::dispose);

		// duas próximas seguidas na página 1 de 2 param na 2
		Tela.clicar("Navegação", "Ir para próxima página");
		Tela.clicar("Navegação", "Ir para próxima página");
		Tela.esperar(() -> "Página 2 de 2".equals(janela.getPainelDeComando().getLblPaginaAtual().getText()));
		assertEquals("pg2", Tela.atual());
		Thread.sleep(800);
	}

	@Test
	@Order(8)
	public void ondeEstouFalaTituloEPagina() throws Exception {
		Tela.avancoAutomatico(false);
		nav().tocarSmilHref("cap1.smil#s11");
		// Cleared so that only speech caused by the click below can match.
		Tela.falas.clear();
		Tela.clicar("Reprodução", "Onde estou?");
		Tela.esperar(() -> Tela.falas.contains("Você está em Seção um, página 1"));
	}

	@Test
	@Order(9)
	public void semNumeroDePaginaATocadaPulaOsNumerosESegueComSom() throws Exception {
		// The change is undone in finally, since later tests expect page numbers to be read.
		ControladorDePropriedades.getInstance().getSmilCustomTest().setPageNumber(false);
		try {
			Tela.avancoAutomatico(true);
			nav().tocarSmilHref("cap1.smil#c1");
			List<String> lidos = new ArrayList<String>();
			boolean somNoQuadro = false;
			// Samples Tela.atual every 10 ms until "fim" persists. The loop has no bound of its
			// own; the class @Timeout of 60 s ends it if the end never comes.
			while (true) {
				String id = Tela.atual();
				if ("fim".equals(id)) {
					// na troca de smil o índice passa um instante fora da lista: fim é o que fica
					Thread.sleep(100);
					if ("fim".equals(Tela.atual())) {
						break;
					}
					continue;
				}
				// Adds an id only when it differs from the last one recorded, so lidos holds the
				// sequence of units, not every sample. When lidos is empty, the comparison is with
				// null and the first id is always added.
				if (!id.equals(lidos.isEmpty() ? null : lidos.get(lidos.size() - 1))) {
					lidos.add(id);
				}
				// s11 vem depois de um número pulado no mesmo mp3: o clipe dele tem de abrir a linha
				somNoQuadro |= id.equals("q1a") && som().getAudio().getSourceDataLine().isOpen();
				Thread.sleep(10);
			}
			// pg1 and pg2 are absent because page numbers are skipped.
			assertEquals(List.of("c1", "s11", "q1a", "q1b", "c2", "p2"), lidos);
			assertTrue(somNoQuadro);
		} finally {
			Tela.avancoAutomatico(false);
			ControladorDePropriedades.getInstance().getSmilCustomTest().setPageNumber(true);
		}
	}

	@Test
	@Order(10)
	public void marcadoresCriarListarTocarExportarApagarEImportar(@TempDir Path dir) throws Exception {
		ControladorDeMarcacao marcacao = ControladorDeMarcacao.getInstance();
		Tela.avancoAutomatico(true);
		nav().tocarSmilHref("cap1.smil#s11");
		// Ctrl+M com o livro tocando: o diálogo abre e pausa o livro
		Tela.clicar("Marcadores", "Marcar...");
		Window dialogo = Tela.janela("Marcar");
		// The paused unit when the dialog opened; the saved URI must end with this id.
		String marcado = Tela.atual();
		// Quotes in the title check escaping as &quot; in the XML. The & and < in the description
		// check that it comes back unchanged.
		String titulo = "Marcação \"um\"";
		Tela.noEdt(() -> {
			// The two text fields are told apart by component name, not by position.
			Tela.achar(dialogo, KTextField.class, c -> "Título do marcador".equals(c.getName())).setText(titulo);
			Tela.achar(dialogo, KTextField.class, c -> "Descrição do marcador".equals(c.getName())).setText("Tom & Jerry <b>");
			Tela.botao(dialogo, KButton.class, "Marcar").doClick();
		});
		assertTrue(marcacao.getMarcadorDePagina().getXmlDoMarcador()
				.matches("(?s).*<bookmark label=\"Marcação &quot;um&quot;\">\n<ncxRef>livro.ncx#nav[0-9_]+</ncxRef>\n<URI>cap[12].smil#" + marcado + "</URI>.*"));
		assertEquals("Tom & Jerry <b>", marcacao.descobrirDescricao(titulo));
		// fechado o diálogo, o livro segue
		Tela.esperar(() -> !marcado.equals(Tela.atual()));
		Tela.avancoAutomatico(false);
		Tela.clicar("Reprodução", "Parar");

		Tela.clicar("Marcadores", "Restaurar...");
		// Restaurar switches the left tabs to index 1, the bookmarks tree.
		assertEquals(1, janela.getTabsPanelLeft().getSelectedIndex());
		XmlTreeNode marcador = (XmlTreeNode) ((XmlTreeNode) janela.getNavegacaoMarcadores().getTreeModel().getRoot()).getFirstChild();
		assertEquals(titulo, marcador.toString());
		// Moving to p2 first proves that navegarPara, not the earlier position, puts playback back
		// on the marked unit.
		nav().tocarSmilHref("cap2.smil#p2");
		Tela.noEdt(() -> {
			try {
				// navegarPara declares a checked exception; it is wrapped because a Runnable
				// cannot throw one, and invokeAndWait rethrows it to the test.
				Dirce.navegarPara(marcador);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		assertEquals(marcado, Tela.atual());

		// Uses this test's own @TempDir, separate from the class home.
		File bmk = dir.resolve("meus.bmk").toFile();
		marcacao.exportarMarcadores(bmk);
		// Deleting and then importing the exported file must restore the label, the tree node and
		// the raw description.
		marcacao.apagarMarcador(titulo);
		assertFalse(marcacao.getMarcadorDePagina().getXmlDoMarcador().contains("Marcação"));
		marcacao.importarMarcadores(bmk);
		assertTrue(marcacao.getMarcadorDePagina().getXmlDoMarcador().contains("<bookmark label=\"Marcação &quot;um&quot;\">"));
		assertEquals(titulo, ((XmlTreeNode) janela.getNavegacaoMarcadores().getTreeModel().getRoot()).getFirstChild().toString());
		assertEquals("Tom & Jerry <b>", marcacao.descobrirDescricao(titulo));
	}

	@Test
	@Order(11)
	public void recentesReabremOLivro() throws Exception {
		// Holds the old first chapter node; assertNotSame below shows the recent entry rebuilt the
		// tree, not reused it.
		Object antes = livro().getFirstChild();
		Dirce.executou = false;
		// The recent item is labelled with the file name and the book title.
		Tela.clicar("Arquivo", "Recentes", "livro.opf - Livro Três");
		Tela.esperar(() -> Dirce.executou);
		assertNotSame(antes, livro().getFirstChild());
		assertEquals("Capítulo um", livro().getFirstChild().toString());
	}

	@Test
	@Order(12)
	public void bibliotecaListaOsLivrosDaPastaEAbreUm() throws Exception {
		Tela.clicarSemEsperar("Arquivo", "Abrir biblioteca...");
		Window biblioteca = Tela.janela("Gerenciar biblioteca");
		// a lista dos livros muda só pelo EDT, mesmo com a busca em outra thread
		KList achados = Tela.achar(biblioteca, KList.class, l -> true);
		// Each model event records whether it arrived on the EDT; exactly one event, raised on the
		// EDT, is expected.
		List<Boolean> noEdt = Collections.synchronizedList(new ArrayList<Boolean>());
		achados.getModel().addListDataListener(new ListDataListener() {
			public void intervalAdded(ListDataEvent e) {
				noEdt.add(SwingUtilities.isEventDispatchThread());
			}

			public void intervalRemoved(ListDataEvent e) {
				noEdt.add(SwingUtilities.isEventDispatchThread());
			}

			public void contentsChanged(ListDataEvent e) {
				noEdt.add(SwingUtilities.isEventDispatchThread());
			}
		});
		// invokeLater because the folder chooser is modal. The method reference finds the button
		// on the test thread first.
		SwingUtilities.invokeLater(Tela.botao(biblioteca, KButton.class, "Adicionar pasta")::doClick);
		Window escolha = Tela.janela("Selecionar");
		// um clique na pasta do livro, mostrada na pasta acima dela, e Abrir
		Tela.noEdt(() -> {
			// Selecting the folder above daisy3 lists daisy3 as a button, which then gets a single
			// click (click count 1).
			Tela.achar(escolha, KFileChooser.class, f -> true).setSelectedFile(opf.getParentFile().getParentFile());
			KButton pasta = Tela.botao(escolha, KButton.class, "daisy3");
			pasta.dispatchEvent(new MouseEvent(pasta, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 1, 1, 1, false));
		});
		KTextField nome = Tela.achar(escolha, KTextField.class, c -> true);
		// The click fills the name field asynchronously, so the test waits for it before pressing
		// Abrir.
		Tela.esperar(() -> "daisy3".equals(nome.getText()));
		Tela.noEdt(Tela.botao(escolha, KButton.class, "Abrir")::doClick);
		JTree livros = janela.getNavegacaoBiblioteca().getjTree();
		// The library tree's root must end up with exactly one child, the book found in the
		// folder.
		Tela.esperar(() -> livros.getModel().getChildCount(livros.getModel().getRoot()) == 1);
		assertEquals(List.of(true), noEdt);

		// um modelo novo na lista é o que ela mostra e fala ao selecionar
		DefaultListModel<String> novo = new DefaultListModel<String>();
		novo.addElement("/outro/livro.opf");
		Tela.falas.clear();
		Tela.noEdt(() -> {
			// After setModel2, the list must show and select from the new model, and selecting
			// must speak the value.
			achados.setModel2(novo);
			achados.setSelectedIndex(0);
		});
		assertEquals("/outro/livro.opf", achados.getSelectedValue());
		assertTrue(Tela.falas.contains("/outro/livro.opf"));
		Tela.noEdt(biblioteca::dispose);
		assertEquals("livro.opf", String.valueOf(livros.getModel().getChild(livros.getModel().getRoot(), 0)));

		// Enter no livro da aba Biblioteca
		Object antes = livro().getFirstChild();
		Dirce.executou = false;
		Tela.noEdt(() -> {
			livros.setSelectionRow(1);
			// keyPressed is called directly with a synthetic Enter, so no keyboard focus is
			// needed.
			janela.getNavegacaoBiblioteca().keyPressed(new KeyEvent(livros, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ENTER, '\n'));
		});
		Tela.esperar(() -> Dirce.executou);
		assertNotSame(antes, livro().getFirstChild());
		// Opening from the library switches the left tabs back to index 0.
		assertEquals(0, janela.getTabsPanelLeft().getSelectedIndex());
	}

	@Test
	@Order(13)
	public void volumeMudaLivroEEspeakFalaESalva() throws Exception {
		// o nível 1 salvo vale desde o começo, sem a barra avisar mudança
		assertEquals(0.1f, som().getVolume());
		Tela.falas.clear();
		// One step up gives level 2: bar value 2, volume 0.2f for the book and its audio, 20 for
		// espeak (level times 10).
		Tela.clicar("Controle", "Aumentar volume");
		assertEquals(2, janela.getPainelDeComando().getBarraDeVolume().getValue());
		assertEquals(0.2f, som().getVolume());
		assertEquals(0.2f, som().getAudio().getVolume());
		assertEquals(20f, som().getEspeak().getVolume(), 0.01f);
		Tela.esperar(() -> Tela.falas.contains("Volume nível 2"));
		// Read from disk right after the click, so the level is saved at once, not only on exit.
		assertEquals("2", salvas().getProperty("volume"));
		Tela.clicar("Controle", "Diminuir volume");
		assertEquals(0.1f, som().getVolume());
	}

	@Test
	@Order(14)
	public void zoomContrastePadraoETravarTela() throws Exception {
		TextoPainel texto = janela.getTextoPainel();
		// Two steps up and one down from zoom 0 leave "1"; restoring defaults brings back "0".
		Tela.clicar("Controle", "Aumentar Fonte");
		Tela.clicar("Controle", "Aumentar Fonte");
		Tela.clicar("Controle", "Diminuir Fonte");
		assertEquals("1", ControladorDePropriedades.getInstance().getZoom());
		Tela.clicar("Controle", "Alto contraste");
		assertEquals(Color.BLACK, texto.getBackground());
		Tela.clicar("Controle", "Restaurar padrão de exibição");
		assertEquals(Color.WHITE, texto.getBackground());
		assertEquals("0", ControladorDePropriedades.getInstance().getZoom());
		Tela.clicar("Controle", "Travar tela");
		assertTrue(texto.isTravarTela());
		Tela.clicar("Controle", "Destravar tela");
		assertFalse(texto.isTravarTela());
	}

	@Test
	@Order(15)
	public void linkNoTextoTocaODestino() throws Exception {
		Tela.avancoAutomatico(false);
		nav().tocarSmilHref("cap2.smil#p2");
		TextoPainel texto = janela.getTextoPainel();
		HTMLDocument doc = (HTMLDocument) texto.getDocument();
		// The start of the first A element locates its character element, whose A attribute set
		// holds the HREF.
		Element link = doc.getCharacterElement(doc.getIterator(HTML.Tag.A).getStartOffset());
		String href = (String) ((AttributeSet) link.getAttributes().getAttribute(HTML.Tag.A)).getAttribute(HTML.Attribute.HREF);
		assertEquals("cap1.smil#s11", href);
		// An ACTIVATED event is fired with a null URL and the href as description; after it,
		// playback must be on s11.
		Tela.noEdt(() -> texto.fireHyperlinkUpdate(new HyperlinkEvent(texto, HyperlinkEvent.EventType.ACTIVATED, null, href, link)));
		assertEquals("s11", Tela.atual());

		// uma página .htm, sem raiz dtbook, é mostrada como as .html; depois o texto do livro volta
		File htm = casa.resolve("pagina.htm").toFile();
		Files.writeString(htm.toPath(), "<?xml version=\"1.0\"?><html><body><p>Texto da página htm.</p></body></html>");
		// Switching to a plain .htm page and back must show each text and then the book again.
		texto.setPage(htm);
		assertEquals("Texto da página htm.", texto(texto).trim());
		texto.setPage(new File(opf.getParentFile(), "livro.xml"));
		assertTrue(texto(texto).contains("Primeira linha do quadro."));
	}

	@Test
	@Order(16)
	public void focoNoBotaoFalaORotuloSemPrenderAJanela() throws Exception {
		KButton tocar = janela.getPainelDeComando().getBtnPlay();
		Tela.falas.clear();
		// The focus listeners run on the EDT and must return within 0.5 s; the speech itself is
		// awaited afterwards.
		long inicio = System.nanoTime();
		Tela.noEdt(() -> {
			// Each listener is called directly rather than requesting focus, which would depend on
			// window focus.
			for (FocusListener l : tocar.getFocusListeners()) {
				l.focusGained(new FocusEvent(tocar, FocusEvent.FOCUS_GAINED));
			}
		});
		assertTrue(System.nanoTime() - inicio < 500000000L);
		Tela.esperar(() -> Tela.falas.contains("Tocar"));

		// a caixa de seleção fala uma vez por clique, não ao passar o mouse, armar ou apertar
		KCheckBox caixa = new KCheckBox("Caixa");
		Tela.falas.clear();
		Tela.noEdt(() -> {
			ButtonModel m = caixa.getModel();
			m.setRollover(true);
			m.setArmed(true);
			m.setPressed(true);
			m.setPressed(false);
			m.setArmed(false);
			m.setRollover(false);
		});
		assertTrue(caixa.isSelected());
		assertEquals(List.of("Caixa ligado"), Tela.falas.stream().filter(f -> f.startsWith("Caixa")).toList());
	}

	@Test
	@Order(17)
	public void preferenciasSalvasSaoLidasNaPartidaSeguinte() throws Exception {
		Tela.clicarSemEsperar("Controle", "Preferências...");
		Window pref = Tela.janela("Preferências de Reprodução");
		Tela.noEdt(() -> {
			// Turns off interface sound, sync and page numbers, and picks speed 7 in the combo
			// with 10 items.
			Tela.botao(pref, KCheckBox.class, "Som da interface").doClick();
			Tela.botao(pref, KCheckBox.class, "Sincronizar navegação com texto").doClick();
			Tela.botao(pref, KCheckBox.class, "Ler número da página").doClick();
			Tela.achar(pref, KComboBox.class, c -> c.getItemCount() == 10).setSelectedItem("7");
			pref.dispose();
		});
		// With the default close operation off, Sair can save without the shared frame being
		// closed by that operation.
		janela.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		Tela.clicar("Arquivo", "Sair");

		// a partida seguinte cria o controlador de novo, lendo ~/.dirce
		Field instancia = ControladorDePropriedades.class.getDeclaredField("instance");
		instancia.setAccessible(true);
		ControladorDePropriedades atual = ControladorDePropriedades.getInstance();
		instancia.set(null, null);
		ControladorDePropriedades lidas = ControladorDePropriedades.getInstance();
		instancia.set(null, atual);
		assertEquals("nao", lidas.getPropriedades().getProperty("tocarInterface"));
		assertFalse(lidas.getSincronizarTextoComNavegacao());
		assertFalse(lidas.getSmilCustomTest().getPageNumber());
		assertEquals("7", lidas.getVelocidadeTTS());

		// Switches the changed preferences back on in memory for the tests that follow.
		som().setFalarInterface(true);
		atual.setFalarInterface(true);
		atual.setSincronizarTextoComNavegacao(true);
		atual.getSmilCustomTest().setPageNumber(true);
	}

	@Test
	@Order(18)
	public void ajudaSobreESairQueSalva() throws Exception {
		Tela.clicar("Ajuda", "Ajuda...");
		Window ajuda = Tela.janela("Dirce - Ajuda");
		JTextPane pagina = Tela.achar(ajuda, JTextPane.class, p -> true);
		// The help page loads asynchronously and texto can throw, so a failed read counts as not
		// ready yet.
		Tela.esperar(() -> {
			try {
				return texto(pagina).contains("Arquivo (Alt+A)");
			} catch (Exception e) {
				return false;
			}
		});
		Tela.noEdt(ajuda::dispose);
		Tela.clicar("Ajuda", "Sobre o Dirce");
		Window sobre = Tela.janela("Sobre o Dirce");
		assertTrue(Tela.achar(sobre, KLabel.class, l -> true).getText().contains("Versão: 1.0"));
		Tela.noEdt(() -> Tela.botao(sobre, KButton.class, "OK").doClick());

		File prop = casa.resolve(".dirce/prop.drc").toFile();
		// Deleting the file means the versao read after Sair can only come from Sair saving again.
		assertTrue(prop.delete());
		janela.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		Tela.clicar("Arquivo", "Sair");
		assertEquals("490", salvas().getProperty("versao"));
	}
}
