package br.org.brilemex.editordirce;

import static org.junit.jupiter.api.Assertions.fail;

import br.org.brilemex.dirce.modelo.XmlTreeNode;
import br.org.brilemex.dirce.swing.KLabel;
import br.org.brilemex.editordirce.ui.EditorDeCodigo;
import br.org.brilemex.editordirce.ui.MainFrameEditor;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.io.File;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * Faz nos testes o que o usuário faz no editor: escolhe itens de menu, aperta teclas, preenche e
 * responde os diálogos e espera o que o programa faz em outras threads.
 */
class Usuario {

	/** O editor iniciado como num programa novo, com user.home na pasta temporária dir. */
	static File iniciarEditor(File dir) {
		System.setProperty("user.home", dir.getPath());
		EditorDirce.iniciar();
		return dir;
	}

	static MainFrameEditor tela() {
		return EditorDirce.getMainFrameEditor();
	}

	static EditorDeCodigo editor() {
		return tela().getPainelDeEditores().getEditorDeCodigo();
	}

	static File recurso(String nome) throws URISyntaxException {
		return new File(Usuario.class.getResource("/editor/" + nome).toURI());
	}

	static <T> T naEdt(Callable<T> c) throws Exception {
		if (SwingUtilities.isEventDispatchThread())
			return c.call();
		FutureTask<T> t = new FutureTask<T>(c);
		SwingUtilities.invokeAndWait(t);
		return t.get();
	}

	static void esperar(Callable<Boolean> condicao) throws Exception {
		long fim = System.currentTimeMillis() + 30000;
		while (!naEdt(condicao)) {
			if (System.currentTimeMillis() > fim)
				fail("tempo esgotado");
			Thread.sleep(50);
		}
	}

	/** Clica o item do menu (ou do submenu) na thread do Swing; volta quando a ação acaba. */
	static void menu(String menu, String item) throws Exception {
		menu(tela(), menu, item);
	}

	static void menu(JFrame janela, String menu, String item) throws Exception {
		for (JMenu m : todos(janela.getJMenuBar(), JMenu.class))
			if (m.getText().equals(menu))
				for (JMenuItem i : todos(m.getPopupMenu(), JMenuItem.class))
					if (i.getText().equals(item)) {
						clicar(i);
						return;
					}
		fail(menu + " › " + item);
	}

	static void clicar(AbstractButton botao) throws Exception {
		SwingUtilities.invokeAndWait(botao::doClick);
	}

	static void clicar(Container janela, String texto) throws Exception {
		for (AbstractButton b : todos(janela, AbstractButton.class))
			if (texto.equals(b.getText()) || texto.equals(b.getName())) {
				clicar(b);
				return;
			}
		fail(texto);
	}

	/** Aperta a tecla no componente, para os seus KeyListeners, com ele ou não em foco. */
	static void tecla(Component c, int codigo) throws Exception {
		KeyEvent tecla = new KeyEvent(c, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, codigo,
				KeyEvent.CHAR_UNDEFINED);
		SwingUtilities.invokeAndWait(() -> {
			for (KeyListener ouvinte : c.getKeyListeners())
				ouvinte.keyPressed(tecla);
		});
	}

	static <T> List<T> todos(Container pai, Class<T> tipo) {
		List<T> lista = new ArrayList<T>();
		for (Component c : pai instanceof JMenu ? ((JMenu) pai).getMenuComponents() : pai.getComponents()) {
			if (tipo.isInstance(c))
				lista.add(tipo.cast(c));
			if (c instanceof Container)
				lista.addAll(todos((Container) c, tipo));
		}
		return lista;
	}

	static Window janela(String titulo) throws Exception {
		long fim = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < fim) {
			for (Window w : Window.getWindows())
				if (w.isShowing() && (w instanceof Dialog && titulo.equals(((Dialog) w).getTitle())
						|| w instanceof Frame && titulo.equals(((Frame) w).getTitle())))
					return w;
			Thread.sleep(50);
		}
		throw new AssertionError("janela " + titulo);
	}

	interface Passo {
		void fazer() throws Exception;
	}

	/** Faz os passos em outra thread, enquanto a de teste fica presa num diálogo modal. */
	static Future<Void> enquanto(Passo passo) {
		return CompletableFuture.runAsync(() -> {
			try {
				passo.fazer();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
	}

	/**
	 * Espera, em outra thread, o diálogo com o botão dado, escreve o texto no seu campo (se não for
	 * null) e clica o botão; o futuro dá o texto do diálogo.
	 */
	static Future<String> responder(String botao, String texto) {
		return CompletableFuture.supplyAsync(() -> {
			try {
				long fim = System.currentTimeMillis() + 20000;
				while (System.currentTimeMillis() < fim) {
					for (Window w : Window.getWindows())
						for (AbstractButton b : w.isShowing() ? todos(w, AbstractButton.class)
								: new ArrayList<AbstractButton>())
							if (botao.equals(b.getText())) {
								String mensagem = naEdt(() -> {
									if (texto != null)
										todos(w, JTextField.class).get(0).setText(texto);
									StringBuilder s = new StringBuilder();
									for (KLabel l : todos(w, KLabel.class))
										s.append(l.getText());
									return s.toString();
								});
								SwingUtilities.invokeLater(b::doClick);
								return mensagem;
							}
					Thread.sleep(50);
				}
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
			throw new AssertionError("diálogo com " + botao);
		});
	}

	/** Responde o seletor de arquivos, que abre na pasta do último arquivo escolhido. */
	static Future<String> escolher(File arquivo) {
		EditorDirce.getControladorDePropriedades().setRecentPathFileChooser(arquivo.getParent());
		return responder("Abrir", arquivo.getName());
	}

	/** Espera o projeto de título dado terminar de abrir. */
	static void aberto(String titulo) throws Exception {
		esperar(() -> EditorDirce.executou && tela().getTitle().equals("Editor Dirce - " + titulo));
	}

	/** Arquivo › Novo Projeto, preenchido como o usuário, até o projeto abrir. */
	static File novoProjeto(File pasta, String titulo, String nome) throws Exception {
		menu("Arquivo", "Novo Projeto...");
		clicar(preencherNovoProjeto(pasta, titulo, nome), "Criar Projeto");
		aberto(titulo);
		return new File(pasta, nome);
	}

	/** O diálogo Novo Projeto aberto, com os campos preenchidos. */
	static Window preencherNovoProjeto(File pasta, String titulo, String nome) throws Exception {
		Window dialogo = janela("Novo Projeto");
		naEdt(() -> {
			List<JTextField> campos = todos(dialogo, JTextField.class);
			campos.get(0).setText(titulo);
			campos.get(1).setText(nome);
			campos.get(2).setText(pasta.getPath());
			return null;
		});
		return dialogo;
	}

	/** Preenche o diálogo Criar capítulo aberto pelo menu ou pelo Insert, até o capítulo abrir. */
	static void nomearCapitulo(String nome) throws Exception {
		Window dialogo = janela("Criar capítulo");
		naEdt(() -> {
			todos(dialogo, JTextField.class).get(0).setText(nome);
			return null;
		});
		clicar(dialogo, "Criar");
		esperar(() -> tela().getPainelDeEditores().getNavPointCarregado() != null
				&& nome.equals(tela().getPainelDeEditores().getNavPointCarregado().getTitulo()));
	}

	static void criarCapitulo(String nome) throws Exception {
		menu("Projeto", "Criar Capítulo");
		nomearCapitulo(nome);
	}

	static TreePath caminho(JTree arvore, String rotulo) {
		Enumeration<?> e = ((XmlTreeNode) arvore.getModel().getRoot()).preorderEnumeration();
		while (e.hasMoreElements()) {
			TreeNode no = (TreeNode) e.nextElement();
			if (no.toString().equals(rotulo))
				return new TreePath(((XmlTreeNode) no).getPath());
		}
		throw new AssertionError(rotulo);
	}

	/** Seleciona o nó da árvore, como um clique. */
	static void selecionar(JTree arvore, String rotulo) throws Exception {
		naEdt(() -> {
			arvore.setSelectionPath(caminho(arvore, rotulo));
			return null;
		});
	}

	/** Os rótulos da árvore em pré-ordem, com um espaço de recuo por nível. */
	static List<String> rotulos(JTree arvore) throws Exception {
		return naEdt(() -> {
			List<String> lista = new ArrayList<String>();
			Enumeration<?> e = ((XmlTreeNode) arvore.getModel().getRoot()).preorderEnumeration();
			e.nextElement();
			while (e.hasMoreElements()) {
				XmlTreeNode no = (XmlTreeNode) e.nextElement();
				lista.add(" ".repeat(no.getLevel() - 1) + no);
			}
			return lista;
		});
	}

	/** Digita o texto no fim do editor de código, uma tecla por vez. */
	static void digitar(String texto) throws Exception {
		naEdt(() -> {
			editor().setCaretPosition(editor().getDocument().getLength());
			for (char c : texto.toCharArray())
				editor().replaceSelection(String.valueOf(c));
			return null;
		});
	}

	/** Seleciona no editor de código a última ocorrência do trecho. */
	static void selecionarTexto(String trecho) throws Exception {
		naEdt(() -> {
			int i = editor().getText().lastIndexOf(trecho);
			editor().select(i, i + trecho.length());
			return null;
		});
	}

	/** Enter no áudio da aba Áudio e arrasto do mouse nas ondas de x1 a x2 pixels. */
	static void marcarTrecho(String audio, int x1, int x2) throws Exception {
		JTree arvore = tela().getNavegacaoAudioPainelEditor().getjTree();
		selecionar(arvore, audio);
		tecla(arvore, KeyEvent.VK_ENTER);
		Component ondas = tela().getTimeLineEditor().getGlassPaneListener();
		SwingUtilities.invokeAndWait(() -> {
			ondas.dispatchEvent(new MouseEvent(ondas, MouseEvent.MOUSE_PRESSED, 0, 0, x1, 50, 1, false));
			ondas.dispatchEvent(new MouseEvent(ondas, MouseEvent.MOUSE_DRAGGED, 0,
					InputEvent.BUTTON1_DOWN_MASK, x2, 50, 0, false));
		});
	}

	/** Arquivo › Salvar, até o projeto ficar salvo. */
	static void salvar() throws Exception {
		menu("Arquivo", "Salvar");
		esperar(() -> !EditorDirce.salvando && EditorDirce.getControladorDeRecursos().isSalvo());
	}

	/** Um projeto salvo com dois capítulos, cada um com uma frase e um trecho de fala.mp3. */
	static File livroDeDoisCapitulos(File pasta) throws Exception {
		File projeto = novoProjeto(pasta, "Dois Capitulos", "livro");
		Future<String> seletor = escolher(recurso("fala.mp3"));
		menu("Projeto", "Importar áudio...");
		seletor.get();
		String[][] capitulos = { { "Um", "Primeira frase." }, { "Dois", "Segunda frase." } };
		for (int i = 0; i < 2; i++) {
			criarCapitulo(capitulos[i][0]);
			digitar("\n" + capitulos[i][1]);
			selecionarTexto(capitulos[i][1]);
			marcarTrecho("fala.mp3", i * 100, i * 100 + 100);
			menu("Marcação", "Marcar Frase");
		}
		salvar();
		return projeto;
	}

	/** Arrasta com o mouse o nó de para cima do nó alvo, com a árvore à vista. */
	static void arrastar(JTree arvore, String de, String alvo) throws Exception {
		Point[] pontos = naEdt(() -> {
			Point origem = arvore.getLocationOnScreen();
			Rectangle a = arvore.getPathBounds(caminho(arvore, de));
			Rectangle b = arvore.getPathBounds(caminho(arvore, alvo));
			return new Point[] { new Point(origem.x + a.x + 10, origem.y + (int) a.getCenterY()),
					new Point(origem.x + b.x + 10, origem.y + (int) b.getCenterY()) };
		});
		Robot robo = new Robot();
		robo.setAutoDelay(40);
		robo.mouseMove(pontos[0].x, pontos[0].y);
		robo.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		for (int i = 1; i <= 10; i++)
			robo.mouseMove(pontos[0].x + (pontos[1].x - pontos[0].x) * i / 10 + 2,
					pontos[0].y + (pontos[1].y - pontos[0].y) * i / 10);
		robo.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		robo.waitForIdle();
	}
}
