/*
 * Runs the editor end to end through its menus, keys, dialogs and Swing components, with each test
 * creating its own project under one temporary folder. The tests drive the shared main window
 * through the Usuario helpers. Dialogs are answered by futures registered before the action that
 * opens them. Results are checked by reading the saved xml, smil, ncx, opf and drc files as text
 * or regex. Swing state is read and changed on the event thread through naEdt. After each test,
 * arrumar closes leftover windows and saves pending changes, so a failed test does not block the
 * next one.
 */
package br.org.brilemex.editordirce;

import static br.org.brilemex.editordirce.Usuario.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.org.brilemex.audio.SomGrafico;
import br.org.brilemex.dirce.controle.ControladorDePropriedades;
import br.org.brilemex.dirce.swing.KSlider;
import br.org.brilemex.editordirce.ui.EditorDeCodigo;
import br.org.brilemex.editordirce.ui.EditorTextPane;
import br.org.brilemex.editordirce.ui.EditorVisual;
import br.org.brilemex.editordirce.ui.timeLine.TimeLineEditor;
import br.org.brilemex.editordirce.util.OrganizadorDeLabels;

import java.awt.Color;
import java.awt.Window;
import java.awt.datatransfer.Clipboard;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;
import java.io.StringReader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JMenuBar;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;
import org.xml.sax.InputSource;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Os trabalhos do editor feitos como o usuário os faz, pelos menus e teclas, cada um num projeto
 * novo.
 */
public class EditorDirceTest {

	/**
	 * Base folder returned by iniciarEditor. Projects are created in it, and the editor's .dirce
	 * preference files are read from it later.
	 */
	private static File pasta;

	@BeforeAll
	static void iniciar(@TempDir File dir) {
		pasta = Usuario.iniciarEditor(dir);
	}

	/** Um trabalho que falhou no meio não deixa diálogo aberto nem alteração por salvar. */
	@AfterEach
	void arrumar() throws Exception {
		// Disposing through invokeAndWait makes every stray window gone before the next test
		// starts. The main window is skipped because all tests share it.
		for (Window w : Window.getWindows())
			if (w != tela() && w.isShowing())
				SwingUtilities.invokeAndWait(w::dispose);
		// Saving here keeps unsaved changes from one test from carrying into the next test's
		// actions.
		if (!EditorDirce.getControladorDeRecursos().isSalvo())
			salvar();
	}

	private static String ler(File arquivo) throws Exception {
		// Files are read whole as UTF-8 because the saved texts contain accented characters such
		// as in "Gráfico".
		return new String(Files.readAllBytes(arquivo.toPath()), "UTF-8");
	}

	@Test
	public void iniciarAbreAJanelaComOsMenus() {
		JMenuBar barra = EditorDirce.getMainFrameEditor().getJMenuBar();
		List<String> menus = new ArrayList<String>();
		for (int i = 0; i < barra.getMenuCount(); i++) {
			menus.add(barra.getMenu(i).getText());
		}
		// Checks the exact order of the seven top-level menus.
		assertEquals(List.of("Arquivo", "Editar", "Controle", "Reprodução", "Projeto", "Marcação", "Ajuda"), menus);
	}

	@Test
	public void novoProjetoCriaAPastaESobrescreveSemRestos() throws Exception {
		File projeto = novoProjeto(pasta, "Livro Novo", "novo");
		for (String nome : List.of("novo.xml", "novo.ncx", "novo.smil", "novo.opf", "novo.res", "novo.drc", "img", "audio"))
			assertTrue(new File(projeto, nome).exists(), nome);
		File velha = new File(projeto, "img/velha.png");
		// A one-byte stray file in img marks the old folder. If it is gone after the second
		// creation, the folder was recreated rather than merged.
		Files.write(velha.toPath(), new byte[1]);

		// Registered before the second creation so it is ready to answer the overwrite question
		// with "Sim".
		Future<String> pergunta = responder("Sim", null);
		novoProjeto(pasta, "Livro Novo", "novo");
		assertTrue(pergunta.get().contains("Deseja sobreescrever o projeto?"), pergunta.get());
		assertFalse(velha.exists());
		assertTrue(new File(projeto, "novo.opf").exists());
	}

	@Test
	@Timeout(30)
	public void novoProjetoSemNomePedeONomeENaoApagaAPastaEscolhida() throws Exception {
		File outro = new File(pasta, "outro.txt");
		Files.write(outro.toPath(), new byte[1]);
		menu("Arquivo", "Novo Projeto...");
		// A title with an empty folder name must be refused. The unrelated file in pasta must
		// survive, showing the chosen folder is not emptied.
		Window dialogo = preencherNovoProjeto(pasta, "Sem Nome", "");
		Future<String> aviso = responder("Ok", null);
		clicar(dialogo, "Criar Projeto");
		assertTrue(aviso.get().contains("nome da pasta"), aviso.get());
		// o diálogo volta com o que foi digitado
		Window denovo = janela("Novo Projeto");
		assertEquals("Sem Nome", naEdt(() -> todos(denovo, JTextField.class).get(0).getText()));
		assertTrue(outro.exists());
	}

	@Test
	public void abreProjetoPeloSeletorEPelosRecentes() throws Exception {
		File a = novoProjeto(pasta, "Livro A", "livroA");
		novoProjeto(pasta, "Livro B", "livroB");

		// Answers the file chooser with livroA.drc. seletor.get waits until the chooser was used.
		Future<String> seletor = escolher(new File(a, "livroA.drc"));
		menu("Arquivo", "Abrir...");
		seletor.get();
		aberto("Livro A");

		// Recent projects appear in the Arquivo menu as file name, a dash, and the title.
		menu("Arquivo", "livroB.drc - Livro B");
		aberto("Livro B");
	}

	@Test
	@Timeout(180)
	public void capitulosCriadosRenomeadosApagadosEMovidosSeguemNoNcxENoManifesto() throws Exception {
		File projeto = novoProjeto(pasta, "Capitulos", "capitulos");
		JTree arvore = tela().getNavegacaoEstruturaPainelEditor().getJTree();
		criarCapitulo("Um");
		criarCapitulo("Dois");
		selecionar(arvore, "Um");
		// Insert on the selected chapter adds a new one right after it. The leading space in " Um
		// A" is part of the label the tree shows for that entry.
		tecla(arvore, KeyEvent.VK_INSERT);
		nomearCapitulo("Um A");
		assertEquals(List.of("Um", " Um A", "Dois"), rotulos(arvore));

		selecionar(arvore, "Dois");
		// Answers the F2 rename dialog with "Tres" through its Confirmar button.
		Future<String> novoNome = responder("Confirmar", "Tres");
		tecla(arvore, KeyEvent.VK_F2);
		novoNome.get();
		// o capítulo renomeado estava aberto: o editor mostra o novo título
		assertTrue(editor().getText().contains(">Tres</h1>"));

		selecionar(arvore, "Um A");
		tecla(arvore, KeyEvent.VK_DELETE);
		// Focus is put back on the structure tree before the drag.
		naEdt(() -> {
			tela().focarEstruturaDeNavegacao();
			return null;
		});
		// Dropping Tres on Um moves Tres in front of it.
		arrastar(arvore, "Tres", "Um");
		assertEquals(List.of("Tres", "Um"), rotulos(arvore));

		salvar();
		String ncx = ler(new File(projeto, "capitulos.ncx"));
		// The ncx follows the tree order, and deleted or renamed chapters leave no trace in either
		// the ncx or the opf.
		assertTrue(ncx.indexOf("<text>Tres</text>") < ncx.indexOf("<text>Um</text>"));
		assertFalse(ncx.contains("Dois") || ncx.contains("Um A"));
		String opf = ler(new File(projeto, "capitulos.opf"));
		assertTrue(opf.contains("href=\"Tres.smil\"") && opf.contains("href=\"Um.smil\""));
		assertFalse(opf.contains("Dois.smil") || opf.contains("Um_A.smil"));

		// títulos com sinais; um subtítulo no capítulo; um smil cujo nome é o fim do nome de outro
		criarCapitulo("Perguntas & Respostas");
		// The added h2 is expected back as an h1 with the same id when the chapter is revisited.
		digitar("\n<h2 id=\"parte\">Parte</h2>");
		criarCapitulo("Respostas");
		selecionar(arvore, "Perguntas & Respostas");
		assertTrue(editor().getText().contains("<h1 id=\"parte\">Parte</h1>"), editor().getText());
		selecionar(arvore, "Um");
		novoNome = responder("Confirmar", "Preço em US$ 5");
		tecla(arvore, KeyEvent.VK_F2);
		novoNome.get();
		assertTrue(editor().getText().contains(">Preço em US$ 5</h1>"), editor().getText());
		salvar();
		// The ampersand in the title is written escaped in the xml.
		assertTrue(ler(new File(projeto, "capitulos.xml")).contains(">Perguntas &amp; Respostas</h1>"));
		opf = ler(new File(projeto, "capitulos.opf"));
		// SMIL names come from the titles, with signs and spaces turned to underscores and ç to c.
		// "Perguntas & Respostas" gives three underscores, and "Preço em US$ 5" gives
		// "Preco_em_US__5". "Respostas.smil" must exist on its own even though its name ends
		// another one.
		for (String smil : List.of("Perguntas___Respostas.smil", "Respostas.smil", "Preco_em_US__5.smil"))
			assertTrue(opf.contains("href=\"" + smil + "\"") && new File(projeto, smil).exists(), smil);
	}

	@Test
	public void imagemImportadaEArrastadaParaOCodigoViraImgComNotaDoProdutor() throws Exception {
		File projeto = novoProjeto(pasta, "Imagens", "imagens");
		criarCapitulo("Figuras");
		Future<String> seletor = escolher(recurso("figura.png"));
		menu("Projeto", "Importar imagem...");
		seletor.get();
		assertTrue(new File(projeto, "img/figura.png").exists());

		// o arrasto leva ao editor de código o que a árvore de imagens exporta
		JTree imagens = todos(tela().getNavegacaoImagensPainelEditor(), JTree.class).get(0);
		// A private clipboard stands in for the drag. exportToClipboard goes through the same
		// TransferHandler a drag would use.
		Clipboard arrasto = new Clipboard("arrasto");
		// With the list's root selected, nothing is exported, so the clipboard stays empty.
		selecionar(imagens, "Lista de imagens Imagens");
		naEdt(() -> {
			imagens.getTransferHandler().exportToClipboard(imagens, arrasto, TransferHandler.COPY);
			return null;
		});
		assertNull(arrasto.getContents(null));
		selecionar(imagens, "figura.png");
		// The description includes a quote and a greater-than sign so the alt attribute's escaping
		// is checked.
		Future<String> descricao = responder("Confirmar", "Gráfico \"vendas > custos\"");
		naEdt(() -> {
			imagens.getTransferHandler().exportToClipboard(imagens, arrasto, TransferHandler.COPY);
			return editor().getTransferHandler().importData(editor(), arrasto.getContents(null));
		});
		descricao.get();
		// Captures the generated img id so the smil can be searched for a par with that id later.
		Matcher img = Pattern.compile("<img src=\"img/figura.png\" alt=\"Gráfico &quot;vendas &gt; custos&quot;\" id=\"([^\"]*)\"/>")
				.matcher(editor().getText());
		assertTrue(img.find(), editor().getText());
		assertTrue(editor().getText().contains("<prodnote"));

		// Delete on the image tree removes the file and its opf entry. The par for the img id must
		// still be in the smil.
		tecla(imagens, KeyEvent.VK_DELETE);
		salvar();
		assertTrue(ler(new File(projeto, "Figuras.smil")).matches("(?s).*<par [^>]*id=\"" + img.group(1) + "\".*"));
		assertFalse(new File(projeto, "img/figura.png").exists());
		assertFalse(ler(new File(projeto, "imagens.opf")).contains("img/figura.png"));
	}

	@Test
	public void audioImportadoMostraOndasTocaOTrechoESaiDoProjeto() throws Exception {
		File projeto = novoProjeto(pasta, "Sons", "sons");
		Future<String> seletor = escolher(recurso("fala.mp3"));
		menu("Projeto", "Importar áudio...");
		seletor.get();
		assertTrue(new File(projeto, "audio/fala.mp3").exists());

		TimeLineEditor linha = tela().getTimeLineEditor();
		// Judging by the expected times, trecho units are tens of milliseconds: 10 gives
		// 00:00:00.100 and 150 gives 00:00:01.500.
		marcarTrecho("fala.mp3", 10, 150);
		assertEquals("Linha do Tempo - fala.mp3", linha.getLabelLine().getText());
		assertEquals("00:00:00.100", linha.getIniFormatado());
		assertEquals("00:00:01.500", linha.getFimFormatado());
		clicar(linha, "Tocar");
		// Waits until playback has reached the end of the trecho at 1500 ms.
		esperar(() -> linha.getClipAtualAudio() >= 1500);

		// reabrir o projeto com um trecho tocando para o som
		salvar();
		// Plays 0 to 1.9 s and then reopens the project from the recent list. The old SomGrafico
		// must have left its internal loop.
		marcarTrecho("fala.mp3", 0, 190);
		clicar(linha, "Tocar");
		SomGrafico som = linha.getSomGrafico();
		menu("Arquivo", "sons.drc - Sons");
		aberto("Sons");
		assertFalse(som.isTocandoLoopInterno());

		JTree audios = tela().getNavegacaoAudioPainelEditor().getjTree();
		selecionar(audios, "fala.mp3");
		tecla(audios, KeyEvent.VK_DELETE);
		salvar();
		assertFalse(new File(projeto, "audio/fala.mp3").exists());
	}

	@Test
	public void marcaFraseParagrafoPaginaENotaComOTrechoDaLinhaDoTempo() throws Exception {
		File projeto = novoProjeto(pasta, "Marcas", "marcas");
		Future<String> seletor = escolher(recurso("fala.mp3"));
		menu("Projeto", "Importar áudio...");
		seletor.get();
		criarCapitulo("Marcado");

		digitar("\nUma frase com som.");
		selecionarTexto("Uma frase com som.");
		// 0 to 100 maps to the clip from 00:00:00.000 to 00:00:01.000 that the smil check expects.
		marcarTrecho("fala.mp3", 0, 100);
		menu("Marcação", "Marcar Frase");
		digitar("\nUm paragrafo.");
		selecionarTexto("Um paragrafo.");
		clicar(tela().getPainelDeEditores().getPainelDeComandos(), "Parágrafo");
		digitar("\n");
		// 100 to 150 maps to 1.0 s to 1.5 s. "Sim" answers the question about marking the page
		// with audio.
		marcarTrecho("fala.mp3", 100, 150);
		Future<String> comAudio = responder("Sim", null);
		menu("Marcação", "Marcar Página");
		comAudio.get();
		// o tipo da página escrito depois do smilref
		naEdt(() -> {
			// Adding one to the index of the quote puts the caret just after the last attribute's
			// closing quote, so page="normal" lands inside the tag after smilref.
			int fim = editor().getText().lastIndexOf("\">###</pagenum>") + 1;
			editor().select(fim, fim);
			editor().replaceSelection(" page=\"normal\"");
			return null;
		});
		digitar("\nUma nota.");
		selecionarTexto("Uma nota.");
		menu("Marcação", "Marcar Nota");
		clicar(janela("Marcar Nota"), "Criar");

		salvar();
		String xml = ler(new File(projeto, "marcas.xml"));
		assertTrue(xml.matches("(?s).*<sent [^>]*>Uma frase com som.</sent>.*<p id=\"[^\"]*\">\\s*Um paragrafo.\\s*</p>"
				+ ".*<pagenum [^>]*>2</pagenum>.*<note [^>]*>.*Uma nota.*</note>.*"), xml);
		String smil = ler(new File(projeto, "Marcado.smil"));
		assertTrue(smil.contains("clipBegin=\"00:00:00.000\" clipEnd=\"00:00:01.000\" src=\"audio/fala.mp3\""), smil);
		assertTrue(smil.contains("clipBegin=\"00:00:01.000\" clipEnd=\"00:00:01.500\" src=\"audio/fala.mp3\""), smil);
		String ncx = ler(new File(projeto, "marcas.ncx"));
		// The new page target is the last one in the pageList and points into the chapter's smil
		// by a drc_ numeric id.
		assertTrue(ncx.matches("(?s).*<content src=\"Marcado.smil#drc_[0-9]+\"/>\\s*</pageTarget>\\s*</pageList>.*"), ncx);

		// com a troca de projeto o áudio sai da linha do tempo, e o trecho marcado nele também
		marcarTrecho("fala.mp3", 0, 100);
		novoProjeto(pasta, "Sem Audio", "semaudio");
		menu("Projeto", "Criar Capítulo");
		Window dialogo = janela("Criar capítulo");
		naEdt(() -> {
			todos(dialogo, JTextField.class).get(0).setText("Com audio");
			return null;
		});
		clicar(dialogo, "Criar o capítulo com o áudio selecionado na linha do tempo?");
		Future<String> aviso = responder("Ok", null);
		clicar(dialogo, "Criar");
		// Puts the shared property back to "nao" so the ticked option does not carry into later
		// tests.
		EditorDirce.getControladorDePropriedades().setPropriedade("marcarCapituloComAudio", "nao");
		assertTrue(aviso.get().contains("Selecione o áudio"), aviso.get());
		assertEquals(List.of(), rotulos(tela().getNavegacaoEstruturaPainelEditor().getJTree()));
	}

	@Test
	public void rotulosDoAudacityViramCapituloEMarcasComSeusTrechos() throws Exception {
		File projeto = novoProjeto(pasta, "Audacity", "audacity");
		Future<String> seletor = escolher(recurso("fala.aup"));
		menu("Arquivo", "Importar audacity...");
		seletor.get();
		assertEquals(List.of("Capítulo 1"), rotulos(tela().getNavegacaoEstruturaPainelEditor().getJTree()));

		salvar();
		String xml = ler(new File(projeto, "audacity.xml"));
		// The chapter heading comes before the first sentence made from the labels.
		assertTrue(xml.indexOf("<h1") < xml.indexOf("<sent"));
		String smil = ler(new File(projeto, "Capitulo_1.smil"));
		// The labels become consecutive clips, each beginning where the previous one ends.
		assertTrue(smil.matches("(?s).*clipBegin=\"00:00:00.000\" clipEnd=\"00:00:00.100\""
				+ ".*clipBegin=\"00:00:00.100\" clipEnd=\"00:00:01.000\".*clipBegin=\"00:00:01.000\" clipEnd=\"00:00:01.100\""
				+ ".*clipBegin=\"00:00:01.100\".*"), smil);

		// o organizador de rótulos desloca também o fim de um rótulo de região
		File aup = new File(pasta, "regiao.aup");
		// A region label runs from t=1.0 to t1=2.5. The expected result, t 2.0 and t1 3.5, shows
		// both ends moved by the same 1.0.
		Files.write(aup.toPath(), "<project><tags/><labeltrack><label t=\"1.0\" t1=\"2.5\" title=\"r\"/></labeltrack></project>".getBytes("UTF-8"));
		naEdt(() -> {
			OrganizadorDeLabels.main(new String[0]);
			return null;
		});
		Window organizador = janela("Organizador de Labels");
		naEdt(() -> {
			todos(organizador, JTextField.class).get(0).setText(aup.getPath());
			todos(organizador, JSpinner.class).get(0).setValue(0.5);
			todos(organizador, JSpinner.class).get(1).setValue(1.0);
			return null;
		});
		enquanto(() -> clicar(organizador, "Ajustar"));
		// The rewritten file is polled because the adjustment is not awaited by the click.
		esperar(() -> ler(aup).contains("t=\"2.00000000\""));
		assertTrue(ler(aup).contains("t1=\"3.50000000\""), ler(aup));
	}

	@Test
	public void desfazERefazGuardandoAsDezesseisAcoesMaisNovas() throws Exception {
		novoProjeto(pasta, "Historico", "historico");
		JTree arvore = tela().getNavegacaoEstruturaPainelEditor().getJTree();
		// 17 creations followed by 16 undos: with only the 16 newest actions kept, C1's creation
		// cannot be undone. One redo then brings back C2.
		for (int i = 1; i <= 17; i++)
			criarCapitulo("C" + i);
		for (int i = 0; i < 16; i++)
			menu("Editar", "Desfazer");
		assertEquals(List.of("C1"), rotulos(arvore));
		menu("Editar", "Refazer");
		assertEquals(List.of("C1", "C2"), rotulos(arvore));
	}

	@Test
	public void pesquisaAvancaEVoltaEAsAbasMostramOMesmoCapitulo() throws Exception {
		novoProjeto(pasta, "Busca", "busca");
		criarCapitulo("Primeiro");
		digitar("\numa frase e outra frase");
		// Adding 5, the length of "frase", gives the caret position expected just after each
		// match.
		int primeira = editor().getText().indexOf("frase") + 5;
		int segunda = editor().getText().lastIndexOf("frase") + 5;
		Future<String> termo = responder("Confirmar", "frase");
		Future<String> contagem = responder("Ok", null);
		menu("Editar", "Pesquisar...");
		termo.get();
		// The count message shows both matches, and the caret is left after the first one.
		assertTrue(contagem.get().contains("2 registros encontrados."));
		assertEquals(primeira, editor().getCaretPosition());
		menu("Editar", "Próximo");
		assertEquals(segunda, editor().getCaretPosition());
		menu("Editar", "Anterior");
		assertEquals(primeira, editor().getCaretPosition());

		EditorVisual visual = tela().getPainelDeEditores().getEditorVisual();
		naEdt(() -> {
			tela().getPainelDeEditores().focarEditorVisual();
			return null;
		});
		// The visual editor shows the open chapter. After Segundo is created, it must show Segundo
		// and no longer the first chapter's text.
		assertTrue(naEdt(() -> visual.getDocument().getText(0, visual.getDocument().getLength())).contains("outra frase"));
		criarCapitulo("Segundo");
		String visto = naEdt(() -> visual.getDocument().getText(0, visual.getDocument().getLength()));
		assertTrue(visto.contains("Segundo") && !visto.contains("outra frase"), visto);

		// com outro editor de código criado, as edições de um ainda chegam à sua visualização
		EditorVisual outraVisual = naEdt(EditorVisual::new);
		// Two code editors are created, and only the first is tied to outraVisual. Offset 8 falls
		// just before "</p>" in "<p>antes</p>", so the update must reach outraVisual even though a
		// newer editor exists.
		String outroVisto = naEdt(() -> {
			EditorDeCodigo um = new EditorDeCodigo();
			new EditorDeCodigo();
			um.setEditorVisualAssociado(outraVisual);
			um.init("<p>antes</p>", true, true);
			um.insert(" depois", 8);
			um.atualizarEditorVisual();
			return outraVisual.getDocument().getText(0, outraVisual.getDocument().getLength());
		});
		assertTrue(outroVisto.contains("antes depois"), outroVisto);
	}

	@Test
	public void tabComLinhaEmBrancoEShiftEnterEmParagrafoSemAtributos() throws Exception {
		novoProjeto(pasta, "Teclas", "teclas");
		criarCapitulo("Teclado");
		digitar("\n\ta\n\n\tb");
		int inicio = editor().getText().lastIndexOf("\ta");
		// Built by hand so the event carries the Shift modifier. It is sent straight to the key
		// listeners.
		KeyEvent shiftTab = new KeyEvent(editor(), KeyEvent.KEY_PRESSED, 0, InputEvent.SHIFT_DOWN_MASK, KeyEvent.VK_TAB, '\t');
		// Shift+Tab nas três linhas: a do meio, em branco, não tem tab, e nada muda
		naEdt(() -> {
			// The selection runs from the "\ta" line to the end, covering the blank middle line.
			editor().select(inicio, editor().getDocument().getLength());
			for (KeyListener ouvinte : editor().getKeyListeners())
				ouvinte.keyPressed(shiftTab);
			return null;
		});
		assertTrue(editor().getText().endsWith("\ta\n\n\tb"), editor().getText());
		// Tab numa linha e na linha em branco que a seleção toca: as duas ganham um tab, sem se juntar
		naEdt(() -> {
			// Three characters cover "\ta\n", so the selection just touches the blank line.
			editor().select(inicio, inicio + 3);
			return null;
		});
		tecla(editor(), KeyEvent.VK_TAB);
		// Each touched line gains one tab: "\ta" becomes "\t\ta", the blank line becomes "\t", and
		// "\tb" is left alone.
		assertTrue(editor().getText().endsWith("\t\ta\n\t\n\tb"), editor().getText());

		digitar("\n<p>ola mundo</p>");
		naEdt(() -> {
			editor().setCaretPosition(editor().getText().lastIndexOf("mundo"));
			return null;
		});
		KeyEvent shiftEnter = new KeyEvent(editor(), KeyEvent.KEY_PRESSED, 0, InputEvent.SHIFT_DOWN_MASK, KeyEvent.VK_ENTER, '\n');
		// Dispatched without waiting; the result is polled with esperar below.
		SwingUtilities.invokeLater(() -> {
			for (KeyListener ouvinte : editor().getKeyListeners())
				ouvinte.keyPressed(shiftEnter);
		});
		// A <br/> must be inserted at the caret, just before "mundo", inside the paragraph.
		esperar(() -> editor().getText().contains("<p>ola <br/>mundo</p>"));

		// o mesmo no painel de texto com tabs: Ctrl+Z logo após carregar não tira o texto carregado
		EditorTextPane painel = naEdt(EditorTextPane::new);
		naEdt(() -> {
			// Ctrl+Z is looked up through the input and action maps right after loading, and the
			// loaded text must survive it. Selecting 0 to 3 covers "ab\n", so Tab gives
			// "\tab\n\t\ncd".
			painel.createNewDocument("ab\n\ncd");
			painel.getActionMap().get(painel.getInputMap().get(KeyStroke.getKeyStroke("ctrl Z"))).actionPerformed(null);
			painel.select(0, 3);
			return null;
		});
		tecla(painel, KeyEvent.VK_TAB);
		assertEquals("\tab\n\t\ncd", naEdt(painel::getText));
	}

	@Test
	public void salvarEscreveOsArquivosEODtbookValeNoDtd() throws Exception {
		File projeto = novoProjeto(pasta, "Salvo", "salvo");
		Future<String> seletor = escolher(recurso("fala.mp3"));
		menu("Projeto", "Importar áudio...");
		seletor.get();
		criarCapitulo("Inicio");
		digitar("\nFigura colada");
		digitar("\nTexto salvo.");
		selecionarTexto("Texto salvo.");
		marcarTrecho("fala.mp3", 0, 200);
		menu("Marcação", "Marcar Frase");
		// um parágrafo antes da frase, com uma figura colada de outro capítulo: seu id não tem par aqui
		selecionarTexto("Figura colada");
		clicar(tela().getPainelDeEditores().getPainelDeComandos(), "Parágrafo");
		selecionarTexto("colada");
		naEdt(() -> {
			// The pasted id "colada" has no par in this chapter's smil.
			editor().replaceSelection("<img src=\"img/figura.png\" alt=\"Figura\" id=\"colada\"/>");
			return null;
		});
		Matcher paragrafo = Pattern.compile("<p id=\"([^\"]*)\"").matcher(editor().getText());
		assertTrue(paragrafo.find());
		salvar();

		String smil = ler(new File(projeto, "Inicio.smil"));
		assertTrue(smil.contains("<text src=\"salvo.xml#"));
		// refeito na ordem do texto: o parágrafo antes do trecho da frase
		int p = smil.indexOf("id=\"" + paragrafo.group(1) + "\"");
		// The paragraph's par must come before the sentence clip, following the order of the text.
		assertTrue(p >= 0 && p < smil.indexOf("clipBegin=\"00:00:00.000\" clipEnd=\"00:00:02.000\""), smil);
		assertTrue(ler(new File(projeto, "salvo.ncx")).contains("<content src=\"Inicio.smil#"));
		String opf = ler(new File(projeto, "salvo.opf"));
		Matcher item = Pattern.compile("<item id=\"([^\"]*)\" href=\"Inicio.smil\"").matcher(opf);
		assertTrue(item.find(), opf);
		assertTrue(opf.contains("<itemref idref=\"" + item.group(1) + "\" />"));
		// The total time equals the only clip, 0 to 200, which is 2 seconds.
		assertTrue(opf.contains("name=\"dtb:totalTime\" content=\"00:00:02.000\""));
		assertTrue(ler(new File(projeto, "salvo.drc")).contains("idCont="));

		DocumentBuilderFactory fabrica = DocumentBuilderFactory.newInstance();
		// A validating parser whose error handler rethrows, so any DTD violation fails the test.
		// The DTD link is swapped for the local dtd folder copy.
		fabrica.setValidating(true);
		DocumentBuilder validador = fabrica.newDocumentBuilder();
		validador.setErrorHandler(new DefaultHandler() {
			@Override
			public void error(SAXParseException e) throws SAXParseException {
				throw e;
			}
		});
		validador.parse(new InputSource(new StringReader(ler(new File(projeto, "salvo.xml")).replace(
				"http://www.daisy.org/z3986/2005/dtbook-2005-3.dtd", new File("dtd/dtbook-2005-3.dtd").toURI().toString()))));
	}

	@Test
	public void controlaVolumeContrasteZoomPadraoEFoco() throws Exception {
		novoProjeto(pasta, "Controle", "controle");
		criarCapitulo("Visto");
		KSlider volume = tela().getPainelDeComandoEditor().getBarraDeVolume();
		int antes = volume.getValue();
		menu("Controle", "Diminuir volume");
		// One menu step lowers the slider by exactly one, and the new value is stored as the
		// "volume" property.
		assertEquals(antes - 1, volume.getValue());
		assertEquals(String.valueOf(antes - 1), EditorDirce.getControladorDePropriedades().getPropriedade("volume"));

		EditorVisual visual = tela().getPainelDeEditores().getEditorVisual();
		menu("Controle", "Alto contraste");
		assertEquals(Color.BLACK, visual.getBackground());
		menu("Controle", "Aumentar Zoom");
		// One zoom step gives "1"; restoring the default brings back "0" and a white background.
		assertEquals("1", ControladorDePropriedades.getInstance().getZoom());
		menu("Controle", "Restaurar padrão de exibição");
		assertEquals(Color.WHITE, visual.getBackground());
		assertEquals("0", ControladorDePropriedades.getInstance().getZoom());

		menu("Controle", "Focar Editor de Código");
		menu("Controle", "Focar Estrutura de Navegação");
		menu("Controle", "Focar Editor de Código");
	}

	@Test
	public void preferenciasEInformacoesDoProjetoSaoGravadas() throws Exception {
		File projeto = novoProjeto(pasta, "Preferido & Cia", "preferido");
		// The Preferences dialog is handled by enquanto while the menu action runs. It ticks two
		// options and disposes the dialog.
		Future<Void> preferencias = enquanto(() -> {
			Window dialogo = janela("Preferências");
			clicar(dialogo, "Ler número da página");
			clicar(dialogo, "Auto endentar código ao salvar?");
			SwingUtilities.invokeLater(dialogo::dispose);
		});
		menu("Controle", "Preferências");
		preferencias.get();
		// The empty task runs after the queued window events, so the save on close has happened
		// before the files are read.
		naEdt(() -> null); // o evento de janela fechada, que grava as preferências
		assertTrue(ler(new File(pasta, ".dirce/propEditor.drc")).contains("endentarAoSalvar=sim"));
		String pular = ler(new File(pasta, ".dirce/smilCustomTestEditor.xml"));
		// After the click, the stored custom test shows pageNumber as false.
		assertTrue(pular.matches("(?s).*<void property=\"pageNumber\">\\s*<boolean>false</boolean>.*"), pular);

		menu("Projeto", "Editar Informações...");
		Window informacoes = janela("Informações da publicação");
		naEdt(() -> {
			JTable tabela = todos(informacoes, JTable.class).get(0);
			// Row 6 is the entry written as dc:Creator. Column 0 enables it and column 2 holds its
			// text.
			tabela.setValueAt(true, 6, 0);
			tabela.setValueAt("Maria & \"Joana\"", 6, 2);
			return null;
		});
		clicar(informacoes, "Salvar");
		salvar();
		String opf = ler(new File(projeto, "preferido.opf"));
		// Ampersand and quotes are written escaped once in the opf.
		assertTrue(opf.contains("<dc:Creator>Maria &amp; &quot;Joana&quot;</dc:Creator>"), opf);
		// reaberto, o diálogo mostra o texto como foi escrito e o grava outra vez igual
		menu("Projeto", "Editar Informações...");
		Window denovo = janela("Informações da publicação");
		// The reopened dialog shows the unescaped text. Saving it again must not escape it twice,
		// and the title with & stays escaped once.
		assertEquals("Maria & \"Joana\"", naEdt(() -> todos(denovo, JTable.class).get(0).getValueAt(6, 2)));
		clicar(denovo, "Salvar");
		salvar();
		assertTrue(ler(new File(projeto, "preferido.opf")).contains("<dc:Title>Preferido &amp; Cia</dc:Title>"));
	}

	@Test
	public void ajudaDemonstracaoSobreESaidaQuePedeParaSalvar() throws Exception {
		menu("Ajuda", "Ajuda...");
		Window ajuda = janela("Editor Dirce - Ajuda");
		JTextPane pagina = todos(ajuda, JTextPane.class).get(0);
		// The help page fills in later, so it is polled until "Novo Projeto" appears.
		esperar(() -> pagina.getDocument().getText(0, pagina.getDocument().getLength()).contains("Novo Projeto"));
		naEdt(() -> {
			ajuda.dispose();
			return null;
		});
		menu("Ajuda", "Sobre o Editor Dirce");
		Window sobre = janela("Sobre o Editor Dirce");
		naEdt(() -> {
			sobre.dispose();
			return null;
		});

		menu("Ajuda", "Livro de demonstração...");
		aberto("Livro de demonstração");
		assertEquals(List.of("Bem-vindo"), rotulos(tela().getNavegacaoEstruturaPainelEditor().getJTree()));
		// aberto pelo .opf, mantém o contador de ids do seu .drc
		assertTrue(ler(new File("tutorialEditor/tutorialEditor.drc")).contains("idCont=6"));

		novoProjeto(pasta, "Sair", "sair");
		criarCapitulo("Nao salvo");
		// Cancelar on the unsaved-changes question must leave the main window open.
		Future<String> pergunta = responder("Cancelar", null);
		menu("Arquivo", "Sair");
		assertTrue(pergunta.get().contains("Há alterações não salvas no projeto"));
		assertTrue(tela().isDisplayable());
	}
}
