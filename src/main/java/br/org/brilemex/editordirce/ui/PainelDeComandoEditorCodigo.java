/*
 * Builds the code editor's toolbar of icon buttons in groups split by "|" labels: marking,
 * clipboard, search, formatting, indentation and a tag-lock toggle. Each listener reaches the code
 * editor through EditorDirce's main frame. Every button except the line-break button and the
 * tag-lock toggle does nothing unless a nav point is loaded. The properties controller is captured
 * once. The toggle writes its state there, and the cut, copy and paste listeners read it on each
 * click to refuse edits when the caret is inside a tag. setEnabled is overridden so that turning
 * the panel on or off reaches every toolbar control.
 */
package br.org.brilemex.editordirce.ui;

import br.org.brilemex.dirce.swing.KButton;
import br.org.brilemex.dirce.swing.KOptionPane;
import br.org.brilemex.dirce.swing.KToggleButton;
import br.org.brilemex.editordirce.EditorDirce;
import br.org.brilemex.editordirce.acao.MarcarFraseAcao;
import br.org.brilemex.editordirce.acao.MarcarPaginaAcao;
import br.org.brilemex.editordirce.acao.MarcarParagrafoAcao;
import br.org.brilemex.editordirce.controle.ControladorDePropriedadesEditor;
import br.org.brilemex.editordirce.ui.dialogo.MarcarNotaDialogo;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Painel de comandos do editor de código
 *
 */
@SuppressWarnings("unused")
public class PainelDeComandoEditorCodigo extends JPanel {
	private static final long serialVersionUID = -2923449985966976459L;

	/**
	 * The marking buttons are kept in fields; the other buttons live only in the constructor's
	 * locals and their listeners.
	 */
	private KButton sent;
	private KButton pagina;
	private KButton paragrafo;

	/**
	 * Zero margins shared by every button so the icon fills the 25x25 size.
	 */
	private Insets insets = new Insets(0, 0, 0, 0);

	public PainelDeComandoEditorCodigo() {
		// Width 0 leaves the width to the layout; the height is fixed at 27 pixels, enough for a
		// 25-pixel button row with 1-pixel vertical gaps.
		setPreferredSize(new Dimension(0, 27));
		setLayout(new FlowLayout(FlowLayout.LEFT, 2, 1));

		// Final so the anonymous listeners can capture it; they read the tag-lock setting at click
		// time, so toggling takes effect immediately.
		final ControladorDePropriedadesEditor propriedades = ControladorDePropriedadesEditor.getInstance();

		// Botão Sent
		sent = inserirButton("Frase", "Marcar Frase", "imagensFormatacao/frase.png");
		// Builds a MarcarFraseAcao for the loaded nav point, then gives focus back to the code
		// editor so typing can go on.
		sent.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				if (EditorDirce.getMainFrameEditor().getPainelDeEditores().getNavPointCarregado() != null) {
					new MarcarFraseAcao(
							EditorDirce.getMainFrameEditor().getPainelDeEditores().getNavPointCarregado());
					EditorDirce.getMainFrameEditor().getPainelDeEditores().getEditorDeCodigo().requestFocusInWindow();
				}
			}
		});

		// Botão paragrafo
		paragrafo = inserirButton("Par\u00e1grafo", "Marcar Par\u00e1grafo", "imagensFormatacao/paragrafo.png");
		paragrafo.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				if (EditorDirce.getMainFrameEditor().getPainelDeEditores().getNavPointCarregado() != null) {
					new MarcarParagrafoAcao(
							EditorDirce.getMainFrameEditor().getPainelDeEditores().getNavPointCarregado());
					EditorDirce.getMainFrameEditor().getPainelDeEditores().getEditorDeCodigo().requestFocusInWindow();
				}
			}
		});

		// Botão página
		pagina = inserirButton("P\u00e1gina", "Marcar P\u00e1gina", "imagensFormatacao/pagina.png");
		pagina.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				if (EditorDirce.getMainFrameEditor().getPainelDeEditores().getNavPointCarregado() != null) {
					// The audio question is asked only when the timeline has a marked selection.
					if (EditorDirce.getMainFrameEditor().getTimeLineEditor().isMarcado()) {
						// The dialog offers yes, no and cancel. Yes marks the page with the
						// audio selected on the timeline and no marks it without. Any other answer
						// marks nothing, but focus still moves.
						final int opcao = KOptionPane.showConfirmDialog(EditorDirce.getMainFrameEditor(),
								"Deseja marcar a p\u00e1gina com o \u00e1udio selecionado na linha do tempo?",
								"Marcar P\u00e1gina", JOptionPane.YES_NO_CANCEL_OPTION);
						// 0 - sim
						// 1 - não
						// 2 - cancela
						if (opcao == JOptionPane.YES_OPTION) {
							new MarcarPaginaAcao(true);
						} else if (opcao == JOptionPane.NO_OPTION) {
							new MarcarPaginaAcao(false);
						}
					} else {
						// Without a timeline selection, the page is marked without audio and no
						// dialog is shown.
						new MarcarPaginaAcao(false);
					}
					// Focus goes to the editors panel here, not to the code editor as in the
					// phrase and paragraph buttons.
					EditorDirce.getMainFrameEditor().getPainelDeEditores().requestFocusInWindow();
				}
			}
		});

		// Botão nota
		final KButton notas = inserirButton("Notas", "Marcar Nota", "imagensFormatacao/rodape.png");
		notas.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent ae) {
				if (EditorDirce.getMainFrameEditor().getPainelDeEditores().getNavPointCarregado() != null) {
					EditorDeCodigo editor;
					editor = EditorDirce.getMainFrameEditor().getPainelDeEditores().getEditorDeCodigo();
					// A note needs the code editor to be visible and to have selected text;
					// otherwise the user is told that nothing is selected.
					if (editor.isVisible() && editor.getSelectedText() != null && editor.getSelectedText() != "") {
						new MarcarNotaDialogo();
					} else {
						KOptionPane.showMessageDialog(EditorDirce.getMainFrameEditor(),
								"N\u00e3o \u00e9 poss\u00edvel marcar uma nota porque n\u00e3o h\u00e1 sele\u00e7\u00e3o no editor de c\u00f3digo");
					}
				}
			}

		});

		inserirSeparador();

		// Botão Recortar
		final KButton cortar = inserirButton("Recortar", "Recortar", "imagensFormatacao/cortar.png");
		cortar.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				final PainelDeEditores editores = EditorDirce.getMainFrameEditor().getPainelDeEditores();

				if (editores.getNavPointCarregado() != null) {
					// Editing is allowed when the tag lock is off, or when the caret is outside a
					// tag; with the lock on and the caret inside a tag, the click is ignored. The
					// visual editor is refreshed after the change so both views match.
					if (!propriedades.isBloquearEdicaoTags() || (!editores.getEditorDeCodigo().isDentroDeTag())) {
						editores.getEditorDeCodigo().cut();
						editores.getEditorDeCodigo().atualizarEditorVisual();
						editores.requestFocusInWindow();
					}
				}
			}
		});

		// Botão Copiar
		final KButton copiar = inserirButton("Copiar", "Copiar", "imagensFormatacao/copiar.png");
		copiar.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				final PainelDeEditores editores = EditorDirce.getMainFrameEditor().getPainelDeEditores();

				if (editores.getNavPointCarregado() != null) {
					// Same tag-lock rule as cut, applied to copy as well.
					if (!propriedades.isBloquearEdicaoTags() || (!editores.getEditorDeCodigo().isDentroDeTag())) {
						EditorDirce.getMainFrameEditor().getPainelDeEditores().getEditorDeCodigo().copy();
						EditorDirce.getMainFrameEditor().getPainelDeEditores().getEditorDeCodigo()
								.atualizarEditorVisual();
						EditorDirce.getMainFrameEditor().getPainelDeEditores().requestFocusInWindow();
					}
				}
			}
		});

		// Botão Colar
		final KButton colar = inserirButton("Colar", "Colar", "imagensFormatacao/colar.png");
		colar.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				final PainelDeEditores editores = EditorDirce.getMainFrameEditor().getPainelDeEditores();
				if (editores.getNavPointCarregado() != null) {
					// Same tag-lock rule; after the paste, the visual editor is refreshed.
					if (!propriedades.isBloquearEdicaoTags() || (!editores.getEditorDeCodigo().isDentroDeTag())) {
						EditorDirce.getMainFrameEditor().getPainelDeEditores().getEditorDeCodigo().paste();
						EditorDirce.getMainFrameEditor().getPainelDeEditores().getEditorDeCodigo()
								.atualizarEditorVisual();
						EditorDirce.getMainFrameEditor().getPainelDeEditores().requestFocusInWindow();
					}
				}
			}
		});

		inserirSeparador();

		// Botão Pesquisar
		final KButton pesquisar = inserirButton("Pesquisar", "Pesquisar", "imagensFormatacao/busca.png");
		pesquisar.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent ae) {
				if (EditorDirce.getMainFrameEditor().getPainelDeEditores().getNavPointCarregado() != null) {

					final String chave = KOptionPane.showInputDialog(EditorDirce.getMainFrameEditor(),
							"Digite o termo a ser buscado: ", "Pesquisar", JOptionPane.PLAIN_MESSAGE);

					// A null answer skips the search; focus still returns to the editors panel.
					if (chave != null) {
						final int n = EditorDirce.getMainFrameEditor().getPainelDeEditores().getEditorDeCodigo()
								.pesquisar(chave);

						// The message follows the count from pesquisar: 0 gives "Nenhum registro
						// encontrado.", 1 gives the singular text, and 3 gives "3 registros
						// encontrados.".
						String resultado = "Nenhum registro encontrado.";
						if (n == 1) {
							resultado = "Um registro encotrado.";
						} else if (n > 1) {
							resultado = n + " registros encontrados.";
						}

						KOptionPane.showMessageDialog(EditorDirce.getMainFrameEditor(), resultado);
					}
					EditorDirce.getMainFrameEditor().getPainelDeEditores().requestFocusInWindow();
				}

			}
		});

		// Botão Voltar pesquisa
		final KButton voltarpesquisa = inserirButton("Voltar pesquisa", "Voltar pesquisa",
				"imagensFormatacao/anterior.png");
		// Steps back through the matches of the last search.
		voltarpesquisa.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				if (EditorDirce.getMainFrameEditor().getPainelDeEditores().getNavPointCarregado() != null) {
					EditorDirce.getMainFrameEditor().getPainelDeEditores().getEditorDeCodigo().anteriorPesquisa();
				}
			}
		});

		// Botão Avancar pesquisa
		final KButton avancarPesquisa = inserirButton("Avan\u00e7ar pesquisa", "Avan\u00e7ar pesquisa",
				"imagensFormatacao/proximo.png");
		// Steps forward through the matches of the last search.
		avancarPesquisa.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				if (EditorDirce.getMainFrameEditor().getPainelDeEditores().getNavPointCarregado() != null) {
					EditorDirce.getMainFrameEditor().getPainelDeEditores().getEditorDeCodigo().proximoPesquisa();
				}
			}
		});

		inserirSeparador();

		// botao negrito
		final KButton strong = inserirButton("Negrito", "Formatar com negrito", "imagensFormatacao/bold.png");

		strong.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent ae) {
				if (EditorDirce.getMainFrameEditor().getPainelDeEditores().getNavPointCarregado() != null) {

					EditorDeCodigo editor;

					editor = EditorDirce.getMainFrameEditor().getPainelDeEditores().getEditorDeCodigo();
					// With selection "abc", the selection becomes "<strong>abc</strong>". With no
					// selection, nothing is inserted, but focus still moves.
					final String txt = editor.getSelectedText();
					if (txt != null) {
						editor.replaceSelection("<strong>" + txt + "</strong>");
						editor.atualizarEditorVisual();
					}
					EditorDirce.getMainFrameEditor().getPainelDeEditores().requestFocusInWindow();
				}
			}
		});

		// botao quebra de linha
		final KButton br = inserirButton("Quebra de Linha", "Quebrar Linha", "imagensFormatacao/br.png");

		// Unlike the other buttons, this listener does not check for a loaded nav point before
		// inserting the break.
		br.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {

				EditorDirce.getMainFrameEditor().getPainelDeEditores().getEditorDeCodigo().adicionarQuebraDeLinha();

				EditorDirce.getMainFrameEditor().getPainelDeEditores().requestFocusInWindow();
			}
		});

		inserirSeparador();

		// Botão Desdentar do codigo
		final KButton desdentarC = inserirButton("Desdentar", "Desdentar", "imagensFormatacao/outdent.png");
		desdentarC.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				if (EditorDirce.getMainFrameEditor().getPainelDeEditores().getNavPointCarregado() != null) {
					// Acts as if Shift+Tab were pressed in the code editor, then puts focus back
					// there.
					EditorDirce.getMainFrameEditor().getPainelDeEditores().getEditorDeCodigo().fireShiftTab();
					EditorDirce.getMainFrameEditor().getPainelDeEditores().getEditorDeCodigo().requestFocusInWindow();
				}
			}
		});

		// Botão Endentar do codigo
		final KButton endentarC = inserirButton("Endentar", "Endentar", "imagensFormatacao/indent.png");
		endentarC.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				if (EditorDirce.getMainFrameEditor().getPainelDeEditores().getNavPointCarregado() != null) {
					// Acts as if Tab were pressed in the code editor.
					EditorDirce.getMainFrameEditor().getPainelDeEditores().getEditorDeCodigo().fireTab();
					EditorDirce.getMainFrameEditor().getPainelDeEditores().getEditorDeCodigo().requestFocusInWindow();
				}
			}
		});

		inserirSeparador();

		// Botão para bloquear edição de tags
		final KToggleButton bloquearTags = new KToggleButton("Bloquear edi\u00e7\u00e3o de tags",
				createImageIcon("imagensFormatacao/editarTag.png"), 25, 25);
		// Starts in the stored state. The tooltip names the action the next click performs, so a
		// selected toggle offers "Desbloquear".
		bloquearTags.setSelected(propriedades.isBloquearEdicaoTags());
		if (bloquearTags.isSelected())
			bloquearTags.setToolTipText("Desbloquear edi\u00e7\u00e3o de tags");
		else
			bloquearTags.setToolTipText("Bloquear edi\u00e7\u00e3o de tags");
		bloquearTags.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent ae) {
				// Stores the new state first, so the next cut, copy or paste sees it.
				propriedades.setBloquearEdicaoTags(bloquearTags.isSelected());
				if (bloquearTags.isSelected()) {
					bloquearTags.setToolTipText("Desbloquear edi\u00e7\u00e3o de tags");
				} else {
					bloquearTags.setToolTipText("Bloquear edi\u00e7\u00e3o de tags");
				}
			}

		});
		add(bloquearTags);

	}

	/**
	 * Uses the icon when a path is given and falls back to the name as text otherwise. The name is
	 * set in both cases. Each button is added to this panel at once, so toolbar order follows the
	 * order of the calls in the constructor.
	 */
	private KButton inserirButton(String name, String tooltip, String urlImg) {
		final KButton btn = new KButton();

		if (urlImg != null && !urlImg.equals(""))
			btn.setIcon(createImageIcon(urlImg));
		else
			btn.setText(name);

		btn.setName(name);
		btn.setToolTipText(tooltip);
		btn.setPreferredSize(new Dimension(25, 25));
		btn.setMargin(insets);
		add(btn);
		return btn;
	}

	private void inserirSeparador() {
		add(new JLabel("|"));
	}

	/**
	 * Loads the image relative to this class. Any exception is printed and null is returned,
	 * leaving that button without an icon.
	 */
	private static ImageIcon createImageIcon(String path) {

		try {
			URL imgURL = PainelDeComandoEditorCodigo.class.getResource(path);
			return new ImageIcon(imgURL);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Passes the flag to each direct child (buttons, separator labels and the toggle) but not to
	 * deeper components, so the whole toolbar turns on or off with the panel.
	 */
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		final int i = getComponentCount();
		for (int j = 0; j < i; j++) {
			final Component filho = getComponent(j);
			filho.setEnabled(enabled);
		}
	}

}
