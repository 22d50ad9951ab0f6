package br.org.brilemex.editordirce.ui;

import br.org.brilemex.dirce.controle.ControladorDeSom;
import br.org.brilemex.dirce.modelo.XmlTreeNode;
import br.org.brilemex.dirce.swing.KTree;
import br.org.brilemex.editordirce.EditorDirce;

import java.awt.GridLayout;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.TransferHandler;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreeSelectionModel;

/**
 * Gerencia o painel com o JTree das imagens do projeto. Arrastar um nome para o editor de código
 * insere a imagem (TransferHandlerEditorDeCodigo); Delete a remove do projeto.
 */
public class NavegacaoImagensPainelEditor extends JScrollPane implements
		TreeSelectionListener, KeyListener {
	private static final long serialVersionUID = 1L;
	private KTree jTree;
	private DefaultTreeModel treeModel;

	public NavegacaoImagensPainelEditor() {
		super();
		this.setName("Imagens");
		// A raiz é só um rótulo; os nomes das imagens são seus filhos diretos.
		treeModel = new DefaultTreeModel(new XmlTreeNode("Sem imagens"));
		jTree = new KTree(treeModel);
		jTree.getSelectionModel().setSelectionMode(
				TreeSelectionModel.SINGLE_TREE_SELECTION);
		// O nome arrastado vai como texto, que o editor de código reconhece como imagem; a raiz,
		// só um rótulo, não se arrasta.
		jTree.setDragEnabled(true);
		jTree.setTransferHandler(new TransferHandler() {
			@Override
			public int getSourceActions(JComponent c) {
				return COPY;
			}

			@Override
			protected Transferable createTransferable(JComponent c) {
				TreeNode no = (TreeNode) jTree.getLastSelectedPathComponent();
				return no == null || no.getParent() == null ? null : new StringSelection(no.toString());
			}
		});
		jTree.addTreeSelectionListener(this);
		jTree.addKeyListener(this);

		JPanel painelPrincipal = new JPanel(new GridLayout(1, 0));
		painelPrincipal.add(jTree);
		setViewportView(painelPrincipal);
		getVerticalScrollBar().setUnitIncrement(10);
	}

	public DefaultTreeModel getTreeModel() {
		return treeModel;
	}

	@Override
	public void valueChanged(TreeSelectionEvent arg0) {
		Object no = jTree.getLastSelectedPathComponent();
		if (no != null)
			ControladorDeSom.getInstance().tocarSomInterfaceGrafica(no.toString());
	}

	@Override
	public void keyPressed(KeyEvent keyEvent) {
		MutableTreeNode selecionado = (MutableTreeNode) jTree.getLastSelectedPathComponent();
		// nada selecionado ou raiz, que não é uma imagem
		if (keyEvent.getKeyCode() == KeyEvent.VK_DELETE && selecionado != null
				&& selecionado.getParent() != null) {
			EditorDirce.removerImagemDoProjeto(selecionado.toString());
			treeModel.removeNodeFromParent(selecionado);
		}
	}

	@Override
	public void keyReleased(KeyEvent e) {
	}

	@Override
	public void keyTyped(KeyEvent e) {
	}

	/**
	 * Insere uma imagem, pelo nome do arquivo, no fim da lista.
	 */
	public void inserirImagemNoModel(String nomeArquivo) {
		treeModel.insertNodeInto(new XmlTreeNode(nomeArquivo),
				(MutableTreeNode) treeModel.getRoot(), treeModel.getChildCount(treeModel.getRoot()));
		jTree.expandRow(0);
	}
}
