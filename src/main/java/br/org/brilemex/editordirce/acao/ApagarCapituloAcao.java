/*
 * Deletes the selected chapter from the navigation tree when it has no sub-chapters and its DTBook
 * XML holds no sentence element, and supports undo and redo. Creating the action runs it at once
 * and, on success, registers it once with the history controller. executarReal removes the tree
 * node, the nav point from the shared map and its SMIL resource from the manifest, remembering
 * parent and index. desfazer puts all three back at that position, and refazer repeats the
 * deletion on the stored node.
 */
package br.org.brilemex.editordirce.acao;

import br.org.brilemex.dirce.modelo.XmlTreeNode;
import br.org.brilemex.dirce.swing.KOptionPane;
import br.org.brilemex.editordirce.EditorDirce;
import br.org.brilemex.editordirce.Excecoes.AcaoException;
import br.org.brilemex.editordirce.controle.ControladorDeHistorico;
import br.org.brilemex.editordirce.controle.ControladorDeRecursosEditor;
import br.org.brilemex.editordirce.modelo.NavPoint;
import br.org.brilemex.editordirce.ui.NavegacaoEstruturaPainelEditor;
import br.org.brilemex.editordirce.ui.PainelDeEditores;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * Remove da árvore de navegação o ponto de navegação (capítulo) selecionado.
 */
public class ApagarCapituloAcao extends SuperAcao {

	/**
	 * Matches the text <sent followed by a space, in any letter case; a single match anywhere
	 * blocks the deletion.
	 */
	private Pattern patSent = Pattern.compile("<sent ", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
	private XmlTreeNode node;
	private NavPoint navPoint;
	private int index;
	private XmlTreeNode parent;
	/**
	 * True only until the first successful deletion, so refazer does not add the action to the
	 * history again.
	 */
	private boolean salvarAcao = false;

	public ApagarCapituloAcao() throws AcaoException {
		salvarAcao = true;
		executarImplementado();
	}

	@Override
	protected void executarImplementado() throws AcaoException {
		NavegacaoEstruturaPainelEditor navEstrutura = EditorDirce.getMainFrameEditor()
				.getNavegacaoEstruturaPainelEditor();
		// Reads the selection into a local variable; the node field is filled later by
		// executarReal.
		XmlTreeNode node = (XmlTreeNode) navEstrutura.getJTree().getLastSelectedPathComponent();
		executarReal(node);
	}

	private void executarReal(XmlTreeNode node) {
		if (!node.isLeaf()) {
			KOptionPane.showMessageDialog(EditorDirce.getMainFrameEditor(),
					"Este capítulo possui filhos, apague os sub-capítulos primeiro!");
			return;
		}

		this.node = node;
		parent = (XmlTreeNode) node.getParent();
		// Parent and index are stored before the checks so desfazer can reinsert the node at its
		// old position.
		index = parent.getIndex(node);

		String xml = "";
		NavegacaoEstruturaPainelEditor navEstrutura = EditorDirce.getMainFrameEditor()
				.getNavegacaoEstruturaPainelEditor();
		HashMap<String, NavPoint> navMap = ControladorDeRecursosEditor.getInstance().getMapNavPoint();
		PainelDeEditores painelDeEditores = EditorDirce.getMainFrameEditor().getPainelDeEditores();

		String id = node.getNode().getAttributes().getNamedItem("id").getTextContent();

		// Atualiza o que está sendo editado caso *id* seja o que está aberto no
		// editor de código.
		NavPoint navCarregado = painelDeEditores.getNavPointCarregado();

		// If this chapter is open in the code editor, the current editor text is checked and
		// stored in the nav point. Unsaved edits therefore count, and the nav point kept for undo
		// holds them.
		if (navCarregado != null && id.equals(navCarregado.getId())) {
			xml = painelDeEditores.getEditorDeCodigo().getText();
			navCarregado.setXmlDTBook(xml);
			navMap.put(id, navCarregado);
			this.navPoint = navCarregado;
		} else {
			this.navPoint = navMap.get(id);
			xml = this.navPoint.getXmlDTBook();
		}

		Matcher mat = patSent.matcher(xml);

		if (!mat.find()) {

			// apaga o nó selecionado da árvore de navegação e o nav point do mapa
			((DefaultTreeModel) navEstrutura.getJTree().getModel()).removeNodeFromParent(node);
			navMap.remove(id);
			// remove o recurso do manifest.
			ControladorDeRecursosEditor.getInstance().removerRecursoNoManifest(navPoint.getNomeSmil());
			navEstrutura.reorganizarArvore();				
			
			if (navCarregado != null && id.equals(navCarregado.getId())) {
				// fecha o aquivo aberto do capítulo.
				painelDeEditores.zerarEditores();	
			}
			
			if (salvarAcao) {
				ControladorDeHistorico.getInstance().adicionarAcao(this);
				salvarAcao = false;
			}
		} else {
			KOptionPane
					.showMessageDialog(EditorDirce.getMainFrameEditor(),
							"Existem frases dentro deste capítulo, apenas capítulos vazios podem ser apagados");
		}

	}

	@Override
	protected boolean travarInterface() {
		return false;
	}

	@Override
	public void desfazer() {
		NavegacaoEstruturaPainelEditor navEstrutura = EditorDirce.getMainFrameEditor()
				.getNavegacaoEstruturaPainelEditor();
		DefaultTreeModel model = navEstrutura.getTreeModel();
		// Reinserting at the saved index restores the sibling order. The tree is then expanded and
		// the node reselected before the map and manifest entries are restored.
		model.insertNodeInto(node, parent, index);
		
		EditorDirce.getMainFrameEditor().getNavegacaoEstruturaPainelEditor().getJTree().expandPath(new TreePath(parent.getPath()));
		EditorDirce.getMainFrameEditor().getNavegacaoEstruturaPainelEditor().getJTree().setSelectionPath(new TreePath(node.getPath()));

		ControladorDeRecursosEditor.getInstance().putNavPoint(navPoint.getId(), navPoint);
		ControladorDeRecursosEditor.getInstance().registrarRecursoNoManifest(navPoint.getNomeSmil());
		navEstrutura.reorganizarArvore();
		
	}

	@Override
	public void refazer() {
		// Runs the same checks again, now reading the XML from the restored map entry unless the
		// chapter is open in the editor.
		executarReal(node);

	}
}
