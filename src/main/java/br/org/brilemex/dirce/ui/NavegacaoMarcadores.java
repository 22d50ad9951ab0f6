package br.org.brilemex.dirce.ui;

import br.org.brilemex.dirce.Dirce;
import br.org.brilemex.dirce.controle.ControladorDeSom;
import br.org.brilemex.dirce.modelo.XmlTreeNode;
import br.org.brilemex.dirce.swing.KTree;

import java.awt.GridLayout;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeSelectionModel;

/**
 * Bookmark tree, whose root starts as "Sem marcadores". Unlike the other panels, every selection
 * change is spoken, including changes made by code. Double click or Enter navigates with
 * Dirce.navegarPara.
 */
public class NavegacaoMarcadores extends JScrollPane implements
		TreeSelectionListener, KeyListener {
	// @TODO Revisar este serialVersionUID que o Java deu...
	private static final long serialVersionUID = 1L;
	private KTree jTree;
	private XmlTreeNode arvore;
	private JPanel painelPrincipal;
	private DefaultTreeModel treeModel;

	// Construtor
	public NavegacaoMarcadores() {
		super();

		// Seta o nome do painel
		this.setName("Marcadores");

		// Cria arvore, modelo da arvore e elemento grafico da arvore
		this.arvore = new XmlTreeNode("Sem marcadores");
		this.treeModel = new DefaultTreeModel(arvore);
		this.jTree = new KTree(this.treeModel);

		// Seta propriedades da arvore
		jTree.getSelectionModel().setSelectionMode(
				TreeSelectionModel.SINGLE_TREE_SELECTION);

		// Adiciona o event handler para a navegação na árvore
		jTree.addTreeSelectionListener(this);
		// This key listener gets key events before the tree's own key bindings act.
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

		// Seta o tamanho do passo com que ele vai rolar as linhas
		this.getVerticalScrollBar().setUnitIncrement(10);
	}// Construtor

	/**
	 * @return the jTree
	 */
	public JTree getjTree() {
		return jTree;
	}

	/**
	 * @param jTree
	 *            the jTree to set
	 */
	public void setjTree(KTree jTree) {
		this.jTree = jTree;
	}

	/**
	 * @return the arvore
	 */
	public XmlTreeNode getArvore() {
		return arvore;
	}

	/**
	 * @param arvore
	 *            the arvore to set
	 */
	public void setArvore(XmlTreeNode arvore) {
		this.arvore = arvore;
	}

	/**
	 * @return the treeModel
	 */
	public DefaultTreeModel getTreeModel() {
		return treeModel;
	}

	/**
	 * @param treeModel
	 *            the treeModel to set
	 */
	public void setTreeModel(DefaultTreeModel treeModel) {
		this.treeModel = treeModel;
	}

	/** Required by TreeSelectionListener interface. */
	public void valueChanged(TreeSelectionEvent treeSelectionEvent) {
		// pega o caminho do no
		XmlTreeNode node = (XmlTreeNode) jTree.getLastSelectedPathComponent();

		// verifica se falhou
		if (node == null)
			return;

		// faz o som quando troca a seleção da arvore de navegação
		ControladorDeSom.getInstance().tocarSomInterfaceGrafica(node.toString());
	}

	/*
	 * Adiciona um MouseListener ao JTree: com clique duplo navega para o
	 * marcador selecionado
	 */
	private void adicionarMouseListenerParaArvore() {
		jTree.addMouseListener(new MouseListener() {
			public void mouseClicked(MouseEvent e) {
				// Não faz nada
			}

			// The first press of a double click has already selected the node, so the second press
			// acts on the current selection.
			public void mousePressed(MouseEvent e) {
				// Verifica se o usuario deu dois cliques e tenta navegar
				// para o nó
				if (e.getClickCount() > 1) {
					// pega o caminho do no
					XmlTreeNode node = (XmlTreeNode) jTree
							.getLastSelectedPathComponent();

					// verifica se falhou
					if (node == null)
						return;

					// verifica se falhou
					if (node.getNode() == null)
						return;

					// A double click also skips nodes without a DOM node. Enter skips only an
					// empty selection.
					try {
						Dirce.navegarPara(node);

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
		if (keyEvent.getKeyCode() == KeyEvent.VK_ENTER) {
			// Pega o nó marcado
			XmlTreeNode node = (XmlTreeNode) jTree
					.getLastSelectedPathComponent();

			// verifica se falhou
			if (node == null)
				return;

			try {
				Dirce.navegarPara(node);
			} catch (Exception e) {
				// Enter failures show the message in a dialog, while double-click failures only
				// print the stack trace.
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
