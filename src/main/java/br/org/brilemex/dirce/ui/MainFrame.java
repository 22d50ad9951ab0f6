/*
 * Main application window. A shortcut toolbar sits on top, and a split pane holds three navigation
 * tabs on the left and the text view above a command panel on the right. The constructor builds
 * and shows everything, and getters hand the panels to other code. Closing the window calls
 * ControladorDePropriedades.salvarPropriedades before the application exits.
 */
package br.org.brilemex.dirce.ui;

import br.org.brilemex.dirce.controle.ControladorDePropriedades;
import br.org.brilemex.dirce.swing.ImageIO;
import br.org.brilemex.dirce.swing.KTabbedPane;
import br.org.brilemex.dirce.ui.menu.MenuPrincipal;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.UIManager;

public class MainFrame extends JFrame implements WindowListener
{
	
	/**
	 * ID DE SERIALIZAÇÃO
	 */
	private static final long serialVersionUID = 3301443148611336764L;
	
	private NavegacaoTopicosPainel tabNavegacaoPainel;
	private NavegacaoMarcadores tabNavegacaoMarcadores;
	private NavegacaoBiblioteca tabNavegacaoBiblioteca;
	private TextoPainel htmlPainel;
	private JScrollPane scrollPane;
	/**
	 * Initialized at declaration so it already exists when the constructor installs it with
	 * setJMenuBar.
	 */
	private MenuPrincipal menuPrincipal = new MenuPrincipal();
	private MenuDeAtalhos menuDeAtalhos;
	
	private KTabbedPane tabsPanelLeft;
	private PainelDeComando painelDeComando;
	
	public MainFrame()
	{
		// Set before any button is created, because UI delegates read this default when they
		// install. Pressing Enter then activates the focused button rather than only a fixed
		// default button.
		UIManager.put("Button.defaultButtonFollowsFocus", true);
		
		setLayout(new BorderLayout());
		this.setTitle("Dirce");
		this.setIconImage(ImageIO.read(new File("icones/IconeDirce.png")));
		setJMenuBar(menuPrincipal);

		this.setPreferredSize(new Dimension(800, 600));
		
		JPanel painelAcoes = new JPanel(new BorderLayout());
		
		menuDeAtalhos = new MenuDeAtalhos();
		
		painelAcoes.add(menuDeAtalhos, BorderLayout.CENTER);
		add(painelAcoes, BorderLayout.NORTH);
		
		JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
		
		tabsPanelLeft = new KTabbedPane();
		tabNavegacaoPainel = new NavegacaoTopicosPainel();
		tabNavegacaoMarcadores = new NavegacaoMarcadores();
		tabNavegacaoBiblioteca = new NavegacaoBiblioteca();
		htmlPainel = new TextoPainel();
		// Keyboard focus skips the text view, so Tab moves between the navigation and command
		// components.
		htmlPainel.setFocusable(false);
		// The command panel receives this frame, so it can reach the other panels through the
		// getters below.
		painelDeComando = new PainelDeComando(this);
		painelDeComando.setPreferredSize(new Dimension(615, 70));
		painelDeComando.setBackground(Color.WHITE);
		painelDeComando.setBorder( BorderFactory.createLineBorder( new Color(200, 221, 242)) );

	
		JPanel panelRight = new JPanel();
		panelRight.setLayout(new BorderLayout());
		
		scrollPane = new JScrollPane(
				htmlPainel, 
				ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, 
				ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		
		panelRight.add(scrollPane, BorderLayout.CENTER);
		panelRight.add(painelDeComando, BorderLayout.SOUTH);
		
		tabsPanelLeft.addTab("Livro", null, tabNavegacaoPainel, "");
		tabsPanelLeft.addTab("Marcadores", null, tabNavegacaoMarcadores, "");
		tabsPanelLeft.addTab("Biblioteca", null, tabNavegacaoBiblioteca, "");
		
		// The minimum width equals the initial divider location, so the divider cannot be dragged
		// left of where it starts.
		tabsPanelLeft.setMinimumSize(new Dimension(235, 0));
		
		splitPane.setLeftComponent(tabsPanelLeft);
		splitPane.setRightComponent(panelRight);
		Dimension minimumSize = new Dimension(160, 50);
		// The text view's 160-pixel minimum width limits how far the divider can move right. The
		// navigation panel's own minimum is inside the tab pane, whose 235-pixel minimum applies
		// first.
		tabNavegacaoPainel.setMinimumSize(minimumSize);
		htmlPainel.setMinimumSize(minimumSize);
		splitPane.setDividerLocation(235);
		splitPane.setPreferredSize(new Dimension(800, 500));
		
		this.add(splitPane, BorderLayout.CENTER);
		
		// pack uses the preferred sizes, namely 800x600 for the frame, 800x500 for the split pane
		// and 800x34 for the toolbar.
		pack();
		// JFrame notifies window listeners before applying EXIT_ON_CLOSE, so windowClosing
		// finishes saving before the process exits.
		this.setDefaultCloseOperation(EXIT_ON_CLOSE);
		this.setVisible(true);
		
		// Of the listener methods, only windowClosing does anything.
		addWindowListener(this);
		
	}
	
	/**
	 * Gives keyboard focus to the tree in the topics tab.
	 */
	public void setFocus()
	{
		tabNavegacaoPainel.getJTree().requestFocus();
	}
	
	public NavegacaoTopicosPainel getNavegacaoTopicosPainel() {
		return tabNavegacaoPainel;
	}
	/**
	 * Replacing the field does not replace the component already shown in the "Livro" tab. Only
	 * the getter returns the new one. The same holds for the other setters.
	 */
	public void setNavListPainel(NavegacaoTopicosPainel navegacaoPainel) {
		this.tabNavegacaoPainel = navegacaoPainel;
	}
	public NavegacaoMarcadores getNavegacaoMarcadores() {
		return tabNavegacaoMarcadores;
	}

	public void setNavegacaoMarcadores(NavegacaoMarcadores tabNavegacaoMarcadores) {
		this.tabNavegacaoMarcadores = tabNavegacaoMarcadores;
	}

	public MenuPrincipal getMenuPrincipal()
	{
		return menuPrincipal;
	}
	
	public KTabbedPane getTabsPanelLeft() {
		return tabsPanelLeft;
	}

	public void setTabsPanelLeft(KTabbedPane tabsPanelLeft) {
		this.tabsPanelLeft = tabsPanelLeft;
	}
	
	public TextoPainel getTextoPainel(){
		return htmlPainel;
	}

	public PainelDeComando getPainelDeComando(){
		return painelDeComando;
	}
	
	public void windowActivated(WindowEvent e) {
		
	}

	public void windowClosed(WindowEvent e) {
		
	}
	
	/**
	 * Runs whenever the user closes the window, before the exit.
	 */
	public void windowClosing(WindowEvent e) {
		ControladorDePropriedades.getInstance().salvarPropriedades();
	}
	
	public void windowDeactivated(WindowEvent e) {
		
	}

	public void windowDeiconified(WindowEvent e) {
		
	}
	
	public void windowIconified(WindowEvent e) {
		
	}

	public void windowOpened(WindowEvent e) {
		
	}
	
	public NavegacaoBiblioteca getNavegacaoBiblioteca() {
		return tabNavegacaoBiblioteca;
	}
	
	public MenuDeAtalhos getMenuDeAtalhos() {
		return menuDeAtalhos;
	}
}
