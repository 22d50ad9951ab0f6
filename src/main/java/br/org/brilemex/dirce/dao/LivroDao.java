/*
 * Builds in-memory playback models from book navigation and timing files. The expected call order
 * is lerNcx, then criarListaDeContentsOrdenados on its root, then lerSmilAtomo with the resulting
 * list. lerSmilAtomo finds the navPoint and pageTarget entries that point into the SMIL file, then
 * walks its body depth-first, creating one chained Atomo per media element (or per par with no seq
 * child) and advancing the current navPoint and pageTarget as element ids match. list() instead
 * builds a Livro with chapters, pages and audio clips from ncc.html. Parsed documents and atom
 * lists are cached statically by absolute path, while walk position lives in instance fields.
 */
package br.org.brilemex.dirce.dao;

import br.org.brilemex.commons.Xml;
import br.org.brilemex.debug.G_Cronometro;
import br.org.brilemex.dirce.controle.ControladorDeNavegacao;
import br.org.brilemex.dirce.modelo.Atomo;
import br.org.brilemex.dirce.modelo.Capitulo;
import br.org.brilemex.dirce.modelo.Livro;
import br.org.brilemex.dirce.modelo.Pagina;
import br.org.brilemex.dirce.modelo.Paragrafo;
import br.org.brilemex.editordirce.modelo.NavPoint;

import com.sun.org.apache.xpath.internal.XPathAPI;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class LivroDao {

	/**
	 * Static, so parsed roots are shared by every instance; lerSmil and lerXml both store here,
	 * keyed by absolute file path.
	 */
	private static HashMap<String, Node> xmlCache = new HashMap<String, Node>();
	/**
	 * Atom lists per SMIL absolute path; a hit returns the same ArrayList object that was built
	 * the first time.
	 */
	private static HashMap<String, ArrayList<Atomo>> listAtomoCache = new HashMap<String, ArrayList<Atomo>>();
	
	private static Logger logger = Logger.getLogger(LivroDao.class);

	private MarcadorDePaginaDao marcadorDePaginaDao;

	
	private long tempoTotalCriarAtomo = 0;
	private long tempoTotalXpath = 0;

	/**
	 * Content nodes sorted by their parent's playOrder; the verificar methods index into it, so it
	 * must be the list the current walk started from.
	 */
	private List<Node> listContent = new ArrayList<Node>();
	/**
	 * Stack of escapable ids for nested seqs; the top is mirrored in escapableIdAtual and stamped
	 * on each new atom.
	 */
	private List<String> pilhaEscapable = new ArrayList<String>();

	private String escapableIdAtual = null;

	/**
	 * Current navPoint and pageTarget stamped on atoms, and the next ones whose content fragment
	 * id advances them when the walk meets that id.
	 */
	private Node navPoint = null;
	private Node pageTarget = null;
	private Node navPointProx = null;
	private Node pageTargetProx = null;
	/**
	 * Indexes into listContent of navPointProx and pageTargetProx, or of the current entry while
	 * there is no next one. The verificar methods search forward from these.
	 */
	private int contentAtualNavPoint = -1;
	private int contentAtualPageTarget = -1;

	private String basePath = null;

	/**
	 * basePath is concatenated directly with "ncc.html" in list(), so it must end with a
	 * separator.
	 */
	public LivroDao(String basePath) {
		this.basePath  = basePath;
		marcadorDePaginaDao = new MarcadorDePaginaDao(basePath);
	}
	
	/**
	 * Leaves basePath null, so list() returns null for instances built this way.
	 */
	public LivroDao() {
		marcadorDePaginaDao = new MarcadorDePaginaDao();
	}

	/**
	 * The title is read before the root is returned, so a file without /ncx/docTitle/text makes
	 * titulo null and the call throws NullPointerException.
	 */
	public Node lerNcx(File ncxFile) throws TransformerException,
			SAXException, ParserConfigurationException,
			IOException {
		Document contextNode = Xml.parse(ncxFile);
		String xpath = "/ncx";
		Node titulo = XPathAPI.selectSingleNode(contextNode, "/ncx/docTitle/text");
		ControladorDeNavegacao.getInstance().setNomeLivroAtual(titulo.getTextContent());
		return XPathAPI.selectSingleNode(contextNode, xpath);
	}

	/**
	 * Orders content nodes by the playOrder attribute of their parent, e.g. 3 against 7 gives -4;
	 * a missing or non-numeric playOrder makes the pair compare as equal.
	 */
	Comparator<Node> comparatorContents = new Comparator<Node>() {
		@Override
		public int compare(Node o1, Node o2) {
			try {
				int a = Integer.parseInt(o1.getParentNode().getAttributes().getNamedItem("playOrder").getTextContent());
				int b = Integer.parseInt(o2.getParentNode().getAttributes().getNamedItem("playOrder").getTextContent());
				return a - b;
			} catch (Exception e) {
				return 0;
			}
		}
	};

	/**
	 * On a cache miss, locates the navPoint and pageTarget entries for this file in listContents,
	 * then walks ./body/seq; on a hit, it returns the cached list without touching the walk
	 * fields.
	 */
	public synchronized List<Atomo> lerSmilAtomo(File smilFile, List<Node> listContents) throws Exception {
		ArrayList<Atomo> retorno = null;

		long start = System.currentTimeMillis();
		retorno = listAtomoCache.get(smilFile.getAbsolutePath());

		if (retorno == null) {
			retorno = new ArrayList<Atomo>();

			// Replaces the instance list so the verificar methods index into the caller's list
			// during this walk.
			listContent = listContents;

			String smilFileName = smilFile.getName();

			contentAtualPageTarget = 0;
			contentAtualNavPoint = 0;

			navPoint = null;
			navPointProx = null;
			pageTarget = null;
			pageTargetProx = null;
			// The first matching navPoint becomes current and the second one becomes next;
			// pageTargets are handled the same way. A match requires the content src before '#' to
			// equal the bare file name, so a src with a directory part never matches.
			for (int i = 0; i < listContent.size(); i++) {
				Node node = listContent.get(i);
				if (navPoint == null && node.getParentNode().getNodeName().equals("navPoint")) {
					if (getSrcSmilContent(node).equals(smilFileName)) {
						navPoint = node.getParentNode();
						contentAtualNavPoint = i;
					}
				} else if (navPoint != null && navPointProx == null && node.getParentNode().getNodeName().equals("navPoint")) {
					if (getSrcSmilContent(node).equals(smilFileName)) {
						navPointProx = node.getParentNode();
						contentAtualNavPoint = i;
					}
				}

				if (pageTarget == null && node.getParentNode().getNodeName().equals("pageTarget")) {
					if (getSrcSmilContent(node).equals(smilFileName)) {
						pageTarget = node.getParentNode();
						contentAtualPageTarget = i;
					}
				} else if (pageTarget != null && pageTargetProx == null && node.getParentNode().getNodeName().equals("pageTarget")) {
					if (getSrcSmilContent(node).equals(smilFileName)) {
						pageTargetProx = node.getParentNode();
						contentAtualPageTarget = i;
					}
				}
				// Once both current and next entries are found for both kinds, later entries
				// cannot change anything, so the scan stops.
				if (pageTarget != null && navPoint != null && navPointProx != null && pageTargetProx != null) {
					break;
				}
			}

			// When the file starts a section but holds no page start of its own, the nearest
			// pageTarget at or before the navPoint's index is used, so its atoms still carry the
			// page they fall on.
			if (navPoint != null && pageTarget == null) {
				for (int i = contentAtualNavPoint; i >= 0; i--) {
					Node node = listContent.get(i);
					if (node.getParentNode().getNodeName().equals("pageTarget")) {
						pageTarget = node.getParentNode();
						contentAtualPageTarget = i;
						break;
					}
				}
			}

			Node smil = lerSmil(smilFile);

			Node seq = XPathAPI.selectSingleNode(smil, "./body/seq");
			visitar(seq, retorno);

			// Cached only after a full walk, so an exception during parsing or visiting leaves no
			// entry.
			listAtomoCache.put(smilFile.getAbsolutePath(), retorno);
			
			logger.debug("Cache List Smil criado");
		}
		long tot = System.currentTimeMillis() - start;
		System.out.println("Tempo gasto = " + tot );
		
		return retorno;

	}
	
	/**
	 * Same location scan as the File overload, but matches against navDirce.getNomeSmil(), walks
	 * the markup from getCodSmil(), and skips the cache, so every call rebuilds the list.
	 */
	public synchronized List<Atomo> lerSmilAtomo(List<Node> listContents, NavPoint navDirce) throws Exception {
		ArrayList<Atomo> retorno = new ArrayList<Atomo>();

		listContent = listContents;

		String smilFileName = navDirce.getNomeSmil();

		contentAtualPageTarget = 0;
		contentAtualNavPoint = 0;

		navPoint = null;
		navPointProx = null;
		pageTarget = null;
		pageTargetProx = null;
		for (int i = 0; i < listContent.size(); i++) {
			Node node = listContent.get(i);
			if (navPoint == null && node.getParentNode().getNodeName().equals("navPoint")) {
				if (getSrcSmilContent(node).equals(smilFileName)) {
					navPoint = node.getParentNode();
					contentAtualNavPoint = i;
				}
			} else if (navPoint != null && navPointProx == null && node.getParentNode().getNodeName().equals("navPoint")) {
				if (getSrcSmilContent(node).equals(smilFileName)) {
					navPointProx = node.getParentNode();
					contentAtualNavPoint = i;
				}
			}

			if (pageTarget == null && node.getParentNode().getNodeName().equals("pageTarget")) {
				if (getSrcSmilContent(node).equals(smilFileName)) {
					pageTarget = node.getParentNode();
					contentAtualPageTarget = i;
				}
			} else if (pageTarget != null && pageTargetProx == null && node.getParentNode().getNodeName().equals("pageTarget")) {
				if (getSrcSmilContent(node).equals(smilFileName)) {
					pageTargetProx = node.getParentNode();
					contentAtualPageTarget = i;
				}
			}
			if (pageTarget != null && navPoint != null && navPointProx != null && pageTargetProx != null) {
				break;
			}
		}

		if (navPoint != null && pageTarget == null) {
			for (int i = contentAtualNavPoint; i >= 0; i--) {
				Node node = listContent.get(i);
				if (node.getParentNode().getNodeName().equals("pageTarget")) {
					pageTarget = node.getParentNode();
					contentAtualPageTarget = i;
					break;
				}
			}
		}

		Node smil = lerSmil(navDirce.getCodSmil());

		Node seq = XPathAPI.selectSingleNode(smil, "./body/seq");
		visitar(seq, retorno);

		return retorno;

	}
	
	/**
	 * Collects every content element in the whole NCX document, not only those under the given
	 * node, and sorts them stably, so equal playOrders keep document order. The result is also
	 * stored in listContent.
	 */
	public List<Node> criarListaDeContentsOrdenados(Node ncxRootNode) {
		NodeList contents = ncxRootNode.getOwnerDocument().getElementsByTagName("content");
		listContent = new ArrayList<Node>();
		for (int i = 0; i < contents.getLength(); i++) {
			listContent.add(contents.item(i));
		}
		Collections.sort(listContent, comparatorContents);

		return listContent;
	}

	/**
	 * Remembers the last audio, text and img children; each seq child then yields atoms that
	 * combine its own media with these. If there is no seq child, the par itself becomes one atom.
	 */
	private void visitarPar(Node par, ArrayList<Atomo> retorno) throws Exception {
		verificarNavPointProx(par, getSrcIdContent(navPointProx));
		verificarPageTargetProx(par, getSrcIdContent(pageTargetProx));
		Node img = null;
		Node text = null;
		Node audio = null;

		NodeList parNodeList = par.getChildNodes();
		for (int i = 0; i < parNodeList.getLength(); i++) {
			Node temp = parNodeList.item(i);
			if (temp.getNodeName().equals("audio")) {
				audio = temp;
			} else if (temp.getNodeName().equals("text")) {
				text = temp;
			} else if (temp.getNodeName().equals("img")) {
				img = temp;
			}
		}
		boolean entrouEmSeq = false;
		for (int i = 0; i < parNodeList.getLength(); i++) {
			Node temp = parNodeList.item(i);
			if (temp.getNodeName().equals("seq")) {
				visitarSeq(temp, audio, text, img, retorno);
				entrouEmSeq = true;
			}
		}

		if (!entrouEmSeq) {
			criarAtomo(par, audio, text, img, retorno, par);
		}
		audio = img = text = null;
	}

	/**
	 * Each audio, text or img child makes one atom, with the enclosing par's other media filled
	 * in; a nested par is visited on its own, without that par context.
	 */
	private void visitarSeq(Node seq, Node audio, Node text, Node img, ArrayList<Atomo> retorno) throws Exception {

		boolean empilhouEscapable = tratarEscapable(seq);
		boolean pausarAoFinal = tratarPausa(seq);

		NodeList parNodeList = seq.getChildNodes();

		verificarNavPointProx(seq, getSrcIdContent(navPointProx));
		verificarPageTargetProx(seq, getSrcIdContent(pageTargetProx));

		for (int i = 0; i < parNodeList.getLength(); i++) {
			Node temp = parNodeList.item(i);
			if (temp.getNodeName().equals("audio")) {
				// The child takes the place of its own media kind while the others come from the
				// enclosing par; e.g. an audio child here pairs with the par's text and img.
				criarAtomo(temp, temp, text, img, retorno, seq);
			} else if (temp.getNodeName().equals("text")) {
				criarAtomo(temp, audio, temp, img, retorno, seq);
			} else if (temp.getNodeName().equals("img")) {
				criarAtomo(temp, audio, text, temp, retorno, seq);
			} else if (temp.getNodeName().equals("par")) {
				logger.warn("Visitando um par dentro de um seq que esta dentro de um par (par > seq > par).");
				visitarPar(temp, retorno);
			}
		}

		// Runs after the children, so the pause flag lands on the last atom this seq produced; if
		// it produced none, it lands on the last atom created before it.
		if (pausarAoFinal) {
			marcarPausa(retorno);
		}
		if (empilhouEscapable) {
			desEmpilharEscapable();
		}

	}

	/**
	 * An empty list gets no flag.
	 */
	private void marcarPausa(ArrayList<Atomo> listaDeAtomos) {
		if (listaDeAtomos.size() > 0) {
			listaDeAtomos.get(listaDeAtomos.size() - 1).setPausarAoFinal(true);
		}
	}

	/**
	 * The id and customTest come from the enclosing seq or par, not from the media node; either
	 * stays null when the attribute is missing. The next-entry ids are captured once before the
	 * checks on the current node and each media node. The advances therefore happen before the
	 * Atomo is built, so the atom carries the navPoint or pageTarget that begins at it.
	 */
	private void criarAtomo(Node atual, Node audio, Node text, Node img, ArrayList<Atomo> retorno, Node seqOuPar) {

		long start = System.currentTimeMillis();
		String id = null;
		String customTest = null;

		try {
			id = seqOuPar.getAttributes().getNamedItem("id").getTextContent();
		} catch (Exception e) {

		}

		try {
			customTest = seqOuPar.getAttributes().getNamedItem("customTest").getTextContent();
		} catch (Exception e) {

		}

		String navPointProxContentSrcId = getSrcIdContent(navPointProx);
		String navPageTargetSrcId = getSrcIdContent(pageTargetProx);

		verificarNavPointProx(atual, navPointProxContentSrcId);
		verificarPageTargetProx(atual, navPageTargetSrcId);

		verificarNavPointProx(text, navPointProxContentSrcId);
		verificarPageTargetProx(text, navPageTargetSrcId);

		verificarNavPointProx(audio, navPointProxContentSrcId);
		verificarPageTargetProx(audio, navPageTargetSrcId);

		verificarNavPointProx(img, navPointProxContentSrcId);
		verificarPageTargetProx(img, navPageTargetSrcId);

		Atomo atomo = new Atomo();
		atomo.setNavPoint(navPoint);
		atomo.setPageTarget(pageTarget);
		atomo.setCustomTest(customTest);
		atomo.setEscapableId(escapableIdAtual);
		if (id != null) {
			atomo.getListIds().add(id);
		}

		// A failure reading the audio attributes is logged, and the atom is still added without
		// the remaining audio data.
		try {
			if (audio != null) {
				atomo.setSrcAudio(audio.getAttributes().getNamedItem("src").getTextContent());
				atomo.setClipBeginAudio(ControladorDeNavegacao.getTempo(audio, "clipBegin"));
				atomo.setClipEndAudio(ControladorDeNavegacao.getTempo(audio, "clipEnd"));
				if (audio.getAttributes().getNamedItem("id") != null) {
					atomo.getListIds().add(audio.getAttributes().getNamedItem("id").getTextContent());
				}
			}
		} catch (Exception e) {
			logger.error("Erro ao criar atomo com audio...");
		}

		if (img != null) {
			atomo.setImagem(true);
			if (img.getAttributes().getNamedItem("id") != null) {
				atomo.getListIds().add(img.getAttributes().getNamedItem("id").getTextContent());
			}
		}

		if (text != null) {

			try {
				// "book.xml#p12" gives dtbook "book.xml" and idSmilrefBook "p12". A src without
				// '#' throws on src[1] before either is set, so the atom has no text reference.
				String src[] = text.getAttributes().getNamedItem("src").getTextContent().split("#");
				atomo.setIdSmilrefBook(src[1]);
				atomo.setDtbook(src[0]);
				if (text.getAttributes().getNamedItem("id") != null) {
					atomo.getListIds().add(text.getAttributes().getNamedItem("id").getTextContent());
				}
			} catch (Exception e) {
				logger.error("Erro ao criar atomo com texto...");
			}
		}

		retorno.add(atomo);

		// Links the previous atom to this one, building a forward chain in list order.
		if (retorno.size() > 1) {
			Atomo ultimo = retorno.get(retorno.size() - 2);
			ultimo.setProximo(atomo);
		}

		tempoTotalCriarAtomo += System.currentTimeMillis() - start;
	}

	/**
	 * Only an end attribute beginning with DTBuserResume asks for a pause after the seq.
	 */
	private boolean tratarPausa(Node seq) {
		boolean temPausa = false;
		if (seq.getAttributes().getNamedItem("end") != null) {
			String end = seq.getAttributes().getNamedItem("end").getTextContent();

			if (end.startsWith("DTBuserResume")) { // Este tratamento so
				// vale quando o seq contem atributo
				// end de pausa
				temPausa = true;
			}
		}
		return temPausa;
	}

	/**
	 * An end of the form "DTBuserEscape;<id>.end" pushes the id. The substring skips the
	 * 14-character prefix and the 4-character ".end", so "DTBuserEscape;note1.end" yields "note1".
	 * Callers must pop only when this returned true.
	 */
	private boolean tratarEscapable(Node seq) {
		boolean empilhouEscapable = false;
		if (seq.getAttributes().getNamedItem("end") != null) {

			String end = seq.getAttributes().getNamedItem("end").getTextContent();

			if (end.startsWith("DTBuserEscape;") && end.endsWith(".end")) {
				empilhouEscapable = true;

				String childId = end.substring(14, end.length() - 4);
				pilhaEscapable.add(childId);
				escapableIdAtual = childId;
			}
		}
		return empilhouEscapable;
	}

	/**
	 * Popping an empty stack is swallowed. The current id becomes the new top, so leaving a nested
	 * escapable seq restores the outer one's id.
	 */
	private void desEmpilharEscapable() {

		try {
			pilhaEscapable.remove(pilhaEscapable.size() - 1);
		} catch (Exception e) {

		}

		if (pilhaEscapable.size() > 0) {
			escapableIdAtual = pilhaEscapable.get(pilhaEscapable.size() - 1);
		} else {
			escapableIdAtual = null;
		}
	}

	/**
	 * 
	 * @param seq
	 * @param retorno -
	 *            Lista de atomos a ser retornado
	 * @throws Exception
	 */
	private void visitar(Node seq, ArrayList<Atomo> retorno) throws Exception {

		// A null seq, e.g. a SMIL without ./body/seq, adds no atoms.
		if (seq != null) {
			boolean empilhouEscapable = tratarEscapable(seq);
			boolean pausarAoFinal = tratarPausa(seq);

			verificarNavPointProx(seq, getSrcIdContent(navPointProx));
			verificarPageTargetProx(seq, getSrcIdContent(pageTargetProx));

			NodeList parNodeList = seq.getChildNodes();
			for (int i = 0; i < parNodeList.getLength(); i++) {
				Node temp = parNodeList.item(i);
				if (temp.getNodeName().equals("seq")) {
					visitar(temp, retorno);
				} else if (temp.getNodeName().equals("text")) {
					try {
						// A text directly under a seq becomes an atom with only text; any failure
						// for it is ignored and the walk continues.
						criarAtomo(temp, null, temp, null, retorno, seq);
					} catch (Exception e) {
					}
				} else if (temp.getNodeName().equals("par")) {
					visitarPar(temp, retorno);
				} else if (temp.getNodeName().equals("audio")) {
					criarAtomo(temp, temp, null, null, retorno, seq);
				} else if (temp.getNodeName().equals("img")) {
					criarAtomo(temp, null, null, temp, retorno, seq);
				}
			}

			// Pause and escapable handling close only after all children, so nested atoms inherit
			// this seq's escapable id.
			if (pausarAoFinal) {
				marcarPausa(retorno);
			}
			if (empilhouEscapable) {
				desEmpilharEscapable();
			}
		}

	}

	/**
	 * When the node's id equals the fragment of the next navPoint's content, the entry at
	 * contentAtualNavPoint becomes current. The search then moves forward to the next navPoint
	 * content, in any file. E.g. next content "cap2.smil#s12" advances when a node with id="s12"
	 * is visited. A null node, a missing id or a null target leaves the state unchanged.
	 */
	private void verificarNavPointProx(Node node, String idSrcContentNavPointProx) {
		String idNode = null;
		try {
			idNode = node.getAttributes().getNamedItem("id").getTextContent();
			if (idSrcContentNavPointProx != null && idNode != null && idNode.equals(idSrcContentNavPointProx)) {
				navPoint = listContent.get(contentAtualNavPoint).getParentNode();
				navPointProx = null;
				// If no later navPoint exists, navPointProx stays null, its id becomes null, and
				// no further advance happens for this walk.
				for (int i = contentAtualNavPoint + 1; i < listContent.size(); i++) {
					if (listContent.get(i).getParentNode().getNodeName().equals("navPoint")) {
						navPointProx = listContent.get(i).getParentNode();
						contentAtualNavPoint = i;
						break;
					}
				}
			}
		} catch (NullPointerException e) {
		} catch (Exception e) {
		}
	}

	/**
	 * Same advancing rule as verificarNavPointProx, applied to pageTarget entries.
	 */
	private void verificarPageTargetProx(Node node, String idSrcContentPageTargetProx) {
		if (node == null)
			return;
		try {
			String idNode = node.getAttributes().getNamedItem("id").getTextContent();
			if (idSrcContentPageTargetProx != null && idNode != null && idNode.equals(idSrcContentPageTargetProx)) {
				pageTarget = listContent.get(contentAtualPageTarget).getParentNode();
				pageTargetProx = null;
				for (int i = contentAtualPageTarget + 1; i < listContent.size(); i++) {
					if (listContent.get(i).getParentNode().getNodeName().equals("pageTarget")) {
						pageTargetProx = listContent.get(i).getParentNode();
						contentAtualPageTarget = i;
						break;
					}
				}
			}
		} catch (Exception e) {
		}

	}

	/**
	 * Returns the file part of the content src, e.g. "cap2.smil#s12" gives "cap2.smil"; a missing
	 * src gives "", which matches no file name.
	 */
	private String getSrcSmilContent(Node content) {
		try {
			return content.getAttributes().getNamedItem("src").getTextContent().split("#")[0];
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Returns the fragment of the first content child's src, e.g. "cap2.smil#s12" gives "s12". It
	 * returns null for a null node, no content child, or a src without '#'.
	 */
	private String getSrcIdContent(Node navX) {
		long start = System.currentTimeMillis();
		String retorno = null;
		Node content = null;
		try {
			NodeList nodeList = navX.getChildNodes();
			for (int i = 0; i < nodeList.getLength(); i++) {
				Node node = nodeList.item(i);
				if (node.getNodeName().equals("content")) {
					content = node;
					break;
				}
			}
			retorno = content.getAttributes().getNamedItem("src").getTextContent().split("#")[1];
		} catch (Exception e) {
		}
		tempoTotalXpath += System.currentTimeMillis() - start;
		return retorno;
	}

	/**
	 * Returns the /smil root, from the shared cache when this path was parsed before.
	 */
	public Node lerSmil(File smilFile) throws TransformerException,
			SAXException, ParserConfigurationException,
			IOException {

		Node retorno = null;

		retorno = xmlCache.get(smilFile.getAbsolutePath());

		if (retorno != null) {
			logger.debug("LivroDao.lerSmil(" + smilFile.getAbsolutePath() + ") retornando do cache");
			return retorno;
		}
		logger.debug("LivroDao.lerSmil(" + smilFile.getAbsolutePath() + ") retornando do arquivo");
		Document contextNode = Xml.parse(smilFile);
		String xpath = "/smil";
		retorno = XPathAPI.selectSingleNode(contextNode, xpath);
		xmlCache.put(smilFile.getAbsolutePath(), retorno);

		return retorno;
	}

	/**
	 * Wraps the given markup in smil/body/seq, so the fragment's top-level elements become
	 * children of the seq that visitar starts from; the result is not cached.
	 */
	public Node lerSmil(String smilFile) throws TransformerException,
			SAXException, ParserConfigurationException,
			IOException {

		Document contextNode = Xml.parse("<smil><body><seq>" + smilFile + "</seq></body></smil>");
		String xpath = "/smil";
		return XPathAPI.selectSingleNode(contextNode, xpath);
	}

	/**
	 * Returns the /dtbook root, cached by path. On a parse error the path is printed before the
	 * exception is passed on.
	 */
	public Node lerXml(File xmlFile) throws TransformerException,
			SAXException, ParserConfigurationException,
			IOException {

		Node retorno = null;
		retorno = xmlCache.get(xmlFile.getAbsolutePath());
		if (retorno != null) {
			return retorno;
		}
		Document contextNode = null;
		try {
			contextNode = Xml.parse(xmlFile);
			String xpath = "/dtbook";
			retorno = XPathAPI.selectSingleNode(contextNode, xpath);
			xmlCache.put(xmlFile.getAbsolutePath(), retorno);
		} catch (SAXParseException e) {
			System.err.println(xmlFile.getAbsolutePath());
			throw e;
		}

		return retorno;
	}
	
	
	/**
	 * Returns null without a base path. Otherwise it returns a list with the one Livro from
	 * ncc.html, or an empty list if anything fails, since the book is added only after its
	 * chapters load.
	 */
	public List<Livro> list() throws Exception{
		
		if(basePath == null || basePath.equals("")){
			return null;
		} else {
			marcadorDePaginaDao.setBasePath(basePath);
		}
			ArrayList<Livro> retorno = new ArrayList<Livro>();
		
		try{
			G_Cronometro cron = new G_Cronometro();
			cron.start();
			File nccFile = new File(basePath + "ncc.html");
			Livro livro = new Livro(basePath + "ncc.html");
			Document nccDoc = Xml.parse(nccFile);
			String xpath = "html/head/meta";
			NodeList metaNodes = XPathAPI.selectNodeList(nccDoc, xpath);
			for(int pos = 0; pos < metaNodes.getLength(); pos++){
				Node meta = metaNodes.item(pos);
				NamedNodeMap mapNode = meta.getAttributes();
				Node name = mapNode.getNamedItem("name");
				if(name != null){
					String metaName = name.getTextContent();
					// Meta names are matched case-insensitively; a meta with a name but no content
					// attribute throws, which leaves the returned list empty.
					String content = mapNode.getNamedItem("content").getTextContent();
					if(metaName.equalsIgnoreCase("dc:title")){
						livro.setTitulo(content);
					} else if (metaName.equalsIgnoreCase("ncc:totalTime")){
						livro.setTempoTotal(content);
					}
				}
			}
			cron.stop("Fim");
			
			System.out.println("antes capitulos");
			carregarCapitulos(nccDoc, livro,basePath );
			cron.stop("Depois Cap");
			
			retorno.add(livro);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return retorno;

	}
	
	/**
	 * The href must contain '/', since audio src values are resolved against the part before the
	 * last one. Paragraphs are appended to any existing list, so each call for the same page adds
	 * more.
	 */
	private void carregarPagina(Pagina pagina) throws Exception{
		String smilPath = pagina.getHref();
		String basePath=pagina.getHref().substring(0, pagina.getHref().lastIndexOf("/"));
		if(pagina.getListaDeParagrafos() == null){
			pagina.setListaDeParagrafos(new ArrayList<Paragrafo>());
		}
		smilPath = smilPath.replaceAll("#.*", "");
		G_Cronometro cro = new G_Cronometro();
		cro.start();
		File smilFile = new File(smilPath);
		cro.stop("new file");
		cro.start();
		Document smilDoc = Xml.parse(smilFile);
		Xml xml = new Xml(smilDoc);
		cro.stop("leu o arquivo");
		
		cro.start();
		// O id no smil é o do href da página, depois do '#'.
		Node textNode = xml.getElementById(pagina.getHref().replaceAll(".*#", ""));
		cro.stop("procurou por id");
		if(textNode != null){
			// The audio clips are taken from the seq siblings of the text element, not from inside
			// it.
			Node pai = textNode.getParentNode();
			NodeList nodeList = pai.getChildNodes();
			for(int i = 0; i < nodeList.getLength(); i++){
				Node seq = nodeList.item(i);
				if(seq.getNodeName().equals("seq")){
					NodeList listAudio = seq.getChildNodes();
					for(int j = 0; j< listAudio.getLength(); j++){
						Node audio = listAudio.item(j);
						if(audio.getNodeName().equals("audio")){
							Paragrafo paragrafo = new Paragrafo();
							paragrafo.setSrc(basePath+"/" + audio.getAttributes().getNamedItem("src").getTextContent());
							String ini = audio.getAttributes().getNamedItem("clip-begin").getTextContent();
							String fim = audio.getAttributes().getNamedItem("clip-end").getTextContent();
							
							if(ini != null){
								// Seconds to milliseconds: "npt=12.345s" gives 12345, "npt=1.5s" 1500.
								ini = ini.replace("npt=", "").replace("s", "");
								paragrafo.setClipBegin(Math.round(Double.parseDouble(ini) * 1000));
							}
							if(fim != null){
								fim = fim.replace("npt=", "").replace("s", "");
								paragrafo.setClipEnd(Math.round(Double.parseDouble(fim) * 1000));
							}
							
							
							pagina.getListaDeParagrafos().add(paragrafo);
						}
					}
				}
			}
		} else {
			System.out.println("Aviso: nao encontramos a pagina com id="+pagina.getId()+" no smil " + pagina.getHref());
		}
	}
	
	/**
	 * Walks the body's direct children in order: an h1 starts a new chapter, and a span is a page
	 * added to the book and to the latest chapter. Spans before the first h1 belong only to the
	 * book.
	 */
	private void carregarCapitulos(Document doc, Livro livro, String basePath) throws Exception {
		String xpath = "html/body";
		NodeList listNodeBody = XPathAPI.selectNodeList(doc, xpath);
		Node bodyNode = listNodeBody.item(0);
		NodeList listH1Span = bodyNode.getChildNodes();
		Capitulo capitulo = null;
		for(int pos = 0; pos< listH1Span.getLength(); pos++){
			Node h1Span = listH1Span.item(pos);
			if(h1Span.getNodeName().equals("h1")){
				capitulo = new Capitulo();
				capitulo.setId(h1Span.getAttributes().getNamedItem("id").getTextContent());
				//CARREGA O CAPITULO
				NodeList nodeList = h1Span.getChildNodes();
				// Every link child is read, and the last one sets href and title.
				for(int i = 0; i < nodeList.getLength(); i++){
					Node a = nodeList.item(i);
					if(!a.getNodeName().equals("a")){
						continue;
					}
					String href = a.getAttributes().getNamedItem("href").getTextContent();
					String title = a.getTextContent();
					capitulo.setHref(href);
					capitulo.setTitulo(title);
				}
				if(livro.getCapitulo() == null){
					livro.setCapitulo(new ArrayList<Capitulo>());
				}
				livro.getCapitulo().add(capitulo);
			} else if(h1Span.getNodeName().equals("span")){
				Pagina pagina = new Pagina();
				pagina.setId(h1Span.getAttributes().getNamedItem("id").getTextContent());
				NodeList nodeList = h1Span.getChildNodes();
				// Each link child sets the page's href and title and loads its clips; a page with
				// several links gets the clips of all of them.
				for(int i = 0; i < nodeList.getLength(); i++){
					Node a = nodeList.item(i);
					if(!a.getNodeName().equals("a")){
						continue;
					}
					String href = a.getAttributes().getNamedItem("href").getTextContent();
					String title = a.getTextContent();
					pagina.setHref(basePath +href);
					pagina.setTitulo(title);
					carregarPagina(pagina);
				}
			
				if(capitulo != null){
					if(capitulo.getListaDePaginas() == null){
						capitulo.setListaDePaginas(new ArrayList<Pagina>());	
					}
					capitulo.getListaDePaginas().add(pagina);
				}
				if(livro.getPagina() == null){
					livro.setPagina(new ArrayList<Pagina>());
				}
				livro.getPagina().add(pagina);
			}
		}
	}

}
