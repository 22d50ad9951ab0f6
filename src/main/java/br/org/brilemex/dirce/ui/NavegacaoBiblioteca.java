package br.org.brilemex.dirce.ui;

import br.org.brilemex.dirce.Dirce;
import br.org.brilemex.dirce.controle.ControladorDeBiblioteca;
import br.org.brilemex.dirce.controle.ControladorDeSom;
import br.org.brilemex.dirce.modelo.NodeBiblioteca;
import br.org.brilemex.dirce.swing.KTree;

import java.awt.GridLayout;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeSelectionModel;

public class NavegacaoBiblioteca extends JScrollPane implements
		TreeSelectionListener, KeyListener {
	// Sets a version for serialization
	private static final long serialVersionUID = 1L;
	private KTree jTree;
	private NodeBiblioteca arvore;
	private JPanel painelPrincipal;
	private DefaultTreeModel treeModel;
	private ControladorDeBiblioteca biblioteca = ControladorDeBiblioteca
			.getInstance();
	/**
	 * Set by a mouse or key press and cleared in valueChanged, so only a selection change that
	 * follows user input is spoken. Changes made by code stay silent.
	 */
	private boolean eventoDoUsuario = false;

	// Construtor
	public NavegacaoBiblioteca() {
		super();

		// Seta o nome do painel
		this.setName("Biblioteca");

		// Cria arvore, modelo da arvore e elemento gráfico da arvore
		this.arvore = new NodeBiblioteca("Livros", "");
		this.treeModel = new DefaultTreeModel(arvore);
		this.jTree = new KTree(this.treeModel);

		// Seta propriedades da arvore
		jTree.getSelectionModel().setSelectionMode(
				TreeSelectionModel.SINGLE_TREE_SELECTION);

		// Adiciona o event handler para a navegação na árvore
		jTree.addTreeSelectionListener(this);
		jTree.addKeyListener(this);

		// Adiciona o event handler de mouse da arvore
		adicionarMouseListenerParaArvore();

		// Cria o painel principal e deixa ele uniforme
		this.painelPrincipal = new JPanel();
		painelPrincipal.setLayout(new GridLayout(1, 0));

		// Adiciona a arvore no painel principal
		this.painelPrincipal.add(jTree);

		// Adiciona o painel principal como a view do scrollpane
		this.setViewportView(this.painelPrincipal);

		// Adiciona os livros da biblioteca a arvore
		carregarLivros();

		// Expande arvore
		jTree.expandRow(0);

		// Seta o tamanho do passo com que ele vai rolar as linhas
		this.getVerticalScrollBar().setUnitIncrement(10);
	}// Construtor

	private void carregarLivros() {
		// Any exception ends the loop silently, and books already added stay in the tree.
		try {
			// Pega lista de nomes
			String nomeDoLivro = "";
			for (String livro : biblioteca.getLivrosBibliotecaList()) {
				// Pega nome do livro curto
				nomeDoLivro = livro.substring(livro
						.lastIndexOf(File.separatorChar) + 1);

				// Cria e adiciona o nodo na arvore
				NodeBiblioteca node = new NodeBiblioteca(nomeDoLivro, livro);
				arvore.add(node);
			}
		} catch (Exception e) {

		}
	}

	public void reiniciarArvore() {
		this.jTree.collapseRow(0);
		// Children are removed on the node directly, so the model reload below is needed before
		// the JTree shows the new list.
		this.arvore.removeAllChildren();
		carregarLivros();
		Dirce.getMainFrame().getNavegacaoBiblioteca().getTreeModel().reload(
				this.arvore);
		this.jTree.expandRow(0);
	}

	public JTree getjTree() {
		return jTree;
	}

	public void setjTree(KTree jTree) {
		this.jTree = jTree;
	}

	public DefaultTreeModel getTreeModel() {
		return treeModel;
	}

	public void setTreeModel(DefaultTreeModel treeModel) {
		this.treeModel = treeModel;
	}

	/** Required by TreeSelectionListener interface. */
	public void valueChanged(TreeSelectionEvent treeSelectionEvent) {
		// pega o caminho do no
		NodeBiblioteca node = (NodeBiblioteca) jTree
				.getLastSelectedPathComponent();

		// verifica se falhou
		if (node == null)
			return;

		try {
			// fala o nome do node
			if (eventoDoUsuario) {
				ControladorDeSom.getInstance().tocarSomInterfaceGrafica(
						node.toString());
			}
			// Cleared after every selection change, spoken or not, so the next change needs fresh
			// input.
			eventoDoUsuario = false;

		} catch (Exception e) {
			// manda um popup com o erro que foi
			JOptionPane.showMessageDialog(this, "Erro: " + e.getMessage());
		}
	}

	/*
	 * Adiciona um MouseListener ao JTree: com clique duplo abre o livro
	 * selecionado
	 */
	private void adicionarMouseListenerParaArvore() {
		jTree.addMouseListener(new MouseListener() {
			public void mouseClicked(MouseEvent e) {
				// Não faz nada
			}

			public void mousePressed(MouseEvent e) {
				// Set on every press, single or double, so the selection change this press causes
				// is spoken.
				eventoDoUsuario = true;

				// Verifica se o usuario deu dois cliques e abre o livro
				if (e.getClickCount() > 1) {
					// pega o caminho do no
					NodeBiblioteca node = (NodeBiblioteca) jTree
							.getLastSelectedPathComponent();

					// Caso seja o no principal
					if (node == null || node.toString().equals("Livros"))
						return;

					// verifica se falhou
					if (node.getPathLivro() == null)
						return;

					// The root is known only by its label "Livros", so a book whose short name is
					// "Livros" is ignored as well.
					try {
						File file = new File(node.getPathLivro());
						// The book's folder plus "/" is set as the book path before abrirLivro
						// gets the file.
						Dirce.setBookPath(file.getParent() + "/");
						Dirce.abrirLivro(file);
						// Muda para o painel do livro
						Dirce.getMainFrame().getTabsPanelLeft()
								.setSelectedIndex(0);

					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			}

			public void mouseReleased(MouseEvent e) {
				// Não faz nada
			}

			public void mouseEntered(MouseEvent e) {
				// Não faz nada
			}

			public void mouseExited(MouseEvent e) {
				// Não faz nada
			}
		});
	}

	public void keyPressed(KeyEvent keyEvent) {
		// Key listeners run before the JTree's key bindings, so the flag is already set when an
		// arrow key moves the selection.
		eventoDoUsuario = true;
		if (keyEvent.getKeyCode() == KeyEvent.VK_ENTER) {
			// Pega o nó marcado
			NodeBiblioteca node = (NodeBiblioteca) jTree
					.getLastSelectedPathComponent();

			// Caso seja o no principal
			if (node == null || node.toString().equals("Livros"))
				return;

			try {
				File file = new File(node.getPathLivro());
				Dirce.setBookPath(file.getParent() + "/");
				Dirce.abrirLivro(file);
				// Muda para o painel do livro
				Dirce.getMainFrame().getTabsPanelLeft().setSelectedIndex(0);

			} catch (Exception e) {
				JOptionPane.showMessageDialog(this, e.getMessage());
				e.printStackTrace();
			}

		}
	}

	public void keyReleased(KeyEvent e) {
		// não usa
	}

	public void keyTyped(KeyEvent e) {
		// não usa
	}
}
