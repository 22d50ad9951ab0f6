/*
 * Keeps the bookmark document of the book being read as one XML string inside a MarcadorDePagina,
 * edits it with regular expressions, writes it through MarcadorDePaginaDao and mirrors its
 * bookmarks in the main window's bookmark tree. inicializarMarcador (or criarMarcacao) must run
 * first, since most other methods read marcador without a null check. criarLastMark records the
 * ncx and smil references that marcar later copies into each new bookmark. After each change,
 * salvarMarcacao writes the string unless salvo is true, and listarMarcadores rebuilds the tree by
 * parsing the string again.
 */
package br.org.brilemex.dirce.controle;

import br.org.brilemex.commons.Xml;
import br.org.brilemex.dirce.Dirce;
import br.org.brilemex.dirce.dao.MarcadorDePaginaDao;
import br.org.brilemex.dirce.modelo.Atomo;
import br.org.brilemex.dirce.modelo.MarcadorDePagina;
import br.org.brilemex.dirce.modelo.XmlTreeNode;
import br.org.brilemex.dirce.ui.dialogo.MarcacaoDialogo;

import com.sun.org.apache.xpath.internal.XPathAPI;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.log4j.helpers.Transform;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ControladorDeMarcacao {

	public static ControladorDeMarcacao instance;

	/**
	 * Root of the bookmark tree, replaced by a new node on every listarMarcadores call; being
	 * static, it is shared by every instance.
	 */
	private static XmlTreeNode arvore;

	protected ControladorDeMarcacao() {

	}

	/**
	 * Lazy creation without locking: the first caller creates the single instance and later
	 * callers get the same one.
	 */
	public static ControladorDeMarcacao getInstance() {
		if (instance == null) {
			instance = new ControladorDeMarcacao();
		}

		return instance;
	}

	/**
	 * DOTALL lets .*? cross line breaks, and the lazy quantifiers stop at the first closing
	 * lastmark tag, so one match covers one lastmark element.
	 */
	static Pattern patLastMark = Pattern.compile("<lastmark.*?>.*?</lastmark>", Pattern.DOTALL);
	static Pattern patFirstbookMark = Pattern.compile("<bookmark(.*?)>", Pattern.DOTALL);
	/**
	 * The root's closing tag is the insertion point used when no lastmark exists: new elements are
	 * placed just before it.
	 */
	static Pattern patBookMarkSet = Pattern.compile("</bookmarkSet>", Pattern.DOTALL);
	static Pattern patUid = Pattern.compile("<uid>(.*?)</uid>", Pattern.DOTALL);
	static Pattern patUltimaReproducao = Pattern.compile(
			"<lastmark.*?>.*?<ncxRef>(.*?)</ncxRef>.*?<URI>(.*?)</URI>.*?</lastmark>", Pattern.DOTALL);

	private MarcadorDePagina marcador;
	/**
	 * When true, salvarMarcacao writes nothing; it can be set directly or through setSalvo.
	 */
	public boolean salvo;

	private MarcadorDePaginaDao marcadorDePaginaDao = new MarcadorDePaginaDao();

	/**
	 * Set by criarLastMark and copied into the ncxRef and URI of every bookmark that marcar adds
	 * afterwards.
	 */
	private String referenciaNcx;
	private String referenciaSmil;

	/* Métodos de Marcador */

	public void criarMarcacao(String tituloDoLivro, String uidDoLivro) {

		// The new marker is written at once, so its file exists before any bookmark is added.
		this.marcador = new MarcadorDePagina(tituloDoLivro, uidDoLivro);

		marcadorDePaginaDao.gravarArquivo(marcador.getXmlDoMarcador(), marcador.getUid());

	}

	public void marcar(String titulo, String comentario) {
		// A blank title falls back to the comment; for example, title "  " with comment "nota"
		// gives the label "nota". If both are blank, nothing is added or saved.
		if (titulo.trim().equals("") && !comentario.trim().equals("")) {
			titulo = comentario;
		}
		if (titulo.trim().equals("")) {
			return;
		}
		// No XML, título e comentário vão com &, <, > e aspas escapados.
		titulo = Transform.escapeTags(titulo);
		comentario = Transform.escapeTags(comentario);

		// bookmark nao repetida
		Pattern patTituloLabel = Pattern.compile("label=\"" + Pattern.quote(titulo) + "\"", Pattern.DOTALL);
		// Pattern.quote keeps characters such as ( or . in the escaped title literal. A title
		// whose label already appears anywhere in the XML is rejected before any change or save,
		// which keeps labels unique for the methods that look bookmarks up by label.
		Matcher mat = patTituloLabel.matcher(marcador.getXmlDoMarcador());
		if (mat.find()) {
			return;
		}

		/* Marcando */

		mat = patLastMark.matcher(marcador.getXmlDoMarcador());
		if (mat.find()) {

			// The new bookmark goes right after the lastmark element, with zero time and char
			// offsets. quoteReplacement is needed because replaceAll would otherwise read $ or \
			// in the title or comment as group references.
			marcador
					.setXmlDoMarcador(mat
							.replaceAll(Matcher.quoteReplacement(mat.group()
									+ "\n<bookmark label=\""
									+ titulo
									+ "\">\n<ncxRef>"
									+ referenciaNcx
									+ "</ncxRef>\n"
									+ "<URI>"
									+ referenciaSmil
									+ "</URI>\n"
									+ "<note>\n"
									+ "<text>"
									+ comentario
									+ "</text>\n</note>\n"
									+ "<timeOffset>00:00.00</timeOffset>\n<charOffset>0</charOffset>\n</bookmark>\n")));
		} else {
			// With no lastmark, the bookmark goes just before </bookmarkSet>. If that tag is also
			// absent, the XML is left unchanged but is still saved and relisted.
			mat = patBookMarkSet.matcher(marcador.getXmlDoMarcador());
			if (mat.find()) {
				marcador
						.setXmlDoMarcador(mat
								.replaceAll(Matcher.quoteReplacement("<bookmark label=\""
										+ titulo
										+ "\">\n<ncxRef>"
										+ referenciaNcx
										+ "</ncxRef>\n"
										+ "<URI>"
										+ referenciaSmil
										+ "</URI>\n"
										+ "<note>\n"
										+ "<text>"
										+ comentario
										+ "</text>\n</note>\n"
										+ "<timeOffset>00:00.00</timeOffset>\n<charOffset>0</charOffset>\n</bookmark>\n"
										+ mat.group())));
			}

		}

		// Relisting parses the updated string again, so the tree shows the new bookmark.
		this.salvarMarcacao();
		listarMarcadores();

	}

	public void criarLastMark(String referenciaNcx, String referenciaSmil) {

		this.referenciaNcx = referenciaNcx;
		this.referenciaSmil = referenciaSmil;

		Matcher mat = patLastMark.matcher(marcador.getXmlDoMarcador());

		// An existing lastmark is replaced whole, so its offsets are reset to zero. Otherwise a
		// new one is inserted before </bookmarkSet>.
		if (mat.find()) {

			marcador
					.setXmlDoMarcador(mat
							.replaceAll(Matcher.quoteReplacement("<lastmark>\n<ncxRef>"
									+ referenciaNcx
									+ "</ncxRef>\n"
									+ "<URI>"
									+ referenciaSmil
									+ "</URI>\n"
									+ "<timeOffset>00:00.00</timeOffset>\n<charOffset>0</charOffset>\n</lastmark>")));

		} else {
			mat = patBookMarkSet.matcher(marcador.getXmlDoMarcador());
			if (mat.find()) {
				marcador
						.setXmlDoMarcador(mat
								.replaceAll(Matcher.quoteReplacement("<lastmark>\n<ncxRef>"
										+ referenciaNcx
										+ "</ncxRef>\n"
										+ "<URI>"
										+ referenciaSmil
										+ "</URI>\n"
										+ "<timeOffset>00:00.00</timeOffset>\n<charOffset>0</charOffset>\n</lastmark>"
										+ mat.group())));
			}

		}
		this.salvarMarcacao();

	}

	public String descobrirDescricao(String titulo) {

		// The title is escaped the same way marcar stored it, so the lookup matches the stored
		// form. [^<]*? keeps label inside the same bookmark start tag. Only the first matching
		// bookmark's text is read, and no match returns an empty string.
		Pattern patDescricaoPorTitulo = Pattern.compile("<bookmark [^<]*?label=\"" + Pattern.quote(Transform.escapeTags(titulo)) + "\".*?>.*?<text>(.*?)</text>.*?</bookmark>", Pattern.DOTALL);
		Matcher mat = patDescricaoPorTitulo.matcher(marcador.getXmlDoMarcador());
		if (mat.find()) {
			return Xml.texto(mat.group(1));
		}
		return "";
	}

	/* Funções de Marcadores */

	public void editarMarcador(String titulo, String comentario, String tituloAntigo) {
		if (titulo.trim().equals("") && !comentario.trim().equals("")) {
			titulo = comentario;
		}
		if (titulo.trim().equals("")) {
			return;
		}
		titulo = Transform.escapeTags(titulo);
		comentario = Transform.escapeTags(comentario);
		tituloAntigo = Transform.escapeTags(tituloAntigo);

		String stringComeco = "";
		String stringFinal = "";
		// Step one renames: the XML is cut around group 1, the old label value, and the new title
		// is spliced in. For "Cap 1" renamed to "Intro", everything before and after "Cap 1" is
		// kept and only those characters change.
		Pattern patEditarMarcador = Pattern.compile("<bookmark [^<]*?label=\"(" + Pattern.quote(tituloAntigo) + ")\".*?>", Pattern.DOTALL);
		Matcher mat = patEditarMarcador.matcher(marcador.getXmlDoMarcador());
		if (mat.find()) {
			stringComeco = marcador.getXmlDoMarcador().substring(0, mat.start(1));
			stringFinal = marcador.getXmlDoMarcador().substring(mat.start(1) + mat.group(1).length());
			marcador.setXmlDoMarcador(stringComeco + titulo + stringFinal);
		}

		// Step two must follow the rename, because it finds the bookmark by its new title; it then
		// splices the comment over group 2, the content of the text element. It acts on the first
		// bookmark in the XML labelled with the new title.
		patEditarMarcador = Pattern.compile("<bookmark [^<]*?label=\"(" + Pattern.quote(titulo) + ")\".*?>.*?<text>(.*?)</text>.*?</bookmark>",
				Pattern.DOTALL);
		mat = patEditarMarcador.matcher(marcador.getXmlDoMarcador());

		if (mat.find()) {

			stringComeco = marcador.getXmlDoMarcador().substring(0, mat.start(2));
			stringFinal = marcador.getXmlDoMarcador().substring(mat.start(2) + mat.group(2).length());
			marcador.setXmlDoMarcador(stringComeco + comentario + stringFinal);
		}

		salvarMarcacao();
		listarMarcadores();
	}
	public void inicializarMarcador(String tituloDoLivro, String uidDoLivro) {

		// A null result means no stored marker for this uid, so a fresh one is created and written
		// before the tree is built.
		marcador = marcadorDePaginaDao.abrirArquivoDeMarcacao(tituloDoLivro, uidDoLivro);

		if (marcador == null) {
			criarMarcacao(tituloDoLivro, uidDoLivro);
		}

		listarMarcadores();

	}

	public void apagarMarcador(String marcador) {

		// replaceAll removes every bookmark element with this label, each match ending at the
		// first </bookmark> after it. The file is saved and relisted even when nothing matched.
		String marcadorRegex = "<bookmark [^<]*?label=\"" + Pattern.quote(Transform.escapeTags(marcador)) + "\".*?>.*?</bookmark>";
		Pattern patBookmarkLabel = Pattern.compile(marcadorRegex, Pattern.DOTALL);

		Matcher mat = patBookmarkLabel.matcher(getMarcadorDePagina().getXmlDoMarcador());

		if (mat.find()) {
			getMarcadorDePagina().setXmlDoMarcador(mat.replaceAll(""));
		}
		salvarMarcacao();
		listarMarcadores();
	}

	public void listarMarcadores() {
		try {
			// There is nothing to list before a marker is loaded or while its XML is blank, and
			// the tree is then left as it was.
			if (marcador == null || marcador.getXmlDoMarcador() == null || marcador.getXmlDoMarcador().trim().isEmpty()) {
				return;
			}
			Document contextNode = Xml.parse(marcador.getXmlDoMarcador());

			Node titulo = XPathAPI.selectSingleNode(contextNode, "/bookmarkSet/title/text");

			if (titulo != null) {
				arvore = new XmlTreeNode("Marcadores de " + titulo.getTextContent());
			} else {
				arvore = new XmlTreeNode("Marcadores");
			}

			// The new root is installed before the children are added, and the reload at the end
			// makes the view show them. Any failure here is only printed, not passed to the
			// caller.
			Dirce.getMainFrame().getNavegacaoMarcadores().getTreeModel().setRoot(arvore);

			// Only the direct bookmark children of bookmarkSet are listed. adicionarMarcador adds each
			// one as a single node without going deeper.
			NodeList nodes = XPathAPI.selectNodeList(XPathAPI.selectSingleNode(contextNode, "/bookmarkSet"), "bookmark");

			int t = nodes.getLength();
			int i = 0;

			while (i < t) {
				Node currentNode = nodes.item(i);

				adicionarMarcador(currentNode, arvore);
				i++;

			}

			Dirce.getMainFrame().getNavegacaoMarcadores().getTreeModel().reload(arvore);
			Dirce.getMainFrame().getNavegacaoMarcadores().revalidate();

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void adicionarMarcador(Node bookmark, XmlTreeNode parent) {

		XmlTreeNode currentTreeNode;

		try {
			// A node that cannot be built is printed and skipped, so the remaining bookmarks still
			// appear.
			currentTreeNode = new XmlTreeNode(bookmark, null);

			parent.add(currentTreeNode);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void marcar() {

		ControladorDeSom controladorDeSom = ControladorDeSom.getInstance();
		// The dialog opens only while a book is playing. The current atom's navLabel text becomes
		// the suggested title. Any failure reading it, such as a missing navLabel, opens the
		// dialog with a generic prompt instead.
		if (controladorDeSom.isTocandoLivro()) {
			try {
				Atomo atom = ControladorDeNavegacao.getInstance().getAtomoAtual();
				String capitulo = XPathAPI.selectSingleNode(atom.getNavPoint(), "./navLabel/text").getTextContent();
				new MarcacaoDialogo(capitulo);
			} catch (Exception e) {
				new MarcacaoDialogo("Digite o título");
				e.printStackTrace();
			}

		}
	}

	public void exportarMarcadores(File file) {
		marcadorDePaginaDao.exportarMarcadorAtual(file);
	}

	public void importarMarcadores(File file) {
		// Order matters: the imported copy is corrected on disk before inicializarMarcador reloads
		// it for the current book's uid, so the loaded XML already has labels.
		String destino = marcadorDePaginaDao.importarMarcador(file);
		corrigirBMK(new File(destino));
		inicializarMarcador("", ControladorDeNavegacao.getInstance().getUidLivroAtual());
	}

	/**
	 * Corrige o arquivo de bookmarks: verifica os bookmark sem o atributo label e copia para label o conteudo
	 * da tag text.
	 * 
	 * @param bookmarkFile o arquivo de bookmarks a ser corrigido e regravado.
	 */
	public void corrigirBMK(File bookmarkFile) {
		try {
			String texto = "";
			Element doc = Xml.parse(bookmarkFile).getDocumentElement();
			NodeList nodes = XPathAPI.selectNodeList(doc, "/bookmarkSet/bookmark");

			for (int i = 0; i < nodes.getLength(); i++) {
				// Bookmarks without a label get their note/text content as their label. One that
				// lacks note/text throws, and the whole file is then left unwritten.
				if (nodes.item(i).getAttributes().getNamedItem("label") == null) {
					Element element = (Element) nodes.item(i);
					texto = XPathAPI.selectSingleNode(element, "./note/text").getTextContent();
					element.setAttribute("label", texto);
				}
			}

			Transformer transformer;
			// The default Transformer serializes the changed DOM into a string, which then
			// overwrites the same file as UTF-8.
			transformer = TransformerFactory.newInstance().newTransformer();
			StringWriter stringWriter = new StringWriter();
			transformer.transform(new DOMSource(doc), new StreamResult(stringWriter));
			Writer fw = new OutputStreamWriter(new FileOutputStream(bookmarkFile), "UTF-8");
			fw.write(stringWriter.getBuffer().toString());
			fw.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void restaurarLastmark() {
		try {
			// The lastmark element is wrapped in a tree node with an empty label and passed to
			// navigation, so playback resumes at that point.
			Node root = Xml.parse(marcador.getXmlDoMarcador()).getDocumentElement();
			XmlTreeNode lastmark = new XmlTreeNode("", XPathAPI.selectSingleNode(root, "/bookmarkSet/lastmark"));

			ControladorDeNavegacao.getInstance().tocar(lastmark);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void restaurarMarcadores() {
		listarMarcadores();
		// After rebuilding the tree, switches the left tab panel to its tab at index 1.
		Dirce.getMainFrame().getTabsPanelLeft().setSelectedIndex(1);
	}

	public boolean isSalvo() {
		return salvo;
	}

	public void setSalvo(boolean salvo) {
		this.salvo = salvo;
	}

	/**
	 * Grava o marcador atual no arquivo. A gravação só é feita quando a variável salvo estiver como false;
	 * com salvo em true a gravação fica a cargo de outra ação.
	 */
	public void salvarMarcacao() {
		if (!salvo) {
			this.marcadorDePaginaDao.gravarArquivo(this.marcador.getXmlDoMarcador(), this.marcador.getUid());
		}
	}

	public MarcadorDePagina getMarcadorDePagina() {
		return this.marcador;
	}

	public MarcadorDePaginaDao getMarcadorDePaginaDao() {
		return marcadorDePaginaDao;
	}

	public void setMarcadorDePaginaDao(MarcadorDePaginaDao marcadorDePaginaDao) {
		this.marcadorDePaginaDao = marcadorDePaginaDao;
	}

}
