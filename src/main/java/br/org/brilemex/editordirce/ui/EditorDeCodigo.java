package br.org.brilemex.editordirce.ui;

import br.org.brilemex.dirce.controle.ControladorDeNavegacao;
import br.org.brilemex.dirce.controle.ControladorDeSom;
import br.org.brilemex.dirce.swing.KMenuItem;
import br.org.brilemex.dirce.swing.KOptionPane;
import br.org.brilemex.editordirce.EditorDirce;
import br.org.brilemex.editordirce.controle.ControladorDePropriedadesEditor;
import br.org.brilemex.editordirce.controle.ControladorDeRecursosEditor;
import br.org.brilemex.editordirce.ui.acessoriosEditor.BordaNumerada;
import br.org.brilemex.editordirce.ui.acessoriosEditor.DesfazerRefazerEditor;
import br.org.brilemex.editordirce.ui.acessoriosEditor.Tabulador;
import br.org.brilemex.editordirce.ui.acessoriosEditor.TransferHandlerEditorDeCodigo;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.InputMap;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.DefaultCaret;
import javax.swing.text.DefaultHighlighter;

import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;

public class EditorDeCodigo extends RSyntaxTextArea {
	private static final long serialVersionUID = 6418234312811197040L;

	private DefaultHighlighter.DefaultHighlightPainter painterVerde = new DefaultHighlighter.DefaultHighlightPainter(Color.GREEN);
	private DefaultHighlighter.DefaultHighlightPainter painterAmarelo = new DefaultHighlighter.DefaultHighlightPainter(Color.YELLOW);
	private EditorVisual editorVisual;

	private DocumentListenerSalvar listenerDocumento;

	private List<Integer> posicoes = new ArrayList<Integer>();
	private int contadorAvanco = 0;
	private String chave;
	private boolean alterado = true;

	private DesfazerRefazerEditor desfazerRefazerEditor;

	private Tabulador tab;

	private ControladorDePropriedadesEditor controladorDePropriedades;

	public EditorDeCodigo() {
		super();
		this.setSyntaxEditingStyle("text/xml");
		this.setEditable(true);
		// Stays hidden until init loads content.
		this.setVisible(false);
		((DefaultCaret) this.getCaret()).setUpdatePolicy(DefaultCaret.UPDATE_WHEN_ON_EDT);
		listenerDocumento = new DocumentListenerSalvar();

		this.setTransferHandler(new TransferHandlerEditorDeCodigo(this.getTransferHandler()));

		Font font = new Font("SansSerif", Font.PLAIN, 12);
		this.setBorder(new BordaNumerada(this, font));
		this.setFont(font);
		this.setTabSize(4);

		InputMap inputMap = this.getInputMap();
		final KeyStroke undo = KeyStroke.getKeyStroke(KeyEvent.VK_Z, ActionEvent.CTRL_MASK);
		final KeyStroke redo = KeyStroke.getKeyStroke(KeyEvent.VK_Y, ActionEvent.CTRL_MASK);
		inputMap.put(undo, DesfazerRefazerEditor.undoAction);
		inputMap.put(redo, DesfazerRefazerEditor.redoAction);
		desfazerRefazerEditor = new DesfazerRefazerEditor();
		this.getDocument().addUndoableEditListener(desfazerRefazerEditor);
		tab = new Tabulador(this);

		this.addKeyListener(new KeyListener() {

			public void keyPressed(KeyEvent event) {
				if (event.getKeyCode() == KeyEvent.VK_TAB) {
					boolean inseriu = tab.inserirTab(event.isShiftDown());
					if (inseriu) {
						event.consume();
					}
				}

				else if (event.isShiftDown() && event.getKeyCode() == KeyEvent.VK_ENTER) {
					adicionarQuebraDeLinha();
				} else if (event.getKeyCode() == KeyEvent.VK_ENTER) {
					// Atualiza o estado geral do editor e identa código de
					// acordo com a linha
					tab.atualizarStatusDoEditor();
					tab.inserirLinha();

					// Consumed so the default newline is not inserted on top of the one the
					// Tabulador added.
					event.consume();
				} else if (event.getKeyCode() == KeyEvent.VK_B && event.getModifiersEx() == KeyEvent.CTRL_DOWN_MASK) {
					// Ctrl+B with no other modifier wraps a non-empty selection in strong.
					if (EditorDeCodigo.this.getSelectedText() != null && !EditorDeCodigo.this.getSelectedText().isEmpty()) {
						EditorDeCodigo.this.replaceSelection("<strong>" + EditorDeCodigo.this.getSelectedText() + "</strong>");
					}
				}
			}

			public void keyReleased(KeyEvent e) {
			}

			public void keyTyped(KeyEvent e) {
			}
		});

		controladorDePropriedades = ControladorDePropriedadesEditor.getInstance();

		this.addFocusListener(new FocusListener() {

			public void focusGained(FocusEvent e) {
			}

			public void focusLost(FocusEvent e) {
				EditorDeCodigo.this.getCaret().setSelectionVisible(true);
			}
		});

		/*
		 * Se o cursor estiver em posição 0 do primeiro caractere da linha,
		 * então posicione a barra de scrolagem horizontal na posição 0
		 */
		this.addCaretListener(new CaretListener() {
			@Override
			public void caretUpdate(CaretEvent e) {
				if (EditorDeCodigo.this.getCaretOffsetFromLineStart() == 0) {
					// Resets horizontal scroll whenever the caret lands at a line start.
					PainelDeEditores.setValorScrollHorizontalEditorCodigo(0);
				}
			}
		});
	}

	public void adicionarQuebraDeLinha() {
		// Does nothing unless a nav point is loaded.
		if (EditorDirce.getMainFrameEditor().getPainelDeEditores().getNavPointCarregado() != null) {
			String txt = this.getSelectedText();
			int pos = this.getCaretPosition();

			if (!isEntreTag(this.getText(), pos, "p")) {
				KOptionPane.showMessageDialog(EditorDirce.getMainFrameEditor(), "Não é possível inserir a quebra de linha fora da tag \"p\".");
				return;
			}

			if (this.isDentroDeTag(pos, this.getText())) {
				KOptionPane.showMessageDialog(EditorDirce.getMainFrameEditor(), "Não é possível inserir a quebra de linha neste lugar.");
				return;
			}

			if (txt != null) {
				// The selected text is kept and follows the inserted break.
				this.replaceSelection("<br/>" + txt);
				this.atualizarEditorVisual();
			} else {
				this.insert("<br/>", pos);
				this.atualizarEditorVisual();
			}
		}
	}

	@Override
	protected void processKeyEvent(KeyEvent e) {
		if (controladorDePropriedades.isBloquearEdicaoTags()) {

			int position = this.getCaretPosition();
			String txt = this.getText();
			// -1 when there is no "<h", so then every caret position passes the heading check.
			int indiceH = txt.indexOf("<h");

			int code = e.getKeyCode();
			// Fora de uma tag e depois do primeiro cabeçalho, qualquer tecla é
			// aceita. Caso contrário, só passam teclas que não alteram o texto.
			if (!isDentroDeTag(position, txt) && position > indiceH) {
				super.processKeyEvent(e);
			} else if (!isPrintableChar(e.getKeyChar()) && code != KeyEvent.VK_ENTER && code != KeyEvent.VK_DELETE && code != KeyEvent.VK_BACK_SPACE && !((code == KeyEvent.VK_X || code == KeyEvent.VK_V) && e.getModifiers() == InputEvent.CTRL_MASK) && !(code == KeyEvent.VK_TAB && this.getSelectedText() == null)) {
				super.processKeyEvent(e);
			}
		} else
			super.processKeyEvent(e);
	}

	/**
	 * Testa se determinada <code>position</code> no <code>txt</code> informado
	 * está dentro de uma etiqueta (tag) HTML
	 */
	public boolean isDentroDeTag(int position, String txt) {
		// Caret is inside a tag when the nearest '<' at or before it is newer than the nearest '>'
		// before it, and the next '>' comes before any next '<'. For "<p>ab</p>": positions 1 and
		// 2 give true, 0 (before '<') and 3 (after '>') give false.
		int UltimoAbreTag = txt.lastIndexOf("<", position);
		int UltimoFechaTag = txt.lastIndexOf(">", position - 1);
		int primeiroFechaTag = txt.indexOf(">", position);
		int primeiroAbreTag = txt.indexOf("<", position);

		if (UltimoFechaTag < UltimoAbreTag && primeiroFechaTag >= UltimoFechaTag && primeiroFechaTag >= position && UltimoAbreTag <= position && (primeiroFechaTag <= primeiroAbreTag || primeiroAbreTag == -1)) {
			return true;
		}
		return false;
	}

	public boolean isDentroDeTag() {
		return isDentroDeTag(this.getCaretPosition(), this.getText());
	}

	public void fireShiftTab() {
		// Posting to the queue delivers the event after the current one, through keyPressed and so
		// to the Tabulador.
		KeyEvent kE = new KeyEvent(this, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), InputEvent.SHIFT_DOWN_MASK, KeyEvent.VK_TAB, '\t', KeyEvent.KEY_LOCATION_STANDARD);
		EventQueue filaDeEventos = this.getToolkit().getSystemEventQueue();
		filaDeEventos.postEvent(kE);
	}

	public void fireTab() {
		// Same as fireShiftTab but with no modifier (0), so the Tabulador sees a plain Tab.
		KeyEvent kE = new KeyEvent(this, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_TAB, '\t', KeyEvent.KEY_LOCATION_STANDARD);
		EventQueue filaDeEventos = this.getToolkit().getSystemEventQueue();
		filaDeEventos.postEvent(kE);
	}

	private boolean isPrintableChar(char c) {
		Character.UnicodeBlock block = Character.UnicodeBlock.of(c);
		return (!Character.isISOControl(c)) && c != KeyEvent.CHAR_UNDEFINED && block != null && block != Character.UnicodeBlock.SPECIALS;
	}

	/**
	 * True when, before position, the count of "<tag " and "<tag>" openings differs from the count
	 * of "</tag>" closings. "<p class='x'>ab</p>" at 14 and "<p>ab</p>" at 4 give 1 and 0, so true.
	 */
	public boolean isEntreTag(String conteudo, int position, String tag) {
		int abertas = 0, fechadas = 0, index = 0;
		while (index != -1 && index < position) {
			// The nearer of "<tag " and "<tag>", so an opening tag without attributes counts too.
			int comAtributos = conteudo.indexOf("<" + tag + " ", index), semAtributos = conteudo.indexOf("<" + tag + ">", index);
			index = (comAtributos == -1 || (semAtributos != -1 && semAtributos < comAtributos)) ? semAtributos : comAtributos;
			if (index != -1 && index < position) {

				abertas++;
				// Stepping past the match keeps indexOf from finding the same occurrence again.
				index++;
			}
		}
		index = 0;
		while (index != -1 && index < position) {
			index = conteudo.indexOf("</" + tag + ">", index);
			if (index != -1 && index < position) {

				fechadas++;
				index++;
			}
		}

		if (abertas == fechadas)
			return false;
		else
			return true;
	}

	protected JPopupMenu createPopupMenu() {
		JPopupMenu menu = new JPopupMenu();
		KMenuItem menuItem = new KMenuItem(DesfazerRefazerEditor.undoAction);
		// Accelerators repeat the Ctrl+Z/Ctrl+Y bindings set in the constructor.
		menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Z, KeyEvent.CTRL_MASK));
		menuItem.setToolTipText(null);
		menuItem.setText("Desfazer");

		menu.add(menuItem);

		menuItem = new KMenuItem(DesfazerRefazerEditor.redoAction);
		menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Y, KeyEvent.CTRL_MASK));
		menuItem.setToolTipText(null);
		menuItem.setText("Refazer");

		menu.add(menuItem);
		menu.addSeparator();

		menuItem = new KMenuItem(this.getAction(RSyntaxTextArea.SELECT_ALL_ACTION));
		menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_A, KeyEvent.CTRL_MASK));
		menuItem.setToolTipText(null);
		menuItem.setText("Selecionar tudo");

		menu.add(menuItem);

		return menu;
	}

	public void init(String xml, boolean zerarHistorico, boolean atualizarEditorVisual) {

		this.setVisible(true);
		// Detached while the text is replaced, so loading content does not mark the book unsaved
		// or clear the search.
		this.removerListenerSalvar();
		// Forces the next atualizarEditorVisual to push the new text.
		this.setAlterado(true);
		int pos = this.getCaretPosition();
		this.setText(xml.trim());

		if (zerarHistorico) {
			desfazerRefazerEditor.zerarHistoricoDoEditor();
			this.scrollRectToVisible(new Rectangle(0, 0, 0, 0));
			this.setCaretPosition(0);
		} else {
			try {
				// Throws when the new text is shorter than the old caret offset, e.g. 50 into 30
				// chars; the caret then stays where setText left it.
				this.setCaretPosition(pos);
			} catch (Exception e) {
			}
		}
		this.adicionarListenerSalvar();

		if (atualizarEditorVisual) {
			this.atualizarEditorVisual();
		}
	}

	public void atualizarEditorVisual() {
		try {
			// The flag is cleared before the update, so repeat calls push nothing until the
			// document changes again.
			if (alterado) {
				alterado = false;
				int pos = editorVisual.getCaretPosition();
				editorVisual.atualizarCodigo(this.getText());
				editorVisual.setCaretPosition(pos);
			}
		} catch (IllegalArgumentException e) {
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * O <code>DocumentListenerSalvar</code> é usado para verificar qualquer
	 * atualização feita no conteúdo do editor de texto.
	 * 
	 */
	private class DocumentListenerSalvar implements DocumentListener {

		public void changedUpdate(DocumentEvent e) {
			alterarEstado();
		}

		public void insertUpdate(DocumentEvent e) {
			alterarEstado();
		}

		public void removeUpdate(DocumentEvent e) {
			alterarEstado();
		}
	}

	/**
	 * Sempre que houver uma alteração no conteúdo do editor de código, o método
	 * ira alterar o estado do livro para salvo = false
	 */
	private void alterarEstado() {
		// Navigation is paused only when the sound controller reports state 1.
		if (ControladorDeSom.getInstance().getEstadoLivro() == ControladorDeSom.TOCANDO) {
			ControladorDeNavegacao.getInstance().pausar();
		}
		alterado = true;
		ControladorDeRecursosEditor.getInstance().setSalvo(false);
		// Stored match offsets no longer fit the edited text, so they are dropped.
		limparPesquisa();
	}

	public Tabulador getTab() {
		return tab;
	}

	/***************************************************************************
	 * * * * * * * * * * * TRECHO RESPONSÁVEL PELA PESQUISA * * * * * * * * * * *
	 **************************************************************************/

	/**
	 * Método usado quando o usuario iniciar uma nova pesquisa
	 * 
	 * @param chave
	 *            - é a palavra chave que deve ser encontrada. Retorna a
	 *            quantidade de termos encontrados*
	 */
	public int pesquisar(String chave) {
		try {
			limparPesquisa();
			// Text and key are both lowercased, so matching ignores case.
			chave = chave.toLowerCase();
			this.chave = chave;
			// An empty key leaves the search cleared and finds nothing.
			if (chave.length() == 0)
				return 0;

			String doc = this.getText().toLowerCase();
			int pos = 0;

			while (true) {
				pos = doc.indexOf(chave, pos);
				if (pos == -1)
					break;
				posicoes.add(pos);
				// Skipping the whole key gives non-overlapping matches: "aa" in "aaa" is found
				// once, at 0.
				pos += chave.length(); // Avança o ponteiro para o próximo
				// termo
			}
			this.marcarTermosPesquisa();

			return posicoes.size();
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
	}

	public void proximoPesquisa() {
		contadorAvanco++;
		// Wraps from the last match back to the first.
		if (contadorAvanco == posicoes.size())
			contadorAvanco = 0;
		this.marcarTermosPesquisa();
	}

	public void anteriorPesquisa() {
		contadorAvanco--;
		if (contadorAvanco < 0)
			contadorAvanco = posicoes.size() - 1;
		this.marcarTermosPesquisa();
	}

	/**
	 * Marca os termos encontrados na pesquisa. Se o indice contadorAvanco =
	 * índice marcador, ele será colorido de verde! (para representar o termo
	 * que está fixo)
	 */
	public void marcarTermosPesquisa() {
		try {
			// Focus is requested so the highlights and the caret move are visible.
			this.requestFocusInWindow();
			this.getHighlighter().removeAllHighlights();
			int pos = 0;
			for (int i = 0; i < posicoes.size(); i++) {
				pos = posicoes.get(i);
				if (i == contadorAvanco) {
					this.getHighlighter().addHighlight(pos, pos + chave.length(), painterVerde);
					// The caret follows the current match so the view scrolls to it.
					this.setCaretPosition(pos + chave.length());
				} else {
					this.getHighlighter().addHighlight(pos, pos + chave.length(), painterAmarelo);
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Remove todas as incidencias de pesquisa marcadas e zera a lista de
	 * posições, mas não efetua a operação de limpar a caixa de pesquisa da tela
	 * principal.
	 **/
	public void limparPesquisa() {
		contadorAvanco = 0;
		posicoes.clear();
		this.getHighlighter().removeAllHighlights();
	}

	/**
	 * Remove o <code>listenerDocumento</code> que é usado para verificar se o
	 * texto do editor de código foi alterado.
	 */
	public void removerListenerSalvar() {
		this.getDocument().removeDocumentListener(listenerDocumento);
	}

	/**
	 * O <code>DocumentListenerSalvar</code> é adicionado ao editor de código
	 * para verificar a alteração do texto.
	 */
	public void adicionarListenerSalvar() {
		this.getDocument().addDocumentListener(listenerDocumento);
	}

	/* GETs AND SETs */

	public void setAlterado(boolean alterado) {
		this.alterado = alterado;
	}

	public EditorVisual getEditorVisualAssociado() {
		return editorVisual;
	}

	public void setEditorVisualAssociado(EditorVisual editorVisualAssociado) {
		this.editorVisual = editorVisualAssociado;
	}

	/**
	 * Método que irá desenhar o RSyntaxTextArea de maneira mais rápida
	 */
	public void paint(Graphics g) {
		Graphics2D g2d = (Graphics2D) (g);
		// Anti-alias para a 'fonte' receber uma suavização e ficar mais bonita
		g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		// Favours drawing speed over quality; text antialiasing is still requested above.
		g2d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_SPEED);
		super.paint(g2d);
	}

}
