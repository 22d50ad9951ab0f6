/*
 * Shows audio file names as a tree under a root labelled "Sem áudio", inside a scrolling panel.
 * Selecting a node plays a sound for its name through ControladorDeSom; a double click or Enter
 * loads the selected .mp3 from the project's audio folder into the main window's timeline, and
 * Delete removes the name from both the project and the tree. New names arrive through
 * inserirAudioNoModel, which appends them as children of the root.
 */
package br.org.brilemex.editordirce.ui;

import br.org.brilemex.dirce.controle.ControladorDeSom;
import br.org.brilemex.dirce.modelo.XmlTreeNode;
import br.org.brilemex.dirce.swing.KOptionPane;
import br.org.brilemex.dirce.swing.KTree;
import br.org.brilemex.editordirce.EditorDirce;
import br.org.brilemex.editordirce.controle.ControladorDeRecursosEditor;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeSelectionModel;

import org.apache.log4j.Logger;

/**
 * Gerencia o painel com o JTree de navegação de áudio
 * 
 */
public class NavegacaoAudioPainelEditor extends JScrollPane implements
		TreeSelectionListener, KeyListener {
	private static final long serialVersionUID = 1L;
	private KTree jTree;
	private XmlTreeNode arvore;
	private JPanel painelPrincipal;
	private DefaultTreeModel treeModel;

	Logger logger = Logger.getLogger(NavegacaoAudioPainelEditor.class);
	/**
	 * Stays null until mostrarNoTimeLine first runs; this panel is built inside MainFrameEditor's
	 * constructor, so the frame is fetched from EditorDirce on first use instead of here.
	 */
	private MainFrameEditor mainFrameEditor = null;

	/* Construtor */
	public NavegacaoAudioPainelEditor() {
		super();
		this.setName("Áudio");
		// The root is this placeholder label; since it has no parent, removerAudio refuses to
		// delete it.
		this.setArvore(new XmlTreeNode("Sem áudio"));
		this.setTreeModel(new DefaultTreeModel(this.getArvore()));
		jTree = new KTree(treeModel);
		// Single selection, so getLastSelectedPathComponent always refers to the one chosen node.
		jTree.getSelectionModel().setSelectionMode(
				TreeSelectionModel.SINGLE_TREE_SELECTION);
		// monitoramento
		jTree.addTreeSelectionListener(this);
		jTree.addKeyListener(this);

		adicionarMouseListenerParaArvore();

		painelPrincipal = new JPanel();
		// One row with any number of columns, so the lone tree fills the panel shown in the
		// viewport.
		painelPrincipal.setLayout(new GridLayout(1, 0));
		painelPrincipal.add(jTree);
		setViewportView(painelPrincipal);
		// Scrolls 10 pixels per unit step, and both scroll bars are 12 pixels thick.
		getVerticalScrollBar().setUnitIncrement(10);
		getHorizontalScrollBar().setPreferredSize(new Dimension(0, 12));
		getVerticalScrollBar().setPreferredSize(new Dimension(12, 0));
		
	}

	/* Gets e Sets */

	public JTree getjTree() {
		return jTree;
	}

	/**
	 * Only replaces the field; the tree already in painelPrincipal, with its listeners and model,
	 * is left as it was.
	 */
	public void setjTree(KTree jTree) {
		this.jTree = jTree;
	}

	public XmlTreeNode getArvore() {
		return arvore;
	}

	public void setArvore(XmlTreeNode arvore) {
		this.arvore = arvore;
	}

	public DefaultTreeModel getTreeModel() {
		return treeModel;
	}

	/**
	 * Only swaps the field, while jTree keeps the model it was built with, so later inserts and
	 * removals would go to a model the tree does not show.
	 */
	public void setTreeModel(DefaultTreeModel arvoreModel) {
		this.treeModel = arvoreModel;
	}

	@Override
	public void valueChanged(TreeSelectionEvent arg0) {
		// The cast relies on every node being an XmlTreeNode, as both the root and inserted nodes
		// are; the node's text is what gets played.
		XmlTreeNode no = (XmlTreeNode) jTree.getLastSelectedPathComponent();
		// verificando qual é o no selecionado
		if (no == null)
			return;
		// tocando o som
		ControladorDeSom.getInstance().tocarSomInterfaceGrafica(no.toString());
	}

	/**
	 * Listener para a árvore ver se existiu um clique.
	 */
	private void adicionarMouseListenerParaArvore() {
		this.jTree.addMouseListener(new MouseListener() {
			@Override
			public void mousePressed(MouseEvent e) {
				// Reacts on the press of the second click, and on each further press in the same
				// burst (click count 3, 4 and so on).
				if (e.getClickCount() > 1) {
					mostrarNoTimeLine();
				}
			}

			@Override
			public void mouseClicked(MouseEvent e) {
			}

			@Override
			public void mouseReleased(MouseEvent e) {
			}

			@Override
			public void mouseEntered(MouseEvent e) {
			}

			@Override
			public void mouseExited(MouseEvent e) {
			}
		});
	}

	@Override
	public void keyPressed(KeyEvent keyEvent) {

		// Enter loads the selected audio just like a double click, and Delete removes it.
		if (keyEvent.getKeyCode() == KeyEvent.VK_ENTER) {
			mostrarNoTimeLine();
		} else if (keyEvent.getKeyCode() == KeyEvent.VK_DELETE) {
			removerAudio();
		}
	}

	@Override
	public void keyReleased(KeyEvent e) {
	}

	@Override
	public void keyTyped(KeyEvent e) {
	}

	/**
	 * Mostra na timeLineEditor o audio
	 * 
	 */
	private void mostrarNoTimeLine() {
		if (mainFrameEditor == null) {
			mainFrameEditor = EditorDirce.getMainFrameEditor();
		}
		// nada selecionado
		if (jTree.getLastSelectedPathComponent() == null)
			return;
		String audio = jTree.getLastSelectedPathComponent().toString();
		// Case-sensitive check, so the root "Sem áudio" and any name not ending exactly in ".mp3"
		// are ignored.
		if (audio.endsWith(".mp3")) {
			try {
				// Plain concatenation, so the folder path must already end with a separator:
				// "/proj/audio/" plus "voz.mp3" gives "/proj/audio/voz.mp3". If the file does not
				// exist, nothing happens.
				File file = new File(ControladorDeRecursosEditor.getInstance()
						.getCaminhoAbsolutoPastaAudio() + audio);
				if (file.exists()) {
					// The wait cursor covers the load, and the catch block below puts the default
					// cursor back if loading fails.
					mainFrameEditor.setCursor(new Cursor(Cursor.WAIT_CURSOR));
					mainFrameEditor.getTimeLineEditor().mostrar(
							file);
					// For "voz.mp3" the timeline label becomes "Linha do Tempo - voz.mp3".
					mainFrameEditor.getTimeLineEditor().getLabelLine().setText(
							"Linha do Tempo - "
									+ jTree.getLastSelectedPathComponent()
											.toString());
					mainFrameEditor.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
				}
			} catch (Exception e) {
				e.printStackTrace();
				mainFrameEditor.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
				KOptionPane.showMessageDialog(mainFrameEditor, "Não foi possível carregar o áudio " + audio + ".");
			}
		}
	}

	/**
	 * Remove um audio selecionado.
	 * 
	 */
	private void removerAudio() {
		// Removes the name from the project first and then takes the node out through the model,
		// which notifies the tree so it redraws.
		MutableTreeNode selecionado = (MutableTreeNode) this.jTree
				.getLastSelectedPathComponent();
		// nada selecionado ou raiz, que não é um áudio
		if (selecionado == null || selecionado.getParent() == null)
			return;
		EditorDirce.removerAudioDoProjeto(jTree
				.getLastSelectedPathComponent().toString());
		getTreeModel().removeNodeFromParent(
				(MutableTreeNode) this.jTree.getLastSelectedPathComponent());

	}

	/**
	 * Insere um audio o model da tela de audio.
	 * 
	 * @param nomeArquivo
	 *            Nome do arquivo que sera inserido.
	 */
	public void inserirAudioNoModel(String nomeArquivo) {
		DefaultTreeModel arvoreModel = getTreeModel();
		XmlTreeNode newNode = new XmlTreeNode(nomeArquivo);
		// The insert index equals the root's current child count, so with two children the new
		// node goes at index 2, the end; names that already exist are not checked.
		arvoreModel.insertNodeInto(newNode, (MutableTreeNode) arvoreModel
				.getRoot(), arvoreModel.getChildCount(arvoreModel.getRoot()));
		// Expands row 0, the root, so the new child is visible.
		jTree.expandRow(0);
	}
}
