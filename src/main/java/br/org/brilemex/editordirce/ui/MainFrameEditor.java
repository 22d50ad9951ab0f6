/*
 * Builds the editor's main window: an action bar on top, then a horizontal split with the
 * structure, image and audio trees in tabs (under the resource button panel) on the left, and on
 * the right the timeline above the editors panel with the command panel at the bottom. Closing the
 * window is handled by hand: the program exits only when EditorDirce.verificarSeFoiSalvo() returns
 * true, after saving the editor properties and stopping espeak if it is busy. One shared key
 * listener is attached down the component tree so the timeline's glass pane listener knows whether
 * Shift is held. The resource buttons start disabled, and habilitarComponentes unlocks them and
 * the menus, command panels and action bar together.
 */
package br.org.brilemex.editordirce.ui;

import br.org.brilemex.dirce.controle.ControladorDePropriedades;
import br.org.brilemex.dirce.controle.ControladorDeSom;
import br.org.brilemex.dirce.swing.ImageIO;
import br.org.brilemex.dirce.swing.KTabbedPane;
import br.org.brilemex.dirce.ui.NotificacaoDeAbertura;
import br.org.brilemex.editordirce.EditorDirce;
import br.org.brilemex.editordirce.controle.ControladorDePropriedadesEditor;
import br.org.brilemex.editordirce.ui.menu.MenuPrincipalEditor;
import br.org.brilemex.editordirce.ui.timeLine.TimeLineEditor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.UIManager;

/**
 * Janela principal do editor; monta a tela
 * 
 */
public class MainFrameEditor extends JFrame {

	private static final long serialVersionUID = 7496748379400028500L;
	private MenuPrincipalEditor menuPrincipal = new MenuPrincipalEditor();
	private NavegacaoEstruturaPainelEditor navegacaoEstruturaPainelEditor;
	private NavegacaoImagensPainelEditor navegacaoImagensPainelEditor;
	private NavegacaoAudioPainelEditor navegacaoAudioPainelEditor;
	private PainelDeComandoEditor painelDeComandoEditor;
	private PainelDeEditores painelDeEditores;
	private TimeLineEditor timeLineEditor;
	/**
	 * Both cursors are created once and reused by setWaitCursor and setDefaultCursor instead of
	 * building a new Cursor on each call.
	 */
	private Cursor cursorWait = new Cursor(Cursor.WAIT_CURSOR);

	private Cursor cursorDefault = new Cursor(Cursor.DEFAULT_CURSOR);

	private BarraDeAcoes barraDeAcoes;
	private PainelDeBotoesRecursos btnsRecursos;
	KTabbedPane tabbedPaneLeteral;
	/**
	 * Shared by every component that aplicarListeners reaches; it is assigned just before that
	 * walk starts at the end of the constructor.
	 */
	private KeyListener listenerShift;

	/**
	 * Monta e configura a tela inteira
	 */
	public MainFrameEditor() {
		UIManager.put("Button.defaultButtonFollowsFocus", true);
		Container container = getContentPane();

		this.navegacaoEstruturaPainelEditor = new NavegacaoEstruturaPainelEditor();
		this.navegacaoImagensPainelEditor = new NavegacaoImagensPainelEditor();
		this.navegacaoAudioPainelEditor = new NavegacaoAudioPainelEditor();
		this.painelDeComandoEditor = new PainelDeComandoEditor(this);
		this.painelDeEditores = new PainelDeEditores();
		this.timeLineEditor = new TimeLineEditor();

		// montando a tela
		setIconImage(ImageIO.read(new File("icones/IconeDirce.png")));
		setLayout(new BorderLayout());
		this.setTitle("Editor Dirce");
		setJMenuBar(menuPrincipal);
		// pack() below sizes the frame from this preferred size, so the window opens at 800 by
		// 600.
		this.setPreferredSize(new Dimension(800, 600));
		JPanel painelAcoes = new JPanel(new BorderLayout());
		barraDeAcoes = new BarraDeAcoes();
		painelAcoes.add(barraDeAcoes, BorderLayout.CENTER);

		container.add(painelAcoes, BorderLayout.NORTH);

		JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
		painelDeComandoEditor.setPreferredSize(new Dimension(615, 40));
		painelDeComandoEditor.setBackground(Color.WHITE);
		painelDeComandoEditor.setBorder(BorderFactory
				.createLineBorder(new Color(200, 221, 242)));

		JSplitPane splitVertical = new JSplitPane(JSplitPane.VERTICAL_SPLIT);

		JPanel panelRight = new JPanel();

		splitVertical.setOneTouchExpandable(true);
		splitVertical.setTopComponent(timeLineEditor);
		splitVertical.setBottomComponent(painelDeEditores);

		panelRight.setLayout(new BorderLayout());
		panelRight.add(splitVertical, BorderLayout.CENTER);
		panelRight.add(painelDeComandoEditor, BorderLayout.SOUTH);

		navegacaoEstruturaPainelEditor.setName("Estrutura");

		btnsRecursos = new PainelDeBotoesRecursos();
		// Starts disabled, and habilitarComponentes reads this enabled state as its flag that the
		// other controls are still locked.
		btnsRecursos.setEnabled(false);

		JPanel tabPaneAndButtons = new JPanel(new BorderLayout());
		tabbedPaneLeteral = new KTabbedPane();

		// The left side of the split therefore has a minimum width of at least 220 pixels, which
		// limits how far the divider can be dragged left.
		tabbedPaneLeteral.setMinimumSize(new Dimension(220, 0));
		// Tab order matters: "Estrutura" must stay at index 0 because focarEstruturaDeNavegacao
		// selects that index.
		tabbedPaneLeteral.addTab("Estrutura", null,
				navegacaoEstruturaPainelEditor, "");
		tabbedPaneLeteral.addTab("Imagens", null,
				navegacaoImagensPainelEditor, "");
		tabbedPaneLeteral.addTab("Áudio", null, navegacaoAudioPainelEditor, "");
		tabPaneAndButtons.add(btnsRecursos, BorderLayout.NORTH);
		tabPaneAndButtons.add(tabbedPaneLeteral, BorderLayout.CENTER);

		splitPane.setOneTouchExpandable(true);
		splitPane.setLeftComponent(tabPaneAndButtons);
		splitPane.setRightComponent(panelRight);
		splitPane.setPreferredSize(new Dimension(800, 500));

		container.add(splitPane, BorderLayout.CENTER);

		// Called only after every panel is added, so the layout is computed from the finished
		// component tree.
		pack();

		// The frame does nothing by itself on close, so windowClosing alone decides whether the
		// program ends; if it does not exit, the window stays open.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowListener() {

			@Override
			public void windowActivated(WindowEvent e) {
			}

			@Override
			public void windowClosed(WindowEvent e) {
				// Saves through ControladorDePropriedades, a different controller from the
				// ControladorDePropriedadesEditor used in windowClosing.
				ControladorDePropriedades.getInstance().salvarPropriedades();
			}

			@Override
			public void windowClosing(WindowEvent e) {
				synchronized (e) {

					// When this returns false nothing else happens here and the window remains
					// open.
					if (EditorDirce.verificarSeFoiSalvo()) {
						ControladorDePropriedadesEditor.getInstance()
								.salvarPropriedades();
						// Stops any running speech before the process ends.
						if (ControladorDeSom.getInstance().espeakOcupado()) {
							ControladorDeSom.getInstance().pararEspeak();	
						}
						System.exit(0);
					}
				}
			}

			@Override
			public void windowDeactivated(WindowEvent e) {
			}

			@Override
			public void windowDeiconified(WindowEvent e) {
			}

			@Override
			public void windowIconified(WindowEvent e) {
			}

			@Override
			public void windowOpened(WindowEvent e) {
			}

		});
		// Must come before aplicarListeners: that walk only goes below the content pane's direct
		// children when a component is showing, so on a hidden frame most of the tree would never
		// get the Shift listener.
		this.setVisible(true);

		listenerShift = new KeyListener() {

			@Override
			public void keyTyped(KeyEvent e) {
			}

			@Override
			public void keyReleased(KeyEvent e) {
				// Releasing Shift clears the timeline's shift flag and pressing Shift sets it,
				// whichever component in the walked tree has focus.
				if (e.getKeyCode() == KeyEvent.VK_SHIFT)
					timeLineEditor.getGlassPaneListener().setShiftMaskLigado(
							false);
			}

			@Override
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_SHIFT)
					timeLineEditor.getGlassPaneListener().setShiftMaskLigado(
							true);
			}
		};
		aplicarListeners(this);
	}

	/**
	 * Depth-first walk that adds listenerShift to a component before looking at its children. From
	 * the frame it descends only into the content pane (not the menu bar); for any other component
	 * it descends only while that component is showing, casting it to JComponent. Any exception
	 * ends that branch quietly, but the component has already received the listener. It runs once,
	 * so components added later do not receive it.
	 */
	private void aplicarListeners(Component component) {

		try {
			component.addKeyListener(listenerShift);

			int filhos = 0;

			if (component instanceof JFrame) {
				Container container = ((JFrame) component).getContentPane();
				filhos = container.getComponentCount();
				for (int i = 0; i < filhos; i++)
					aplicarListeners(container.getComponent(i));
			} else if (component.isShowing()) {
				filhos = ((JComponent) component).getComponentCount();
				for (int i = 0; i < filhos; i++)
					aplicarListeners(((JComponent) component).getComponent(i));
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Shows the opening notification over this frame; destravar closes it.
	 */
	public void travar() {
		NotificacaoDeAbertura.mostrarNotificacao(this);
	}

	public void destravar() {
		NotificacaoDeAbertura.fecharNotificacao();
	}

	/**
	 * habilita componentes que estavam desabilitados
	 */
	public void habilitarComponentes() {

		// Guard so the unlock runs once: after the first call the resource buttons are enabled and
		// later calls do nothing.
		if (!btnsRecursos.isEnabled()) {
			btnsRecursos.setEnabled(true);
			menuPrincipal.ativarMenus();
			painelDeEditores.getPainelDeComandos().setEnabled(true);
			painelDeComandoEditor.getBotoesPanel().setEnabled(true);
			barraDeAcoes.setEnabled(true);
		}
	}

	/**
	 * seleciona a aba de estrutura e foca a árvore de navegação
	 */
	public void focarEstruturaDeNavegacao() {

		// Index 0 is the "Estrutura" tab added first in the constructor; the tree then asks for
		// focus within this window.
		tabbedPaneLeteral.setSelectedIndex(0);
		navegacaoEstruturaPainelEditor.getJTree().requestFocusInWindow();
	}

	public void setWaitCursor() {
		this.setCursor(cursorWait);
	}

	public void setDefaultCursor() {
		this.setCursor(cursorDefault);
	}

	public PainelDeEditores getPainelDeEditores() {
		return painelDeEditores;
	}

	public TimeLineEditor getTimeLineEditor() {
		return timeLineEditor;
	}

	public PainelDeComandoEditor getPainelDeComandoEditor() {
		return painelDeComandoEditor;
	}

	public NavegacaoEstruturaPainelEditor getNavegacaoEstruturaPainelEditor() {
		return navegacaoEstruturaPainelEditor;
	}

	public NavegacaoAudioPainelEditor getNavegacaoAudioPainelEditor() {
		return navegacaoAudioPainelEditor;
	}

	public NavegacaoImagensPainelEditor getNavegacaoImagensPainelEditor() {
		return navegacaoImagensPainelEditor;
	}

	public BarraDeAcoes getBarraDeAcoes() {
		return barraDeAcoes;
	}

}
