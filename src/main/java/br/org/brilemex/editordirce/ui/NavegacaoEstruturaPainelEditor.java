package br.org.brilemex.editordirce.ui;

import br.org.brilemex.commons.Xml;
import br.org.brilemex.dirce.controle.ControladorDeSom;
import br.org.brilemex.dirce.modelo.XmlTreeNode;
import br.org.brilemex.dirce.swing.KOptionPane;
import br.org.brilemex.dirce.ui.NavegacaoTopicosPainel;
import br.org.brilemex.editordirce.EditorDirce;
import br.org.brilemex.editordirce.Excecoes.AcaoException;
import br.org.brilemex.editordirce.acao.ApagarCapituloAcao;
import br.org.brilemex.editordirce.acao.RenomearCapituloAcao;
import br.org.brilemex.editordirce.ui.dialogo.CriarCapituloDialogo;
import br.org.brilemex.editordirce.util.DnDSuporteEstruturaPainelEditor;

import java.awt.dnd.DnDConstants;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.event.TreeSelectionEvent;

import org.apache.log4j.Logger;

/**
 * Árvore de capítulos do projeto, montada do NCX pelo painel do leitor. Selecionar um capítulo o
 * abre para edição; Delete apaga, F2 renomeia e Insert cria um sub-capítulo do selecionado.
 */
public class NavegacaoEstruturaPainelEditor extends NavegacaoTopicosPainel {
	private static final long serialVersionUID = 1L;

	private static Logger logger = Logger.getLogger(NavegacaoEstruturaPainelEditor.class);

	public NavegacaoEstruturaPainelEditor() {
		super();
		DnDSuporteEstruturaPainelEditor.run(this, DnDConstants.ACTION_MOVE);
	}

	/**
	 * Fala o nome e abre o capítulo escolhido pelo usuário. As seleções de setFocus com
	 * eventoDoUsuario falso (reprodução) só marcam o nó.
	 */
	@Override
	public void valueChanged(TreeSelectionEvent treeSelectionEvent) {
		XmlTreeNode node = (XmlTreeNode) jTree.getLastSelectedPathComponent();
		if (node == null || !eventoDoUsuario)
			return;
		ControladorDeSom.getInstance().tocarSomInterfaceGrafica(node.toString());
		// A raiz, título do livro, não tem navPoint.
		if (node.getNode() != null)
			EditorDirce.abrirNavPointXMLParaEdicao(Xml.getAtributo(node.getNode(), "id"),
					node.getLevel());
	}

	@Override
	public void keyPressed(KeyEvent keyEvent) {
		eventoDoUsuario = true;
		XmlTreeNode node = (XmlTreeNode) jTree.getLastSelectedPathComponent();
		if (node == null)
			return;
		try {
			if (keyEvent.getKeyCode() == KeyEvent.VK_INSERT) {
				// O mesmo limite de níveis do arrastar e soltar (DropTargetHandler).
				if (node.getLevel() < 6)
					new CriarCapituloDialogo(node);
				else
					KOptionPane.showMessageDialog(EditorDirce.getMainFrameEditor(),
							"O número máximo de níveis de capítulo permitidos são 6.");
			} else if (node.getNode() == null) {
				// A raiz não se apaga nem se renomeia.
				return;
			} else if (keyEvent.getKeyCode() == KeyEvent.VK_DELETE) {
				new ApagarCapituloAcao();
			} else if (keyEvent.getKeyCode() == KeyEvent.VK_F2) {
				String nome = KOptionPane.showInputDialog(EditorDirce.getMainFrameEditor(),
						"Novo nome do capítulo", node.toString());
				// O mesmo nome não é renomeação (a ação o recusaria como nome já existente).
				if (nome != null && nome.trim().length() > 0 && !nome.equals(node.toString()))
					new RenomearCapituloAcao(node, nome);
			}
		} catch (AcaoException e) {
			logger.error("Erro na ação sobre o capítulo", e);
		}
	}

	/**
	 * Um clique conta como ação do usuário; a seleção abre o capítulo em valueChanged.
	 */
	@Override
	protected void adicionarMouseListenerParaArvore() {
		jTree.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				eventoDoUsuario = true;
			}
		});
	}

	/**
	 * O editor não usa marcadores.
	 */
	@Override
	protected void iniciarControleDeMarcacao(String textContent, String uid) {
	}

	/**
	 * Refaz o cache de src dos contents depois de mudanças na árvore, para que setFocus ache os
	 * nós atuais.
	 */
	public void reorganizarArvore() {
		refazerCachePelaInterface();
	}
}
