/*
 * Renames a chapter as an undoable action. The new title must not already be any chapter's
 * navLabel text. It is then written into the tree node, the navLabel/text element, the NavPoint
 * title and the first heading of the chapter's DTBook XML. The constructor runs the rename at once
 * and records it in ControladorDeHistorico only if it finished. Undo and redo both swap the two
 * titles and run the same rename again.
 */
package br.org.brilemex.editordirce.acao;

import br.org.brilemex.dirce.modelo.XmlTreeNode;
import br.org.brilemex.dirce.swing.KOptionPane;
import br.org.brilemex.editordirce.EditorDirce;
import br.org.brilemex.editordirce.Excecoes.AcaoException;
import br.org.brilemex.editordirce.controle.ControladorDeHistorico;
import br.org.brilemex.editordirce.controle.ControladorDeRecursosEditor;
import br.org.brilemex.editordirce.modelo.NavPoint;
import br.org.brilemex.editordirce.ui.VisualizadorDeDetalhesDaException;

import com.sun.org.apache.xpath.internal.XPathAPI;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.regex.Matcher;

import javax.swing.JTree;

import org.apache.log4j.helpers.Transform;
import org.w3c.dom.Node;
import org.xml.sax.SAXParseException;

public class RenomearCapituloAcao extends SuperAcao {

	private XmlTreeNode treeNode;
	private String nomeAntigo, nomeNovo;
	private boolean sucesso = false;
	private NavPoint navPoint;

	public RenomearCapituloAcao(XmlTreeNode node, String novoNome)
			throws AcaoException {
		this.treeNode = node;
		this.nomeNovo = novoNome;
		// The tree node's current label becomes the old title. A rejected or failed rename leaves
		// sucesso false, so no history entry is made.
		this.nomeAntigo = node.toString();

		executarImplementado();

		if (sucesso)
			ControladorDeHistorico.getInstance().adicionarAcao(this);
	}

	@Override
	protected void executarImplementado() throws AcaoException {
		try {
			// Reset so that the early return for a duplicate name, or a caught exception, reports
			// failure.
			sucesso = false;

			HashMap<String, NavPoint> map = ControladorDeRecursosEditor
					.getInstance().getMapNavPoint();
			Collection<NavPoint> values = map.values();
			Iterator iterator = values.iterator();
			while (iterator.hasNext()) {

				NavPoint nav = (NavPoint) iterator.next();
				Node no = XPathAPI.selectSingleNode(nav.getNode(),
						"navLabel/text");
				// Any chapter already titled nomeNovo stops the rename with a message and no
				// change, including the chapter being renamed.
				if (no.getTextContent().equals(this.nomeNovo)) {
					KOptionPane.showMessageDialog(EditorDirce
							.getMainFrameEditor(),
							"Já existe um capítulo com este nome.");
					return;
				}
			}

			ControladorDeRecursosEditor controladorDeRecursos = ControladorDeRecursosEditor
					.getInstance();
			controladorDeRecursos.salvarNavPointCarregado();

			Node node = treeNode.getNode();

			String idCarregado = node.getAttributes().getNamedItem("id")
					.getTextContent();
			HashMap<String, NavPoint> navMap = controladorDeRecursos
					.getMapNavPoint();
			navPoint = navMap.get(idCarregado);

			treeNode.setStringValue(nomeNovo);
			Node nodeText = XPathAPI.selectSingleNode(node, "./navLabel/text");
			nodeText.setTextContent(nomeNovo);
			navPoint.setTitulo(nomeNovo);
			String xmlDtbook = navPoint.getXmlDTBook();
			// Replaces only the text of the first <hN> element. Example: with nomeNovo "A<B", <h2
			// class="x">Old</h2> becomes <h2 class="x">A&lt;B</h2>. quoteReplacement keeps a "$"
			// or "\" in the title literal.
			xmlDtbook = xmlDtbook.replaceFirst("(<h[0-9][^>]*>)(.*?)(</h[0-9]>)",
					"$1" + Matcher.quoteReplacement(Transform.escapeTags(nomeNovo)) + "$3");
			navPoint.setXmlDTBook(xmlDtbook);

			// Drops the manifest entry for the SMIL file named after the old title.
			controladorDeRecursos.removerRecursoNoManifest(controladorDeRecursos
					.tratarNomeDeArquivo(nomeAntigo)
					+ ".smil");

			NavPoint navCarregado = EditorDirce.getMainFrameEditor()
					.getPainelDeEditores().getNavPointCarregado();
			if ((navCarregado != null)
					&& (navCarregado.getId() == navPoint.getId()))
				EditorDirce.getMainFrameEditor().getPainelDeEditores()
						.inicializarEditores(navPoint, true, true);

			JTree arvore = EditorDirce.getMainFrameEditor()
					.getNavegacaoEstruturaPainelEditor().getJTree();
			// Fires a rootVisible change with the toggled value as the old value. The tree's
			// listeners react as if the setting changed, while it actually stays the same.
			arvore.firePropertyChange("rootVisible", !arvore.isRootVisible(),
					arvore.isRootVisible());

			controladorDeRecursos.setSalvo(false);

			controladorDeRecursos.preview();

			sucesso = true;
		} catch (SAXParseException e) {
			// Neither handler rethrows, so callers see a normal return and sucesso stays false.
			new VisualizadorDeDetalhesDaException(e, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected boolean travarInterface() {
		return false;
	}

	@Override
	public void desfazer() {
		try {
			// Example: after renaming "A" to "B", the swap makes this rename "B" back to "A", and
			// refazer swaps again to reach "B". Only the constructor calls adicionarAcao, so undo
			// and redo add no history.
			String aux = nomeNovo;
			nomeNovo = nomeAntigo;
			nomeAntigo = aux;

			executarImplementado();

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void refazer() {
		try {
			String aux = nomeNovo;
			nomeNovo = nomeAntigo;
			nomeAntigo = aux;

			executarImplementado();

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
