package br.org.brilemex.dirce.controle;

import br.org.brilemex.audio.AudioNotFoundException;
import br.org.brilemex.audio.FimDoSomListener;
import br.org.brilemex.commons.Xml;
import br.org.brilemex.debug.G_Cronometro;
import br.org.brilemex.dirce.Dirce;
import br.org.brilemex.dirce.controle.daisy.Daisy2;
import br.org.brilemex.dirce.controle.daisy.Daisy3;
import br.org.brilemex.dirce.dao.LivroDao;
import br.org.brilemex.dirce.modelo.Atomo;
import br.org.brilemex.dirce.modelo.SmilCustomTestId;
import br.org.brilemex.dirce.modelo.XmlTreeNode;

import com.sun.org.apache.xml.internal.serialize.OutputFormat;
import com.sun.org.apache.xml.internal.serialize.XMLSerializer;
import com.sun.org.apache.xpath.internal.XPathAPI;

import java.io.File;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import javax.xml.parsers.ParserConfigurationException;

import org.apache.log4j.Logger;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public abstract class ControladorDeNavegacao implements FimDoSomListener {

	private static Logger logger = Logger
			.getLogger(ControladorDeNavegacao.class);
	
	protected SmilCustomTestId smilCustomTestId = null;

	public static final int NAVEGACAO_LIVRO = 1;
	public static final int NAVEGACAO_PAGINA = 2;
	public static final int NAVEGACAO_PONTOS = 3;
	public static final int INDICE_PARAR = -10;

	public SmilCustomTestId getSmilCustomTestId() {
		return smilCustomTestId;
	}

	public void setSmilCustomTestId(SmilCustomTestId smilCustomTestId) {
		this.smilCustomTestId = smilCustomTestId;
	}
	
	public abstract int getDaisyVersao();
	
	private int tipoDeNavegacao = NAVEGACAO_LIVRO;

	// NAvegacao
	private int nivelDeNavegacao;
	public static String nomeDoLivro = null;
	private String uidLivroAtual;
	private int totalDePaginas;
	public int paginaAtual;
	public int paginaPulada;
	public boolean pulandoCapitulo;

	// Navegacao apenas Daisy3
	protected XmlTreeNode xmlTreeNodeAtual = null;
	protected File dtBookTexto = null;
	private Node navPointAtual = null;

	// Daisy 2
	protected Node smilNodeAtual = null;
	protected Node smilRootNode = null;
	protected Node ncxRootNode = null; // Daisy 3

	protected LivroDao livroDao = new LivroDao();

	protected String nomeNcxAtual;
	protected String nomeSmilAtual = null;

	private static SimpleDateFormat simpleDateFormat = new SimpleDateFormat("mm:ss.SSS");
	static {
		// O tempo do clipe conta do zero, sem o fuso da máquina.
		simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
	}

	protected ControladorDeSom controladorDeSom = ControladorDeSom.getInstance();

	protected String basePath = "";

	/**
	 * Arquivo xml a mostrar ao usuário
	 */
	protected File newXmlFile = null;

	private int modoDeNavegacao;

	// control tag audio
	protected String ultimoSrc = "";
	protected long ultimoBegin = 0;
	protected long ultimoEnd = 0;

	/**
	 * Lista de contents ordenados
	 */
	protected List<Node> listContents;

	/**
	 * Lista DE smil ordenados
	 */
	protected List<String> listSmilOrdenado;
	protected List<Atomo> listAtomica;
	protected int index=-1;
	protected int tot=0;

	private boolean paradoPorAvancarBastante = false;

	protected ControladorDeNavegacao() {
		setFimDoSomListener(this);
	
	}

	protected void setFimDoSomListener(FimDoSomListener listener) {
		controladorDeSom.setFimDoSomListener(listener);
	}

	protected static ControladorDeNavegacao instance;

	/**
	 * Reads the current controller through getInstance(), so it may run first. The replacement is a
	 * new object, so no navigation state is carried over, and its constructor registers it with
	 * the shared ControladorDeSom as the end-of-sound listener.
	 */
	public static void setDaisy2() {
		if (getInstance().getDaisyVersao() != 2) {
			instance = new Daisy2();
			logger.info("Alterado o controlado para daisy 2");
		}
	}

	public static void setDaisy3() {
		if (getInstance().getDaisyVersao() != 3) {
			instance = new Daisy3();
			logger.info("Alterado o controlador para daisy 3");
		}
	}

	/**
	 * Daisy 3 is the default.
	 */
	public static ControladorDeNavegacao getInstance() {
		if (instance == null) {
			instance = new Daisy3();
		}
		return instance;
	}

	/**
	 * Toca um determinado filho do XMLTreeNode.<BR>
	 * Preenche as variaveis atuais.
	 * 
	 * @param node
	 *            XMLTreeNode
	 */

	public void tocar(XmlTreeNode node) throws Exception {
		if (node == null) {
			return;
		}

		xmlTreeNodeAtual = node;
		Node tempNode = node.getNode();
		if (tempNode == null)
			return;

		Node id = tempNode.getAttributes().getNamedItem("id");
		// An entry with no id, or an empty one, is treated as a bookmark and resolved through its
		// ncxRef/URI. Any other entry is played as an NCX navPoint.
		if (id == null
				|| tempNode.getAttributes().getNamedItem("id").getNodeValue()
						.equals("")) {
			tocarMarcador(tempNode);
		}else
			
		{
			logger.debug("tocar(XmlTreeNode = " + id + ")");
			tocarNavPoint(tempNode);
		}

	}

	private boolean pausarPorDTBuserResume = false;

	protected void tocar(Atomo atomo) throws Exception {
		logger.debug("Tocando atomo " + atomo.getListIds().toString());
		G_Cronometro cro = new G_Cronometro();
		cro.start();

		String escapable = atomo.getEscapableId();
		if (escapable != null) {
			logger.info("pode escapar para " + escapable);
		}
		cro.stop("getEscapableId() ok", logger);

		// An atom marked pausarAoFinal arms this flag. The next atom is then not played at all:
		// focus moves to the Play button, the prompt is spoken, the flag is cleared, and the
		// method returns.
		if (pausarPorDTBuserResume) {
			Thread.sleep(250);
			Dirce.getMainFrame().getPainelDeComando().getBtnPlay()
					.requestFocusInWindow();
			Thread.sleep(250);
			ControladorDeSom.getInstance().tocarSomInterfaceGraficaSincrono(
					"Aperte tocar para continuar.");
			pausarPorDTBuserResume = false;
			return;
		}

		if (atomo.isPausarAoFinal()) {
			pausarPorDTBuserResume = true;
		} else {
			pausarPorDTBuserResume = false;
		}

		String audioSrc = "";
		boolean tocouAlgo = false;
		boolean tocarTexto = false;

		try {

			if (atomo.getSrcAudio() != null) {
				audioSrc = basePath + File.separatorChar + atomo.getSrcAudio();
				cro.stop("chamando controladorDeSom.tocarSomPorPath(...)",
						logger);
				controladorDeSom.tocarSomPorPath(audioSrc,
						atomo.getClipBeginAudio(), atomo.getClipEndAudio());
				cro.stop("chamado controladorDeSom.tocarSomPorPath(...)",
						logger);
				tocouAlgo = true;

				// Pegando o próximo
				Atomo atomoProx = atomo.getProximo();
				// Preloads the next atom's clip so that it can follow the current one.
				if (atomoProx != null) {
					audioSrc = basePath + File.separatorChar
							+ atomoProx.getSrcAudio();
					
					controladorDeSom
							.prepararProximo(audioSrc,
									atomoProx.getClipBeginAudio(),
									atomoProx.getClipEndAudio());
					cro.stop("chamado controladorDeSom.prepararProximo()",
							logger);
				}
				// Fim do procurar o proximo
			} else {
				tocarTexto = true;
			}
		} catch (AudioNotFoundException e) {
			// Excessão regra de negócio
			if (getDaisyVersao() != 3) {
				// DAISY 2
				throw e;
			}
			tocarTexto = true;
		} catch (Exception e) {
			// Excessão regra de negócio
			logger.error("Erro ao tocar o atomo.", e);
		}

		if (atomo != null
				&& atomo.getPageTarget() != null
				&& atomo.getPageTarget().getAttributes()
						.getNamedItem("value") != null) {
			// This sits outside any try block. A non-numeric "value" attribute ends the whole
			// method with NumberFormatException before any text is selected.
			setPaginaAtual(Integer.parseInt(atomo.getPageTarget()
					.getAttributes().getNamedItem("value").getTextContent()));
		}

		String srcContent = null;

		try {
			srcContent = XPathAPI.selectSingleNode(atomo.getNavPoint(),
					"./content").getAttributes().getNamedItem("src")
					.getTextContent();
		} catch (Exception e) {
			// Não achou
		}

		// TODO parte visual, passar para o arbitro
		if (atomo.getDtbook() != null) {
			newXmlFile = new File(basePath + File.separatorChar
					+ atomo.getDtbook());
			if (newXmlFile != null && !newXmlFile.equals(dtBookTexto)) {
				if (newXmlFile.exists()) {
					dtBookTexto = newXmlFile;
					Dirce.mostrarTexto(dtBookTexto);
				}
			}
		}

		logger.debug("setFocus JTree srcContent = " + srcContent);
		Dirce.getMainFrame().getNavegacaoTopicosPainel()
				.setFocus(srcContent, false);
		
		logger.debug("focarTextoPainel '" + atomo.getDtbook() + "#"
				+ atomo.getIdSmilrefBook() + "'");

		String selecionado = null;

		/**
		 * If para preencher / focar texto do painel de texto parte visual!!!
		 */
		if (getDaisyVersao() == 2) {
			selecionado = Dirce.getMainFrame().getTextoPainel()
					.select(nomeSmilAtual + "#" + atomo.getIdSmilrefBook());
		} else

		{
			selecionado = Dirce.getMainFrame().getTextoPainel()
					.selectById(atomo.getIdSmilrefBook());
		}

		// Verifica se selecionou algum texto para TTS;
		if (selecionado != null && tocarTexto) {
			selecionado = selecionado.trim();
			logger.debug("Texto enviado para o tts = '" + selecionado + "'");
			controladorDeSom.tocarLivroTTS(selecionado);
			tocouAlgo = true;
		}

		if (selecionado == null && tocarTexto && atomo.isImagem()) {
			//Infelizmente a daisy 2 nao possui nenhum indicador se é uma imagem
			controladorDeSom.tocarLivroTTS("Imagem");
			tocouAlgo = true;
		}

		// Para nao travar.
		if (!tocouAlgo) {
			logger.error("Nao tocou nada, tocando algo para destravar.",
					new Exception("tocarTexto = " + tocarTexto
							+ " id do atomo='" + atomo.getStrListIds() + "'"));
			controladorDeSom.tocarLivroTTS(" ");
		}

	}

	/** Toca o NavPoint em Daisy 3 * */
	protected abstract void tocarNavPoint(Node navPoint) throws Exception;

	/** Toca o Marcador em Daisy 3 * */
	protected void tocarMarcador(Node nodeMarcador) {

		// Both ncxRef and URI must have the form "file#id". Without '#', split()[1] throws, and
		// the error is only logged. If no top-level navPoint matches ncxId, navPointAtual keeps
		// its previous value.
		try {

			String ncxRef = XPathAPI.selectSingleNode(nodeMarcador, "ncxRef")
					.getTextContent();
			String ncxId = ncxRef.split("#")[1];
			nomeNcxAtual = ncxRef.split("#")[0];

			// Acha o navPoint atual para ser usado no salvamentro do lastMark;
			NodeList nodes = XPathAPI.selectNodeList(ncxRootNode,
					"/ncx/navMap/navPoint");
			for (int i = 0; i < nodes.getLength(); i++) {
				if (nodes.item(i).getAttributes().getNamedItem("id") != null) {
					if (nodes.item(i).getAttributes().getNamedItem("id")
							.getTextContent().equals(ncxId)) {
						navPointAtual = nodes.item(i);
						break;
					}
				}
			}
			// Acha o navPoint atual para ser usado no salvamentro do lastMark;

			// Acha o nodePar e busca ele no SMIL para continuar a execução
			String URI = XPathAPI.selectSingleNode(nodeMarcador, "URI")
					.getTextContent();
			String IdURI = URI.split("#")[1];
			nomeSmilAtual = URI.split("#")[0];

			smilRootNode = livroDao.lerSmil(new File(basePath + "/"
					+ nomeSmilAtual));

			Node nodePar = Xml
					.getElementById(smilRootNode, IdURI);
			// Acha o nodePar e busca ele no SMIL para continuar a execução

			// Se o tag não for <lastmark> atualiza o lastmark com o marcador
			// atual.
			if (!nodeMarcador.getNodeName().equals("lastmark"))
				ControladorDeMarcacao.getInstance().criarLastMark(ncxRef, URI);

			// Mostra ao usuário a troca do SMIL!!! Parte visual
			Dirce.informarTrocaDeID(IdURI, nomeSmilAtual);

			// Comando para tocar o nodePar
			tocar(nodePar);
			logger.debug("tocarMarcador() id = '" + nomeSmilAtual + "#"
					+ IdURI + "'");

		} catch (Exception e) {
			logger.error("Erro inesperado ", e);
		}
	}

	/*******************************************************************
	 * Toca a Pagina passada em string;<BR>
	 * Funciona em DAISY 3;<BR>
	 * 
	 * @param pagina
	 *            String contendo o <code>número</code> da página
	 */

	public void tocarPagina(String pagina) {
		logger.debug("tocarPagina() = " + pagina);
		// Parsed outside the try block, so a non-numeric page escapes to the caller as
		// NumberFormatException. paginaAtual changes only when a pageTarget matches.
		int numeroDaPagina = Integer.parseInt(pagina);

		try {
			NodeList listaPageTarget = XPathAPI.selectNodeList(ncxRootNode,
					"/ncx/pageList/pageTarget");
			for (int i = 0; i < listaPageTarget.getLength(); i++) {
				Node pageTarget = listaPageTarget.item(i);

				if (pageTarget.getAttributes().getNamedItem("value")
						.getTextContent().equals(pagina)) {
					paginaAtual = numeroDaPagina;
					NodeList listaFilhos = pageTarget.getChildNodes();

					for (i = 0; i < listaFilhos.getLength(); i++) {
						Node interno = listaFilhos.item(i);

						if (interno.getNodeName().equals("content")) {
							String id = interno.getAttributes()
									.getNamedItem("src").getTextContent();
							nomeSmilAtual = id.split("#")[0];
							id = id.split("#")[1];

							smilRootNode = livroDao.lerSmil(new File(basePath
									+ "/" + nomeSmilAtual));
							Node nodePar = Xml.getElementById(smilRootNode, id);
							Dirce.informarTrocaDeID(id, nomeSmilAtual);

							tocar(nodePar);

							int playOrderPagina = Integer.parseInt(pageTarget
									.getAttributes().getNamedItem("playOrder")
									.getTextContent());

							// Achando o playOrder mais próximo da pagina.
							int maior = 0;
							int indexDoMaior = -1;

							NodeList listaNavPoint = XPathAPI.selectNodeList(
									ncxRootNode, "/ncx/navMap/navPoint");
							for (i = 0; i < listaNavPoint.getLength(); i++) {
								int playOrderNavPoint = Integer
										.parseInt(listaNavPoint.item(i)
												.getAttributes()
												.getNamedItem("playOrder")
												.getTextContent());
								if (playOrderNavPoint < playOrderPagina) {
									if (playOrderNavPoint > maior) {
										maior = playOrderNavPoint;
										indexDoMaior = i;
									}
								}
							}
							if (indexDoMaior != -1) {
								navPointAtual = listaNavPoint.item(indexDoMaior);
							} else {
								throw new RuntimeException(
										"O livro possui erros.");
							}
							break;
						}
					}
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Toca o inicio do livro seja ele qual for. Preenche as variaveis atuais.
	 */

	public void tocarInicioDoLivro() throws Exception {
		XmlTreeNode node = (XmlTreeNode) Dirce.getMainFrame()
				.getNavegacaoTopicosPainel().getArvore().getFirstChild();
		tocar(node);
	}

	/**
	 * Toca o final do livro seja ele qual for. Preenche as variaveis atuais.
	 * 
	 */

	public void tocarFimDoLivro() throws Exception {
		XmlTreeNode node = (XmlTreeNode) Dirce.getMainFrame()
				.getNavegacaoTopicosPainel().getArvore().getLastChild();
		tocar(node);
	}

	/**
	 * Toca a partir do ultimo node tocado.<BR>
	 * Se nao houver node atual toca o inicio do livro aberto; se nao houver
	 * livro aberto, abre um livro.
	 */

	public void tocar() throws Exception {
		if (smilNodeAtual != null) {
			tocar(smilNodeAtual);
		} else if (ncxRootNode != null) {
			tocarInicioDoLivro();
		} else {
			Dirce.abrir();
		}
	}

	/**
	 * Verifica o habilita o toque do html href.<BR>
	 *
	 */
	public abstract void tocarSmilHref(String href) throws Exception;

	/*******************************************************************************************
	 * Metodo principal do tocador.<BR>
	 * Funciona em DAISY 3;<BR>
	 * Toca um no específico do smil ou do ncx. Preenche as variaveis atuais e as
	 * mostra ao usuário.<BR>
	 * 
	 * @param node
	 *            <i>Node</i> SMIL;<BR>
	 *            <i>Node</i> NCX;<BR>
	 */

	protected void tocar(Node node) throws Exception {

		if (node == null)
			throw new NullPointerException("Node is null!");

		smilNodeAtual = node;

		Node audio = XPathAPI.selectSingleNode(smilNodeAtual, "./audio");
		Node text = XPathAPI.selectSingleNode(smilNodeAtual, "./text");

		if (audio == null) {
			if (text != null) {
				tocarTagTextComTTS(text);
			} else {
				Node img = XPathAPI.selectSingleNode(smilNodeAtual, "./img");
				if (img != null) {
					controladorDeSom.tocarLivroTTS("Imagem");
				} else {
					if (smilNodeAtual != null
							&& smilNodeAtual.getNodeName().equals("audio")) {
						tocarTagAudio(smilNodeAtual);
					} else {
						// <seq> seguinte: sequencia de audios
						Node seq = smilNodeAtual.getNextSibling();
						if (seq != null && seq.getNodeType() == Node.TEXT_NODE)
							seq = seq.getNextSibling();
						
						logger.debug("tocar(Node node) achado <seq> " + seq);
						if (seq != null && seq.getNodeName().equals("seq")) {
							NodeList audioList = seq.getChildNodes();
							for (int i = 0; i < audioList.getLength(); i++) {
								Node tempAudio = audioList.item(i);
								if (tempAudio.getNodeName().equals("audio")) {
									tocarTagAudio(tempAudio);
									smilNodeAtual = tempAudio;
									break;
								}
							}
						}
						else {
							controladorDeSom
									.tocarLivroTTS("Sem áudio, texto ou imagem.");
							logger.warn("Sem áudio, texto ou imagem em "
									+ Xml.nodeToString(smilNodeAtual));
						}
					}
				}
			}
		} else {
			try {
				tocarTagAudio(audio);
			} catch (AudioNotFoundException e) {
				if (text == null)
					throw e;
				tocarTagTextComTTS(text);
			}
			if (text != null) {
				String[] src = text.getAttributes().getNamedItem("src")
						.getNodeValue().split("#");
				String pathXml = src[0];
				newXmlFile = new File(basePath + "/" + pathXml);
			}
		}
		if (newXmlFile != null && !newXmlFile.equals(dtBookTexto)) {
			dtBookTexto = newXmlFile;
			Dirce.mostrarTexto(dtBookTexto);

		}

	}

	// Toca as tags text sem audio associado para TTS
	protected void tocarTagTextComTTS(Node text) {
		try {
			String[] src = text.getAttributes().getNamedItem("src")
					.getNodeValue().split("#");
			String pathXml = src[0];
			String id = src[1];
			newXmlFile = new File(basePath + "/" + pathXml);
			Node xmlRootNode = livroDao.lerXml(newXmlFile);
			Node nodeId = Xml.getElementById(xmlRootNode, id);
			String strTTS = nodeId.getTextContent();
			// A node with no text goes straight to the next node rather than speaking nothing.
			if (strTTS != null) {
				controladorDeSom.tocarLivroTTS(strTTS.trim());
			} else {
				tocarProximoNode();
			}
		} catch (Exception e) {
			logger.error("Erro ao tocar "
					+ text.getAttributes().getNamedItem("src").getNodeValue(),
					e);
		}

	}

	protected void tocarTagAudio(Node audio) throws Exception {
		String audioSrc = basePath + File.separatorChar
				+ audio.getAttributes().getNamedItem("src").getNodeValue();
		long clipBegin = getTempo(audio, "clipBegin");
		long clipEnd = getTempo(audio, "clipEnd");

		// Avisa quando o mesmo trecho e enviado de novo
		if (audioSrc.equals(ultimoSrc) && clipBegin == ultimoBegin
				&& ultimoEnd == clipEnd) {
			logger.warn("Enviando novamente o " + audioSrc + "\n" + clipBegin
					+ " " + clipEnd);
		}

		controladorDeSom.tocarSomPorPath(audioSrc, clipBegin, clipEnd);
		ultimoSrc = audioSrc;
		ultimoBegin = clipBegin;
		ultimoEnd = clipEnd;
		prepararProximo(smilNodeAtual);
	}

	protected abstract void prepararProximo(Node smilNodeAtual)
			throws Exception;

	/**
	 * When the camel-case attribute is absent, the hyphenated spelling is tried as well. If
	 * neither attribute exists, getNodeValue throws a NullPointerException out of this method, not
	 * a ParserConfigurationException.
	 */
	public static final long getTempo(Node audio, String atributo)
			throws ParserConfigurationException {
		Node nodeAtributo = audio.getAttributes().getNamedItem(atributo);
		if (nodeAtributo == null && atributo.equals("clipBegin")) {
			nodeAtributo = audio.getAttributes().getNamedItem("clip-begin");
		} else if (nodeAtributo == null && atributo.equals("clipEnd")) {
			nodeAtributo = audio.getAttributes().getNamedItem("clip-end");
		}
		String valor = nodeAtributo.getNodeValue();
		return converterTempo(valor);
	}

	/**
	 * Returns milliseconds. The branch order matters because the length and separator positions
	 * select the format. Examples: "02:34.527" gives 120000 + 34000 + 527 = 154527; "0:02:34"
	 * gives 154000; "00:00:17.002" gives 17002; "0:00:01.5" and "npt=1.5s" give 1500. Any parse
	 * failure is logged and rethrown as ParserConfigurationException.
	 */
	public static long converterTempo(String valor)
			throws ParserConfigurationException {
		try {

			long retorno = 0;

			if (valor.length() > 5 && valor.charAt(2) == ':'
					&& valor.charAt(5) == '.') {
				// ex.: 02:34.527
				retorno = Integer.parseInt(valor.substring(0, 2)) * 60 * 1000;
				retorno += Integer.parseInt(valor.substring(3, 5)) * 1000;
				retorno += Math.round(Double.parseDouble("0" + valor.substring(5)) * 1000);
			} else if (valor.length() == 7 && valor.charAt(1) == ':'
					&& valor.charAt(4) == ':') {
				// ex.: 0:02:34
				retorno = Integer.parseInt(valor.substring(0, 1)) * 60 * 60
						* 1000;
				retorno += Integer.parseInt(valor.substring(2, 4)) * 60 * 1000;
				retorno += Integer.parseInt(valor.substring(5)) * 1000;
			} else if (valor.length() > 7 && valor.charAt(1) == ':'
					&& valor.charAt(4) == ':' && valor.charAt(7) == '.') {
				// ex.: 0:02:34.52
				retorno = Integer.parseInt(valor.substring(0, 1)) * 60 * 60
						* 1000;
				retorno += Integer.parseInt(valor.substring(2, 4)) * 60 * 1000;
				retorno += Integer.parseInt(valor.substring(5, 7)) * 1000;
				retorno += Math.round(Double.parseDouble("0" + valor.substring(7)) * 1000);
			} else if (valor.length() > 9 && valor.charAt(2) == ':'
					&& valor.charAt(5) == ':' && valor.charAt(8) == '.') {
				// ex.: 00:00:17.002
				retorno = Integer.parseInt(valor.substring(0, 2)) * 60 * 60
						* 1000;
				retorno += Integer.parseInt(valor.substring(3, 5)) * 60 * 1000;
				retorno += Integer.parseInt(valor.substring(6, 8)) * 1000;
				retorno += Math.round(Double.parseDouble("0" + valor.substring(8)) * 1000);
			} else if (valor.startsWith("npt=") && valor.endsWith("s")) {
				// ex.: npt=322.489s
				retorno = (long) (Double.valueOf(valor.substring(4, valor
						.length() - 1)) * 1000);
			} else {
				retorno = simpleDateFormat.parse(valor).getTime();
			}

			return retorno;
		} catch (Exception e) {
			logger.error("getTempo() '" + valor + "'", e);
			throw new ParserConfigurationException(e.getMessage());
		}

	}

	public abstract void voltar() throws Exception;

	/**
	 * Recua varios nos; chamadas seguidas em ate 700 ms acumulam os saltos.
	 * 
	 * @param tempo
	 *            Instante da chamada em milissegundos.
	 */
	public void voltarBastante(long tempo) throws Exception {
		contarNos(tempo, 2);
	}

	/**
	 * Goes back cont nodes in the tree, but not past the first node below the root. After a
	 * forward jump ran past the end, the current node is already the last child. That counts as
	 * one step, and it is played even when no step is left.
	 */
	private void voltarBastanteReal() throws Exception {
		controladorDeSom.parar();
		if (xmlTreeNodeAtual == null) {
			controladorDeSom
					.tocarSomInterfaceGrafica("Não existe anterior. Tocando o do inicio.");
			tocarInicioDoLivro();
		} else {
			boolean achou = false;
			if (paradoPorAvancarBastante) {
				cont--;
				achou = true;
				paradoPorAvancarBastante = false;
			}
			XmlTreeNode anterior = xmlTreeNodeAtual;
			if (anterior != null) {
				for (int i = 0; i < cont; i++) {
					XmlTreeNode previo = (XmlTreeNode) anterior.getPreviousNode();
					if (previo == null || previo.isRoot()) {
						break;
					}
					anterior = previo;
					achou = true;
				}
			}
			if (achou) {
				tocar(anterior);
			} else {
				controladorDeSom
						.tocarSomInterfaceGrafica("Não existe anterior. Tocando o do inicio.");
				tocarInicioDoLivro();
			}
		}
	}

	/**
	 * Avança varios nos; chamadas seguidas em ate 700 ms acumulam os saltos. <br>
	 * Se passar do fim o livro dará como finalizado.
	 * 
	 * @param tempo
	 *            Instante da chamada em milissegundos.
	 */
	public void avancarBastante(long tempo) throws Exception {
		contarNos(tempo, NAVEGACAO_LIVRO);
	}

	private void avancarBastanteReal() throws Exception {
		if (xmlTreeNodeAtual != null) {
			XmlTreeNode proximo = xmlTreeNodeAtual;

			for (int i = 0; i < cont && proximo != null; i++) {
				proximo = (XmlTreeNode) proximo.getNextNode();
			}
			if (proximo != null) {
				controladorDeSom.parar();
				tocar(proximo);
			} else {
				controladorDeSom.parar();
				paradoPorAvancarBastante = true;
				xmlTreeNodeAtual = (XmlTreeNode) xmlTreeNodeAtual.getRoot()
						.getChildAt(
								xmlTreeNodeAtual.getRoot().getChildCount() - 1);
				controladorDeSom
						.tocarSomInterfaceGrafica("Não existe próximo. Execução terminada.");
			}
		} else {
			controladorDeSom.parar();
			controladorDeSom.tocarSomInterfaceGrafica("Não existe próximo.");
		}
	}

	/**
	 * Toca o próximo node.<BR>
	 * Preenche as variaveis atuais.
	 */
	public void avancar() throws Exception {
		controladorDeSom.parar();
		boolean conseguiu = tocarProximoNode();
		if (!conseguiu) {
			controladorDeSom.tocarSomInterfaceGrafica("Fim do Livro");
		}
	}

	/*
	 * =================================================================
	 * LISTENER SOM Método executado quando o som termina de tocar
	 * ==================
	 * ============================================================
	 */

	public final void avisoSomTerminado(boolean somInterrompido) {
		try {
			boolean tocouProx = tocarProximoNode();
			if (!tocouProx) {
				parar();
			}
		} catch (Exception e) {
			Dirce.mostrarErro(e);
			parar();
		}
	}

	/**
	 * Atualiza o lastmark com o navPoint e o node atuais.
	 * 
	 * @param nodeMarcar
	 */

	protected void atualizarMarcador(Node nodeMarcar) {
		try {
			ControladorDeMarcacao.getInstance().criarLastMark(
					nomeNcxAtual
							+ "#"
							+ navPointAtual.getAttributes()
									.getNamedItem("id").getTextContent(),
					nomeSmilAtual
							+ "#"
							+ nodeMarcar.getAttributes().getNamedItem("id")
									.getTextContent());
		} catch (Exception e) {
			logger.error("Erro ao atualizarMarcador nodeMarcar = " + nodeMarcar,e );
		}
	}

	protected abstract boolean tocarProximoNode() throws Exception;

	/**
	 * Pausa o livro.
	 */
	public void pausar() {
		controladorDeSom.pausar();
	}

	/**
	 * Método para click no botão Parar;
	 */
	public void parar() {
		smilNodeAtual = null;
		controladorDeSom.parar();
	}

	public String getBasePath() {
		return basePath;
	}

	public void setBasePath(String basePath) {
		logger.info("BasePath alterado para " + basePath);
		this.basePath = basePath;
	}

	public int getModoDeNavegacao() {
		return modoDeNavegacao;
	}

	public void setModoDeNavegacao(int modoDeNavegacao) {
		// Book mode lifts the level limit to Integer.MAX_VALUE. An unknown mode is only warned
		// about, and it is still stored.
		if (modoDeNavegacao == NAVEGACAO_LIVRO) {
			setNivelDeNavegacao(Integer.MAX_VALUE);
		} else if (modoDeNavegacao != NAVEGACAO_PAGINA
				&& modoDeNavegacao != NAVEGACAO_PONTOS) {
			logger.warn("modoDeNavegacao " + modoDeNavegacao + " inexistente!");
		}
		this.modoDeNavegacao = modoDeNavegacao;
	}

	public int getNivelDeNavegacao() {
		return nivelDeNavegacao;
	}

	public void setNivelDeNavegacao(int nivelDeNavegacao) {
		this.nivelDeNavegacao = nivelDeNavegacao;
		Dirce.getMainFrame().getNavegacaoTopicosPainel()
				.setNivelDeNavegacao(nivelDeNavegacao);
	}

	public void setNcxRootNode(Node ncxRootNode) {
		this.ncxRootNode = ncxRootNode;
		criarListaSmilOrdenado(ncxRootNode);
	}

	public Node getNcxRootNode() {
		return ncxRootNode;
	}

	public void setTotalDePaginas(int totalDePaginas) {
		this.totalDePaginas = totalDePaginas;
	}

	public int getTotalDePaginas() {
		return totalDePaginas;
	}

	public void setNomeArquivoNavegacaoAtual(
			String nomeArquivoNavegacaoAtual, String titulo) {
		ControladorDePropriedades.getInstance().setRecente(
				nomeArquivoNavegacaoAtual, titulo);
	}

	public String getNomeNcxAtual() {
		return nomeNcxAtual;
	}

	public void setNomeNcxAtual(String nomeNcxAtual) {
		this.nomeNcxAtual = nomeNcxAtual;
	}

	public String getUidLivroAtual() {
		return uidLivroAtual;
	}

	public void setUidLivroAtual(String uidLivroAtual) {
		this.uidLivroAtual = uidLivroAtual;
	}

	public File getXmlFile() {
		return dtBookTexto;
	}

	public void setXmlFile(File xmlFile) {
		this.dtBookTexto = xmlFile;
	}

	public void setNewXmlFile(File xmlFile) {
		this.newXmlFile = xmlFile;
	}

	public String getNomeLivroAtual() {
		return nomeDoLivro;
	}

	public void setNomeLivroAtual(String nomeDoLivro) {
		ControladorDeNavegacao.nomeDoLivro = nomeDoLivro;
		// Altera o titulo da Janela
		Dirce.getMainFrame().setTitle("Dirce - " + nomeDoLivro);
	}

	public int getPaginaAtual() {
		return paginaAtual;
	}

	private void setPaginaAtual(Integer paginaDoLivro) {
		paginaAtual = paginaDoLivro;
		// Mostra a página no comando
		Dirce.getMainFrame().getPainelDeComando().getLblPaginaAtual()
				.setText("Página " + paginaAtual + " de " + totalDePaginas);
	}

	public Node getSmilNodeAtual() {
		return smilNodeAtual;
	}

	public void setSmilNodeAtual(Node smilNodeAtual) {
		this.smilNodeAtual = smilNodeAtual;
	}

	public Node getNcxNavPointAtual() {
		return navPointAtual;
	}

	public void setNcxNavPointAtual(Node ncxNavPointAtual) {
		this.navPointAtual = ncxNavPointAtual;
	}

	public final void setXmlTreeNodeAtual(XmlTreeNode node) {
		xmlTreeNodeAtual = node;
		// The node must not be null. The navPoint is taken from the tree node, so both stay in
		// step.
		navPointAtual = xmlTreeNodeAtual.getNode();
	}

	public void setTipoDeNavegacao(int tipoDeNavegacao) {
		this.tipoDeNavegacao = tipoDeNavegacao;
	}

	protected static String node2String(Node node) {
		try {
			if (node == null) {
				return "null";
			}

			StringWriter sb = new StringWriter();

			OutputFormat of = new OutputFormat("XML", "ISO-8859-1", true);
			of.setIndent(1);
			of.setIndenting(true);
			XMLSerializer serializer = new XMLSerializer(sb, of);

			// As a DOM Serializer
			serializer.asDOMSerializer();

			serializer.serialize(node);
			// Removes the XML declaration and any other processing instruction from the serialized
			// text.
			return sb.toString().replaceAll("<\\?[^>]*>", "");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Keeps each SMIL file name once, in the order of its first content reference. contains()
	 * makes this quadratic in the number of contents.
	 */
	protected final void criarListaSmilOrdenado(Node ncxRootNode) {
		listContents = livroDao.criarListaDeContentsOrdenados(ncxRootNode);
		listSmilOrdenado = new ArrayList<String>();
		for (int i = 0; i < listContents.size(); i++) {
			String srcSmil = listContents.get(i).getAttributes()
					.getNamedItem("src").getTextContent().split("#")[0];
			if (!listSmilOrdenado.contains(srcSmil))
				listSmilOrdenado.add(srcSmil);
		}

	}

	public void limparLivro() {
		setNcxNavPointAtual(null);
		setSmilNodeAtual(null);
		ncxRootNode = null;
		listSmilOrdenado = new ArrayList<String>();
		limparEstadoLivro();
		// Page numbering starts at 1 for the next book.
		paginaAtual = 1;
		
	}

	protected abstract void limparEstadoLivro();

	public void ondeEstou() {
	}

	public Atomo getAtomoAtual() {
		// Valid only after an atom has been selected. index starts at -1, which would throw
		// IndexOutOfBoundsException.
		return listAtomica.get(index);
	}

	private Thread threadAux = null;

	// Espera 700 ms e executa o salto acumulado: 1 avanca, outro valor recua
	private void gerarThreadAvancar(final int tipo) {
		threadAux = new Thread() {
			public void run() {
				try {
					Thread.sleep(700);
					if (tipo == NAVEGACAO_LIVRO)
						avancarBastanteReal();
					else {
						voltarBastanteReal();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			};
		};
	}

	private int cont;
	private long anterior;

	/**
	 * Groups rapid presses into one jump. A call more than 700 ms after the previous one resets
	 * cont to 1 and starts a thread that wakes after 700 ms and moves cont nodes. Later calls
	 * within 700 ms only raise cont. For example, presses at 0, 300 and 600 ms give cont = 3, so
	 * one jump of three nodes runs at about 700 ms. The field anterior is shared with
	 * proximaPagina and paginaAnterior.
	 */
	private void contarNos(long tempo, int tipo) {
		if (tempo - anterior <= 700) {
			cont++;
		} else {
			cont = 1;
			gerarThreadAvancar(tipo);
			threadAux.start();
		}
		anterior = tempo;
	}

	public abstract void escapar();

	/**
	 * Próxima página
	 * - Incrementa numero da pagina, mas nao
	 * toca imediatamente. <br>
	 * Espera o tempo passado se encerrar para pular para a página(o número).
	 * 
	 * @param tempo
	 *            Milisegundos.
	 */
	public void proximaPagina(long tempo) {

		if (ncxRootNode != null) {
			if (tempo - anterior > 800) {
				paginaPulada = paginaAtual;
				gerarThreadPaginas();
				threadAux.start();
			}
			if (paginaPulada + 1 > totalDePaginas) {
				controladorDeSom
						.tocarSomInterfaceGraficaSincrono("Não existe próxima página.");
			} else {
				paginaPulada++;
				anterior = tempo;
			}
		}
	}

	/**
	 * Página anterior
	 * 
	 * - Decrementa numero da pagina, mas nao
	 * toca imediatamente. <br>
	 * Espera o tempo passado se encerrar para pular para a página(o número).
	 * 
	 * @param tempo
	 *            Milisegundos.
	 */
	public void paginaAnterior(long tempo) {

		if (ncxRootNode == null)
			return;

		if (tempo - anterior > 800) {
			paginaPulada = paginaAtual;
			gerarThreadPaginas();
			threadAux.start();
		}
		if (paginaPulada - 1 <= 0) {
			controladorDeSom
					.tocarSomInterfaceGraficaSincrono("Não existe página anterior.");
		} else {
			paginaPulada--;
			anterior = tempo;
		}
	}

	private void gerarThreadPaginas() {
		threadAux = new Thread() {
			public void run() {
				try {
					Thread.sleep(800);
					ControladorDeNavegacao.this.parar();
					ControladorDeNavegacao.this.tocarPagina(paginaPulada + "");
				} catch (Exception e) {
					e.printStackTrace();
				}
			};
		};
	}
}
