package br.org.brilemex.dirce.ui;

import br.org.brilemex.commons.Xml;
import br.org.brilemex.dirce.Dirce;
import br.org.brilemex.dirce.controle.ControladorDeMarcacao;
import br.org.brilemex.dirce.controle.ControladorDeNavegacao;
import br.org.brilemex.dirce.controle.ControladorDePropriedades;
import br.org.brilemex.dirce.controle.ControladorDeSom;
import br.org.brilemex.dirce.modelo.XmlTreeNode;
import br.org.brilemex.dirce.swing.KTree;

import com.sun.org.apache.xpath.internal.XPathAPI;

import java.awt.GridLayout;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Enumeration;
import java.util.HashMap;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;
import javax.xml.transform.TransformerException;

import org.apache.log4j.Logger;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Painel navegacao topicos.
 */
public class NavegacaoTopicosPainel extends JScrollPane implements
		TreeSelectionListener, KeyListener {
	// @TODO Revisar este serialVersionUID que o Java deu...
	private static final long serialVersionUID = 1L;

	private static Logger logger = Logger
			.getLogger(NavegacaoTopicosPainel.class);

	protected KTree jTree;

	protected XmlTreeNode arvore;

	private JPanel painelPrincipal;

	protected DefaultTreeModel treeModel;

	/**
	 * XPath relative to the NCX root given to setNCX. Only navMap/navPoint is walked to build the
	 * tree.
	 */
	protected static String NAVEGACAO_PONTOS = "navMap/navPoint";

	private static String NAVEGACAO_PAGINAS = "pageList/pageTarget";

	// indica se o evento foi disparado pelo usuario
	protected boolean eventoDoUsuario = true;

	// Preferência que define como as ações são sincronizadas/executadas
	private ControladorDePropriedades controladorDePropriedades = ControladorDePropriedades
			.getInstance();

	/**
	 * This is the deepest navPoint level kept in the tree and the cache. Top-level navPoints are
	 * level 1, and MAX_VALUE keeps every level.
	 */
	private int nivelDeNavegacao = Integer.MAX_VALUE;

	/**
	 * Depth of the navPoint that dfs is visiting. It goes back to 0 after each top-level call.
	 */
	protected int nivelDFS = 0;

	/**
	 * NCX root last passed to setNCX, kept so setNivelDeNavegacao can rebuild the tree. It is null
	 * until a book is loaded.
	 */
	protected Node nodeParent = null;

	// cache que mapeia o src do content para o caminho do no na arvore
	protected HashMap<String, TreePath> cacheTreePath = new HashMap<String, TreePath>();

	// Construtor
	public NavegacaoTopicosPainel() {
		super();

		// Seta o nome do painel
		this.setName("Livro");

		// Cria arvore, modelo da arvore e elemento grafico da arvore
		this.arvore = new XmlTreeNode("Sem Livro");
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

		// Seta o tamanho do passo com que ele vai rolar as linhas
		this.getVerticalScrollBar().setUnitIncrement(10);
	}

	/**
	 * Gets the j tree.
	 *
	 * @return the jTree
	 */
	public JTree getJTree() {
		return jTree;
	}

	/**
	 * Sets the j tree.
	 *
	 * @param jTree
	 *            the jTree to set
	 */
	public void setJTree(KTree jTree) {
		this.jTree = jTree;
	}

	/**
	 * Gets the arvore.
	 *
	 * @return the arvore
	 */
	public XmlTreeNode getArvore() {
		return arvore;
	}

	/**
	 * Sets the arvore.
	 *
	 * @param arvore
	 *            the arvore to set
	 */
	public void setArvore(XmlTreeNode arvore) {
		this.arvore = arvore;
	}

	/**
	 * Gets the tree model.
	 *
	 * @return the treeModel
	 */
	public DefaultTreeModel getTreeModel() {
		return treeModel;
	}

	/**
	 * Sets the tree model.
	 *
	 * @param treeModel
	 *            the treeModel to set
	 */
	public void setTreeModel(DefaultTreeModel treeModel) {
		this.treeModel = treeModel;
	}

	/**
	 * Required by TreeSelectionListener interface.
	 *
	 * @param treeSelectionEvent
	 *            the tree selection event
	 */
	public void valueChanged(TreeSelectionEvent treeSelectionEvent) {
		// pega o caminho do no
		XmlTreeNode node = (XmlTreeNode) jTree.getLastSelectedPathComponent();

		// verifica se falhou
		if (node == null)
			return;

		// verifica se falhou
		if (node.getNode() == null)
			return;

		try {

			// Apenas quando o evento foi disparado pelo usuario
			if (eventoDoUsuario) {

				// With sync on, a selection moves the text to the node. Otherwise only the text is
				// spoken. getTextContent joins all descendant text, so the labels of nested
				// navPoints are read too.
				if (controladorDePropriedades.getSincronizarTextoComNavegacao())
					// Forca que o scrollpaneText com o texto mostre a parte
					// relacionada
					Dirce.navegarPara(node);
				else
					// Painel de topicos deve apenas tocar o som com o texto. A
					// seleção
					// do node na arvore de topicos e o destaque de seleção do
					// texto
					// não é necessário
					ControladorDeSom.getInstance().tocarSomInterfaceGrafica(
							node.getNode().getTextContent());

				logger
						.debug("valueChanged() Enviou som para tocar no controlador de som");

			} else {
				logger
						.debug("valueChanged() Nao enviou som para tocar no controlador de som");

				// Selections made by code still record the current node, without sound or
				// navigation.
				ControladorDeNavegacao.getInstance().setXmlTreeNodeAtual(node);
			}

			// Runs for every selection, whatever its origin. If a navPoint has no navLabel/text,
			// selectSingleNode returns null and the error ends in the dialog below.
			String label = XPathAPI.selectSingleNode(node.getNode(),
					"./navLabel/text").getTextContent();

			Dirce.getMainFrame().getPainelDeComando().getLabelAudioCorrente()
					.setText(label.trim());

		} catch (Exception e) {
			// manda um popup com o erro que foi
			JOptionPane.showMessageDialog(this, "Erro: " + e.getMessage());
			logger.error("valueChanged()", e);
		}
	}

	/**
	 * Refaz o cache pela interface.
	 */
	protected void refazerCachePelaInterface() {
		// Takes the root from the JTree's model and makes it arvore before the cache is rebuilt.
		arvore = (XmlTreeNode) jTree.getModel().getRoot();
		criarCache();
	}

	/**
	 * Criar cache.
	 */
	protected void criarCache() {
		logger.debug("criando Cache para nivel " + nivelDeNavegacao);

		cacheTreePath.clear();

		// depthFirstEnumeration is post-order, so children come before their parent. For a
		// repeated src the later put wins: a parent overwrites its children, and a later sibling
		// overwrites an earlier one.
		Enumeration<XmlTreeNode> enume = (Enumeration) arvore.depthFirstEnumeration();

		while (enume.hasMoreElements()) {
			XmlTreeNode node = enume.nextElement();

			// getLevel is 0 for the root and 1 for top-level navPoints, which matches the count
			// kept by nivelDFS in dfs.
			if (node.getLevel() <= nivelDeNavegacao) {
				logger.debug("Node level = " + node.getLevel()
						+ " adicionado ao cache");

				try {
					// Tree nodes without a DOM node have no content src and are skipped.
					if (node.getNode() == null)
						continue;

					Node nodeContent = XPathAPI.selectSingleNode(node.getNode(),
							"./content");

					String src = Xml.getAtributo(nodeContent, "src");

					if (src != null)
						cacheTreePath.put(src, new TreePath(node.getPath()));

				} catch (TransformerException e) {
					logger.error("", e);
				}
			}
		}
	}

	/**
	 *
	 * Atualiza o foco na navegacao respondendo pelo atributo src do content
	 * target
	 *
	 * @param srcContent
	 *            conteudo do atributo src
	 * @param eventoDoUsuario
	 *            quando verdadeiro indica que o usuario acionou o foco
	 */
	public synchronized void setFocus(String srcContent,
			boolean eventoDoUsuario) {
		// setSelectionPath notifies valueChanged on this thread before it returns, so the flag
		// given here decides how that one event is handled. The previous value is put back
		// afterwards. If the path is unknown or already selected, no event fires.
		boolean old = this.eventoDoUsuario;

		this.eventoDoUsuario = eventoDoUsuario;

		TreePath treePath = cacheTreePath.get(srcContent);

		logger.debug("Focando " + srcContent);

		if (treePath != null) {
			logger.debug("Focado " + srcContent);

			jTree.setSelectionPath(treePath);
		}

		this.eventoDoUsuario = old;
	}

	/**
	 * Novo seta focus para quando nao eh preciso informar o # no ncx, mas sim
	 * apenas o nome do arquivo.
	 *
	 * @param smil
	 *            the smil
	 * @param id
	 *            the id
	 * @param eventoDoUsuario
	 *            the evento do usuario
	 */
	public synchronized void setFocus(String smil, String id,
			boolean eventoDoUsuario) {
		boolean old = this.eventoDoUsuario;

		this.eventoDoUsuario = eventoDoUsuario;

		// Builds the same form as a content src: smil "cap1.smil" and id "p3" give "cap1.smil#p3".
		String srcProcurado = smil + "#" + id;

		TreePath treePath = cacheTreePath.get(srcProcurado);

		logger.debug("Focando " + srcProcurado);

		if (treePath != null) {
			logger.debug("Focado " + srcProcurado);

			jTree.setSelectionPath(treePath);
		}

		this.eventoDoUsuario = old;
	}

	/**
	 * Seta o nivel de navegacao.
	 *
	 * @param nivelDeNavegacao
	 *            o nivel de navegacao.
	 */
	public void setNivelDeNavegacao(int nivelDeNavegacao) {
		// referencia o nivel de navegacao para proceder com o click
		logger.debug("Alterou o nivel de navegacao para " + nivelDeNavegacao);
		this.nivelDeNavegacao = nivelDeNavegacao;
		// The src is read before the rebuild because setNCX removes every child, and the selection
		// goes with them. A node deeper than the new level gives way to its ancestor at that
		// level, so far jumps go on from the new tree. A null src finds nothing, since null is
		// never put as a key.
		String src = null;

		try {
			XmlTreeNode node = (XmlTreeNode) jTree.getLastSelectedPathComponent();
			while (node != null && node.getLevel() > nivelDeNavegacao)
				node = (XmlTreeNode) node.getParent();

			// verifica se falhou
			if (node != null && node.getNode() != null) {
				Node nodeContent = XPathAPI.selectSingleNode(node.getNode(),
						"./content");

				src = Xml.getAtributo(nodeContent, "src");
			}

			// Refaz a arvore pois o nivel de navegacao mudou
			if (nodeParent != null)
				setNCX(nodeParent);

			// Seleção do código: o nó atual passa a ser o da árvore nova, sem tocar nada.
			setFocus(src, false);

		} catch (TransformerException e) {
			logger.error("", e);
		}
	}

	// Load XML data into the tree
	/**
	 * Sets the ncx.
	 *
	 * @param nodeParent
	 *            the node parent
	 *
	 * @throws TransformerException
	 *             the transformer exception
	 */
	public void setNCX(Node nodeParent) throws TransformerException {
		logger.info("carregando o xml 'setNCX'");

		this.nodeParent = nodeParent;

		arvore.removeAllChildren();

		Node nodeTitle = atualizarTitulo(nodeParent);
		String uid = "";

		NodeList metas = null;
		// uid comes from the head meta named "dtb:uid". If several match, the last one wins, and
		// "" stays when none does.
		metas = XPathAPI.selectNodeList(nodeParent, "head/meta");

		Node currentNode = null;
		int totalMetas = metas.getLength();
		for (int i = 0; i < totalMetas; i++) {
			currentNode = metas.item(i);
			if ((currentNode.getAttributes().getNamedItem("name")
					.getTextContent()).equals("dtb:uid")) {
				uid = currentNode.getAttributes().getNamedItem("content")
						.getTextContent();
			}
		}
		// The uid goes to the navigation controller before the bookmark controller starts with the
		// title and uid.
		ControladorDeNavegacao.getInstance().setUidLivroAtual(uid);

		iniciarControleDeMarcacao(nodeTitle.getTextContent(), uid);

		String tipoNavegacao = NAVEGACAO_PONTOS;

		String tagName = "navPoint";

		NodeList nodes = XPathAPI.selectNodeList(nodeParent, tipoNavegacao);

		int t = nodes.getLength();

		// Reset so each top-level navPoint enters dfs at level 1.
		nivelDFS = 0;

		for (int i = 0; i < t; i++) {
			currentNode = nodes.item(i);

			dfs(currentNode, arvore, tagName);
		}

		// notify the model that there was an update
		treeModel.reload(arvore);

		// Children were changed on the nodes directly, so the model must reload before the JTree
		// shows them. The cache is then rebuilt from the new nodes.
		criarCache();

		revalidate();
	}

	/**
	 * Atualiza o titulo
	 *
	 * @param nodeParent
	 *            the node parent
	 *
	 * @return the node
	 *
	 * @throws TransformerException
	 *             the transformer exception
	 */
	protected Node atualizarTitulo(Node nodeParent) throws TransformerException {
		Node nodeTitle;
		nodeTitle = XPathAPI.selectSingleNode(nodeParent, "docTitle/text");
		// The root label becomes the book's docTitle text.
		arvore.setStringValue(nodeTitle.getTextContent());

		return nodeTitle;
	}

	/**
	 * Inicializa o controlador de marcacao.
	 *
	 * @param textContent
	 *            the node text content
	 * @param uid
	 *            the uid
	 */
	protected void iniciarControleDeMarcacao(String textContent, String uid) {
		ControladorDeMarcacao.getInstance().inicializarMarcador(textContent,
				uid);
	}

	/**
	 * Dfs.
	 *
	 * @param nodeParent
	 *            the node parent
	 * @param parent
	 *            the parent
	 * @param tagName
	 *            the tag name
	 *
	 * @throws TransformerException
	 *             the transformer exception
	 */
	protected void dfs(Node nodeParent, XmlTreeNode parent, String tagName)
			throws TransformerException {

		// Incremento do nivel deste no
		nivelDFS++;

		// nao precisa executar para filhos que ultrapassa o maximo que eh
		// possivel navegar
		if (nivelDFS <= nivelDeNavegacao) {
			// cria o node dentro da arvore de navegacao
			XmlTreeNode currentTreeNode = new XmlTreeNode(nodeParent);

			// adiciona a referencia na arvore de navegacao para este no
			// (acessivel pela interface visual, como JTree)
			parent.add(currentTreeNode);

			// pega os filhos deste node com a tag informada
			NodeList nodes = XPathAPI.selectNodeList(nodeParent, tagName);

			int t = nodes.getLength();

			Node currentNode = null;

			// executa dfs para os nodes filho
			for (int i = 0; i < t; i++) {
				// Children are nested elements with the same tag, e.g. a navPoint inside a
				// navPoint. A node past the level limit is skipped with its whole subtree, but
				// nivelDFS still drops on return.
				currentNode = nodes.item(i);

				dfs(currentNode, currentTreeNode, tagName);
			}
		}

		// Decremento do nivel deste no
		nivelDFS--;
	}

	/**
	 * Atualiza a Tree
	 *
	 * @param xmltreeNode
	 *            the xmltree node
	 */
	public void atualizaTreeMarcacao(XmlTreeNode xmltreeNode) {
		treeModel = new DefaultTreeModel(xmltreeNode);
		// The tree shown in the panel, with its listeners, takes the new model; arvore and the
		// cache follow it.
		jTree.setModel(treeModel);
		refazerCachePelaInterface();

		jTree.revalidate();
		this.revalidate();
	}

	/**
	 * Adiciona um MouseListener ao JTree: com clique duplo navega para o
	 * topico selecionado.
	 */
	protected void adicionarMouseListenerParaArvore() {
		jTree.addMouseListener(new MouseListener() {
			public void mouseClicked(MouseEvent e) {
				// Não faz nada
			}

			public void mousePressed(MouseEvent e) {
				eventoDoUsuario = true;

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

	/**
	 *
	 * Captura eventos do teclado, tratando teclas/combinacoes de teclas
	 * especiais no painel arvore topicos
	 *
	 * @param keyEvent
	 *            the key event
	 */
	public void keyPressed(KeyEvent keyEvent) {
		// Captura o evento do teclado e indica que foi executado pelo usuario
		// e pode ser processado para controlar a aplicacao
		eventoDoUsuario = true;

		// Realiza tratamento para teclas/combinacoes especiais
		// Control + Page UP -> vai para pagina anterior
		if (keyEvent.getModifiers() == InputEvent.CTRL_MASK && keyEvent.getKeyCode() == KeyEvent.VK_PAGE_UP) {
			// getModifiers must equal CTRL_MASK exactly, so Ctrl+Shift+Page Up does not match here
			// and falls through to the plain Page Up branch.
			ControladorDeNavegacao.getInstance().paginaAnterior(
					keyEvent.getWhen());

			// Consome o evento para que nao seja propagado a outros
			// listeners
			keyEvent.consume();

			return;
		}
		// Control + Page DOWN -> vai para pagina seguinte
		else if (keyEvent.getModifiers() == InputEvent.CTRL_MASK && keyEvent.getKeyCode() == KeyEvent.VK_PAGE_DOWN) {
			ControladorDeNavegacao.getInstance()
					.proximaPagina(keyEvent.getWhen());

			// Consome o evento para que nao seja propagado a outros
			// listeners
			keyEvent.consume();

			return;
		}
		// Page UP -> apenas consome o evento
		else if (keyEvent.getKeyCode() == KeyEvent.VK_PAGE_UP) {
			// Key listeners run before the JTree's key bindings, so consuming here keeps the tree
			// from moving its selection a page.
			keyEvent.consume();

			return;
		}
		// Page DOWN -> apenas consome o evento
		else if (keyEvent.getKeyCode() == KeyEvent.VK_PAGE_DOWN) {
			keyEvent.consume();

			return;
		}

		// Execução realizada para a tecla VK_ENTER
		logger.debug("KeyEvent.getKeyCode() = " + keyEvent.getKeyCode()
				+ " == " + KeyEvent.VK_ENTER + "?");
		if (keyEvent.getKeyCode() == KeyEvent.VK_ENTER) {

			// Pega o nó marcado
			XmlTreeNode node = (XmlTreeNode) jTree
					.getLastSelectedPathComponent();

			// Tocar o livro somente será feito quando nenhum item ou a raiz
			// esteja selecionado
			if (node == null || node.getLevel() == 0) {

				// No caso do livro estar parado inicia a sua leitura
				if (ControladorDeSom.getInstance().getEstadoLivro() == ControladorDeSom.PARADO)
					try {
						logger.debug("Iniciando o livro");
						// With nothing or the root selected, Enter only starts playback, and only
						// in the state tested above.
						ControladorDeNavegacao.getInstance().tocar();

					} catch (Exception e) {
						logger.error("Erro ao tocar()", e);
					}

				return;
			}

			try {
				// Any other node navigates on Enter, whatever the sync setting is.
				Dirce.navegarPara(node);

			} catch (Exception e) {
				JOptionPane.showMessageDialog(this, e.getMessage());
				logger.error("Erro ao navegarPara()", e);
			}
		}
	}

	public void keyReleased(KeyEvent e) {
		// não usa
	}

	public void keyTyped(KeyEvent e) {
		// não usa
	}

	/**
	 * Gets the controlador de propriedades.
	 *
	 * @return the controlador de propriedades
	 */
	public ControladorDePropriedades getControladorDePropriedades() {
		return controladorDePropriedades;
	}
}
