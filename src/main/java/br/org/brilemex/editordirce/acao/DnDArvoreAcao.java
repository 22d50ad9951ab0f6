/*
 * Records a drag-and-drop move in the navigation tree as an undoable action, keeping the old and
 * new nodes together with their parents and indexes. The constructor reads all positions and
 * registers itself in history straight away, and executarImplementado does nothing. Undo and redo
 * each insert one node at its saved position and remove the other.
 */
package br.org.brilemex.editordirce.acao;

import br.org.brilemex.dirce.modelo.XmlTreeNode;
import br.org.brilemex.editordirce.EditorDirce;
import br.org.brilemex.editordirce.Excecoes.AcaoException;
import br.org.brilemex.editordirce.controle.ControladorDeHistorico;
import br.org.brilemex.editordirce.ui.NavegacaoEstruturaPainelEditor;

import javax.swing.tree.DefaultTreeModel;

public class DnDArvoreAcao extends SuperAcao {

	private XmlTreeNode nodeAntigo;
	private int indexAntigo;
	private XmlTreeNode parentAntigo;
	private XmlTreeNode nodeNovo;
	private int indexNovo;
	private XmlTreeNode parentNovo;	
	
	public DnDArvoreAcao(XmlTreeNode nodeAntigo, XmlTreeNode nodeNovo) {
		this.nodeAntigo = nodeAntigo;
		this.parentAntigo = (XmlTreeNode)nodeAntigo.getParent();
		// Indexes are read while both nodes are in the tree, so both nodes must already have
		// parents.
		this.indexAntigo = parentAntigo.getIndex(nodeAntigo);
		this.nodeNovo = nodeNovo;
		this.parentNovo = (XmlTreeNode)nodeNovo.getParent();
		this.indexNovo = parentNovo.getIndex(nodeNovo);
		ControladorDeHistorico.getInstance().adicionarAcao(this);
	}
	
	@Override
	protected void executarImplementado() throws AcaoException {
		//não possui
	}

	@Override
	public void refazer() {
		NavegacaoEstruturaPainelEditor navEstrutura = EditorDirce.getMainFrameEditor().getNavegacaoEstruturaPainelEditor();
		DefaultTreeModel model = (DefaultTreeModel) navEstrutura.getJTree().getModel();
		// Insertion comes before removal, matching the tree state in which indexNovo was read.
		model.insertNodeInto(nodeNovo, parentNovo, indexNovo);
		model.removeNodeFromParent(nodeAntigo);
		navEstrutura.reorganizarArvore();
	}

	@Override
	public void desfazer() {
		NavegacaoEstruturaPainelEditor navEstrutura = EditorDirce.getMainFrameEditor().getNavegacaoEstruturaPainelEditor();
		DefaultTreeModel model = (DefaultTreeModel) navEstrutura.getJTree().getModel();
		model.insertNodeInto(nodeAntigo, parentAntigo, indexAntigo);
		model.removeNodeFromParent(nodeNovo);
		navEstrutura.reorganizarArvore();
	}

	@Override
	protected boolean travarInterface() {
		return false;
	}
}
