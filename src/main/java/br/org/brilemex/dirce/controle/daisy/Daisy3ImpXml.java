/*
 * Plays a Daisy 3 book by walking its NCX and SMIL trees. tocarNavPoint splits a navPoint's
 * content src into a SMIL file and a par id. It loads that SMIL into the shared smilRootNode and
 * nomeSmilAtual, records a last mark and plays the par. Moving forward uses procurarPar inside the
 * loaded SMIL and, at its end, tries the current navPoint's first child navPoint and then a
 * following sibling navPoint. Moving back scans the SMIL's par elements for the one before the
 * current one; at the start it opens the previous tree node's SMIL and plays its last par. Id
 * changes are reported to Dirce.informarTrocaDeID along the way.
 */
package br.org.brilemex.dirce.controle.daisy;

import br.org.brilemex.commons.Xml;
import br.org.brilemex.dirce.Dirce;
import br.org.brilemex.dirce.controle.ControladorDeMarcacao;
import br.org.brilemex.dirce.controle.ControladorDeNavegacao;
import br.org.brilemex.dirce.modelo.SmilCustomTestId;
import br.org.brilemex.dirce.modelo.XmlTreeNode;

import com.sun.org.apache.xpath.internal.XPathAPI;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import org.apache.log4j.Logger;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Implementação do Controlador de Navegação para Daisy 3 (embora ainda
 * experimental).
 */
public class Daisy3ImpXml extends ControladorDeNavegacao {
	private static Logger logger = Logger.getLogger(Daisy3ImpXml.class);
	private HashMap<String, String> mapDTBook;

	public Daisy3ImpXml() {

	}

	@Override
	public int getDaisyVersao() {
		return 3;
	}

	/**
	 * Abre o SMIL referenciado pelo navPoint do NCX, registra a última
	 * marcação e toca o par correspondente.
	 */
	@Override
	protected void tocarNavPoint(Node ncxNavPoint) throws Exception {
		// Stored first so tocarProximoNode can later step from this navPoint to its child or
		// sibling.
		setNcxNavPointAtual(ncxNavPoint);
		String idNavPoint = Xml.getAtributo(ncxNavPoint, "id");
		logger.debug("tocarNavPoint() id = '" + idNavPoint + "'");
		Node nodeContent = XPathAPI.selectSingleNode(ncxNavPoint, "content");
		// A src such as "cap1.smil#par12" gives the SMIL file "cap1.smil" and the par id "par12";
		// a src with no '#' leaves no second element and the indexing below throws.
		String[] src = nodeContent.getAttributes().getNamedItem("src")
				.getNodeValue().split("#");
		nomeSmilAtual = src[0];
		String id = src[1];
		// The SMIL path is resolved against basePath, and the loaded root replaces the one of any
		// SMIL read before.
		File arqSmil = new File(basePath + "/" + nomeSmilAtual);
		logger.debug("tocarNavPoint basePath= " + basePath);
		smilRootNode = livroDao.lerSmil(arqSmil);
		Node nodePar = Xml.getElementById(smilRootNode, id);
		// The last mark is keyed by the NCX name and navPoint id joined with '#', and stores the
		// full content src, so both the NCX position and the SMIL target are kept.
		if (nodePar != null) {
			ControladorDeMarcacao.getInstance().criarLastMark(
					nomeNcxAtual + '#' + idNavPoint,
					nodeContent.getAttributes().getNamedItem("src").getTextContent());
		} else {
			// A missing par stops here with a message naming the id, the SMIL file and the
			// navPoint, so no mark is made and nothing is played.
			throw new NullPointerException("id = '" + id + "' not found in "
					+ arqSmil.getAbsolutePath() + " link by " + ncxNavPoint);
		}
		Dirce.informarTrocaDeID(id, nomeSmilAtual);
		tocar(nodePar);
	}

	@Override
	public void tocarSmilHref(String smilHref) throws Exception {
		// IMPLEMENTAR
	}

	@Override
	protected void prepararProximo(Node nodeAtual) throws Exception {
		// Looks ahead without reporting id changes (informar false), since nothing is played yet;
		// only a next par with a direct audio child is handed to the sound controller, with its
		// clip times read by getTempo.
		Node proximo = procurarPar(nodeAtual, false);
		if (proximo != null) {
			Node audio = XPathAPI.selectSingleNode(proximo, "./audio");
			if (audio != null) {
				String audioSrc = basePath + File.separatorChar
						+ audio.getAttributes().getNamedItem("src").getNodeValue();
				long clipBegin = getTempo(audio, "clipBegin");
				long clipEnd = getTempo(audio, "clipEnd");
				controladorDeSom.prepararProximo(audioSrc, clipBegin, clipEnd);
			}
		}
	}

	@Override
	protected boolean tocarProximoNode() throws Exception {
		// Returns true only when something was started; any exception is logged at debug level and
		// reported as false instead of being thrown.
		boolean retorno = false;
		try {
			if (smilNodeAtual != null) {
				Node proximo = procurarPar(smilNodeAtual, true);
				if (proximo != null) {
					// The bookmark is moved before playback so it already points at the par being
					// played.
					atualizarMarcador(proximo);
					logger.debug("ControladorDeNavegacao.tocarProximoNode() "
							+ proximo.getAttributes().getNamedItem("id") + " "
							+ proximo.getAttributes().getNamedItem("class"));
					tocar(proximo);
					retorno = true;
				} else {
					logger.debug("\tO proximo node nao foi encontrado");
					logger.debug("\tNode atual "
							+ smilNodeAtual.getAttributes().getNamedItem("id"));
					// The current SMIL has no further par, so the first child navPoint of the
					// current one is tried before any sibling.
					Node proxNavPoint = XPathAPI.selectSingleNode(getNcxNavPointAtual(),
							"./navPoint");
					logger.debug("\tncxNavPointAtual "
							+ node2String(getNcxNavPointAtual()));
					if (proxNavPoint != null) {
						logger.debug("\tTocando sub navPoint do atual");
						tocarNavPoint(proxNavPoint);
						retorno = true;
					} else {
						logger.debug("\tTocando navPoint do mesmo nivel");
						proxNavPoint = getNcxNavPointAtual().getNextSibling();
						if (proxNavPoint != null
								&& proxNavPoint.getNodeName().equals("navPoint")) {
							tocarNavPoint(proxNavPoint);
							retorno = true;
						} else if (proxNavPoint != null) {
							proxNavPoint = proxNavPoint.getNextSibling();
							if (proxNavPoint != null
									&& proxNavPoint.getNodeName().equals("navPoint")) {
								tocarNavPoint(proxNavPoint);
								retorno = true;
							}
						}
					}
					/*
					 * Daisy 3 fica perdido aqui pois nao sei como tocar o proximo.
					 * Acho que é preciso criar nodeAtual
					 */
				}
			} else {
				logger.debug("smilNodeAtual = null!");
			}
		} catch (Exception e) {
			logger.debug("", e);
		}
		return retorno;
	}

	/**
	 * Loads the SMIL named in the navPoint's content src into nomeSmilAtual and smilRootNode and
	 * returns its root; unlike tocarNavPoint it ignores the par id, does not change the current
	 * navPoint and records no mark.
	 */
	protected Node abrirSmil(Node ncxNavPoint) throws TransformerException,
	SAXException, ParserConfigurationException, IOException {
		Node nodeContent = XPathAPI.selectSingleNode(ncxNavPoint, "content");
		String[] src = nodeContent.getAttributes().getNamedItem("src")
				.getNodeValue().split("#");
		nomeSmilAtual = src[0];
		smilRootNode = livroDao
				.lerSmil(new File(basePath + "/" + nomeSmilAtual));
		return smilRootNode;
	}

	@Override
	public void voltar() throws Exception {
		// Sound is stopped before anything else, so it stays stopped even when no earlier par is
		// found or an error is rethrown below.
		controladorDeSom.parar();
		try {
			if (smilNodeAtual != null) {
				Node anterior = procurarParAnterior(smilNodeAtual, true);
				if (anterior != null) {
					atualizarMarcador(anterior);
					logger.info("ControladorDeNavegacao.voltar() id = '"
							+ anterior.getAttributes().getNamedItem("id") + "' class = "
							+ anterior.getAttributes().getNamedItem("class"));
					tocar(anterior);
				} else {
					// Without a current navPoint there is no tree position to step back from, so
					// playback restarts at the book's start.
					if (getNcxNavPointAtual() == null) {
						tocarInicioDoLivro();
					} else {
						XmlTreeNode node = (XmlTreeNode) xmlTreeNodeAtual
								.getPreviousSibling();
						if (node == null) {
							tocarInicioDoLivro();
						} else {
							// The previous tree node's SMIL replaces the current one and its last
							// par in document order is played, so going back crosses into the end
							// of the previous section.
							Node smil = abrirSmil(node.getNode());
							NodeList nodeList = smil.getOwnerDocument()
									.getElementsByTagName("par");
							tocar(nodeList.item(nodeList.getLength() - 1));
						}
					}
				}
			}
		} catch (Exception e) {
			logger.error("Erro ao voltar smilNodeAtual = " + smilNodeAtual, e);
			throw e;
		}
	}

	/**
	 * Método reverso do procurarPar()
	 * 
	 * @param smilNodeAtual
	 * @throws Exception
	 */
	private Node procurarParAnterior(Node smilNodeAtual, boolean informar)
	throws Exception {
		// Scans every par of the SMIL document in document order, keeping the one seen just before
		// the current id; with pars p1, p2, p3 and current p3 it returns p2, while a current p1 or
		// an id not present gives null.
		NodeList nodeList = smilNodeAtual.getOwnerDocument()
				.getElementsByTagName("par");
		Node retorno = null;
		Node anterior = null;
		String id = null;
		String idSmilNodeAtual = Xml.getAtributo(smilNodeAtual, "id");
		for (int i = 0, t = nodeList.getLength(); i < t; i++) {
			id = Xml.getAtributo(nodeList.item(i), "id");
			if (idSmilNodeAtual.equals(id)) {
				retorno = anterior;
				break;
			}
			anterior = nodeList.item(i);
		}
		// Only a found par is reported, and only when informar is set.
		if (retorno != null) {
			id = Xml.getAtributo(retorno, "id");
			if (informar) {
				Dirce.informarTrocaDeID(id, nomeSmilAtual);
			}
		}
		return retorno;
	}

	/**
	 * Finds the par played after smilNodeAtual by a document-order walk: the next sibling, or the
	 * nearest ancestor's next sibling, then stepping into seq children and over any other node.
	 * For <seq><par id=a/></seq><seq id=s2><par id=b/></seq>, starting at a the walk reaches s2,
	 * reports it when informar is set, and returns b. Null means the document has no later par.
	 */
	protected Node procurarPar(Node smilNodeAtual, boolean informar) {
		Node proximo = smilNodeAtual.getNextSibling();
		// O último filho segue pelo irmão do primeiro ancestral que tiver um
		for (Node pai = smilNodeAtual.getParentNode(); proximo == null && pai != null; pai = pai.getParentNode()) {
			proximo = pai.getNextSibling();
		}
		// Percorre irmãos, filhos de seq e irmãos do pai até achar o próximo par
		while (proximo != null && !proximo.getNodeName().equals("par")) {
			if (proximo.getNodeName().equals("seq")) {
				String id = Xml.getAtributo(proximo, "id");
				if (informar) {
					Dirce.informarTrocaDeID(id, nomeSmilAtual);
				}
				Node firstChild = proximo.getFirstChild();
				if (firstChild == null) {
					proximo = proximo.getNextSibling();
				} else {
					proximo = firstChild;
				}
			} else {
				Node nextSibling = proximo.getNextSibling();
				if (nextSibling == null) {
					// Here only one parent level is climbed, unlike the ancestor loop above.
					proximo = proximo.getParentNode();
					if (proximo != null) {
						proximo = proximo.getNextSibling();
					}
				} else {
					proximo = nextSibling;
				}
			}
			if (proximo == null) {
				break;
			}
		}
		// The found par's id is reported too, after any seq ids passed on the way.
		String id = Xml.getAtributo(proximo, "id");
		if (informar) {
			Dirce.informarTrocaDeID(id, nomeSmilAtual);
		}
		return proximo;
	}

	public HashMap<String, String> getMapDTBook() {

		return mapDTBook;
	}

	public void setMapDTBook(HashMap<String, String> mapDTBook) {
		this.mapDTBook = mapDTBook;
	}
	protected SmilCustomTestId smilCustomTestId = null;

	public void setSmilCustomTest(SmilCustomTestId smilCustomTestId) {
		this.smilCustomTestId = smilCustomTestId;
	}

	@Override
	protected void limparEstadoLivro() {
		this.listAtomica = new ArrayList<>();
		this.index = -1;
		this.tot = 0;
	}

	@Override
	public void escapar() {
		// TODO Implementar ESC para DAISY 3
	}
}
