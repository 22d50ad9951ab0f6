/*
 * Shows one book page at a time in a read-only Swing HTML view and highlights the passage being
 * played. setPage reads the file and rewrites dtbook markup into HTML the Swing parser accepts. It
 * also appends an end marker after each sent, builds a fresh HTMLDocument, waits for a resize, and
 * then reapplies contrast and the saved zoom. selectById and select(smilref) find an element and
 * hand its range to selecionar or select(Element), which share the caret tracking in
 * posicaoElementEnd, the lock in travarTela and the current highlight in tagAnterior. Zoom and
 * contrast append rules to the current document's style sheet, so they are lost with each new
 * document and setPage reapplies them.
 */
package br.org.brilemex.dirce.ui;

import br.org.brilemex.commons.Xml;
import br.org.brilemex.dirce.controle.ControladorDeNavegacao;
import br.org.brilemex.dirce.controle.ControladorDePropriedades;
import br.org.brilemex.dirce.swing.KOptionPane;
import br.org.brilemex.io.G_File;

import java.awt.Color;
import java.awt.Desktop;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JEditorPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultHighlighter;
import javax.swing.text.Element;
import javax.swing.text.Highlighter;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;

import org.apache.log4j.Logger;

/**
 * Painel de apresentacao do texto do documento
 */
public class TextoPainel extends JEditorPane {

	private static final long serialVersionUID = 1L;
	private static Logger logger = Logger.getLogger(TextoPainel.class);
	
	/** Arquivo atualmente aberto */
	private File filePage;
	/** Element atualmente selecionado */
	protected Element element = null;
	/**
	 * Replaced by a new document on each setPage, so style rules added here apply only to the page
	 * currently shown.
	 */
	protected HTMLDocument htmlDoc = null;       
	private Color corDeFundo  = Color.WHITE;
	/**
	 * Pixels added to fontSizeOriginal; with a base of 10, two zoomMais calls give a 12px body.
	 */
	private int fatorZoom     = 0;
	/**
	 * Read from the document's default font after every load, so zoom is relative to the page just
	 * opened.
	 */
	private int fontSizeOriginal = 10;
	protected boolean altoContraste = false;
	private MutableAttributeSet mutableAttributeSet = new SimpleAttributeSet(); 
	private Highlighter.HighlightPainter pintorSelecao = new DefaultHighlighter.DefaultHighlightPainter(Color.YELLOW);              
	/**
	 * Tag returned by addHighlight for the current highlight; non-null means a highlight is on
	 * screen that altoContraste must repaint.
	 */
	private Object tagAnterior = null;
	/** Indica o sistema operacional Windows */
	protected boolean windows = false;  

	/** Indica que houve um redimensionamento do componente */
	private boolean redimensionado = false;  
	private boolean voltando = false;       
	// Dados sobre o ultimo selecionado
	private int posicaoElementEnd = 0;
	/** Se verdadeiro, o cursor nao acompanha a selecao */
	private boolean travarTela = false;
	/** HTML atual mostrado no componente */
	private String htmlMostrado = "";
	/**
	 * When true, once any page has been set, later setPage calls return without loading until
	 * limparLivro clears filePage.
	 */
	private boolean carregarPaginaUmaVez = false;
	
	/**
	 * Static, so every instance shares it and each construction overwrites it; null means external
	 * links are ignored.
	 */
	protected static Desktop desktop;
	protected HyperlinkListener listenerLinks;
	protected ComponentListener componentListener;
	
	public TextoPainel() {     
		
		String sistemaOperacional = System.getProperty("os.name");

		if (sistemaOperacional.toLowerCase().startsWith("windows")) {
			windows = true;   
		}
		
        if (Desktop.isDesktopSupported()) {
            desktop = Desktop.getDesktop();
            if (! desktop.isSupported(Desktop.Action.BROWSE)) {
                desktop = null;
            }
        }
		
		setEditable(false);  

		// componentResized raises redimensionado, which setPage polls after installing a new
		// document.
		ComponentListener componentListener = new ComponentListener() {
			@Override
			public void componentHidden(ComponentEvent e) {
				logger.debug("componentHidden");
			}
			@Override
			public void componentMoved(ComponentEvent e) {
				logger.debug("componentMoved");
			}
			@Override
			public void componentResized(ComponentEvent e) {
				logger.info("Redimensionado");
				redimensionado = true;
			}
			@Override
			public void componentShown(ComponentEvent e) {   
				logger.debug("componentShown");
			}
		};
		addComponentListener(componentListener);
    	
		listenerLinks = new HyperlinkListener() {
			
			public void hyperlinkUpdate(HyperlinkEvent hyperlinkEvent) {
				if(hyperlinkEvent.getEventType().equals(HyperlinkEvent.EventType.ACTIVATED)) {
					logger.info("url= '" + hyperlinkEvent.getURL() + "'");
					logger.info("description " + hyperlinkEvent.getDescription());
					
					// The description carries the href text as written in the page, before any
					// resolution against a base URL.
					String smilHref = hyperlinkEvent.getDescription();
					
					AttributeSet attributes = hyperlinkEvent.getSourceElement().getAttributes();
					// The parser stores the anchor's attributes under HTML.Tag.A on the text
					// element; their printed form is searched for external=true.
					SimpleAttributeSet tagA = (SimpleAttributeSet) attributes.getAttribute(HTML.Tag.A);
					String atributos = tagA.toString();
					String basePath = ControladorDeNavegacao.getInstance().getBasePath() + "/";
					try {
						if (atributos.contains("external=true")) {
							if (desktop != null && smilHref != null) {
								if (smilHref.startsWith("/")) {
									smilHref = "file://" + smilHref;
								} else if (!smilHref.contains("://")) {
									smilHref = "file:///" + basePath.replace("\\", "/") + smilHref;
								}
								desktop.browse(new URI(smilHref));
							}
						} else {
							// Internal links go to the navigation controller with the raw href.
							ControladorDeNavegacao.getInstance().tocarSmilHref(smilHref);
						}
					} catch (Exception e) {
						logger.error("Erro ao abrir link " + smilHref, e);
						KOptionPane.showMessageDialog(null, "O recurso " + smilHref + " não encontra-se disponível.");
					}
				}
			}
		};
		
		addHyperlinkListener(listenerLinks);
		
		// Installs the HTML editor kit so getDocument returns an HTMLDocument for the cast below.
		setContentType("text/html"); 
		htmlDoc = (HTMLDocument)this.getDocument();    

	}
	
	public void setCarregarPaginaUmaVez(boolean carregarPaginaUmaVez) {
		this.carregarPaginaUmaVez = carregarPaginaUmaVez;
	}

	@Override
	protected void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
		if (propertyName.equals("document")) {
			logger.info("Page loaded?");
		} else {
			logger.debug("propertyChange " + propertyName);
		}
		super.firePropertyChange(propertyName, oldValue, newValue);
	}

	/**
	 * @return filePage
	 */
	public File getFilePage() {
		return filePage;
	}

	/**
	 * @param filePage the filePage to set
	 */
	public void setFilePage(File filePage) {
		this.filePage = filePage;
	}

	/**
	 * Returns early in three cases: once-only mode with a page already set, a file that does not
	 * exist, or the same absolute path as the current page. filePage is assigned before parsing,
	 * so a page that then fails to parse still blocks a reload of the same file.
	 */
	public void setPage(File file) {
		
		logger.debug("Abrindo arquivo " + file.getAbsolutePath() + "\n...");

		if (carregarPaginaUmaVez && filePage != null) {
			logger.warn("Pagina nao sera carregada pois carregarPaginaUmaVez = true");
			return;
		}

		if (!file.exists()) {
			logger.error("Arquivo inexistente " + file.getAbsolutePath());
			return;
		}
		
		if (filePage != null && filePage.getAbsolutePath().equals(file.getAbsolutePath())) {
			logger.warn("Nao abrir o mesmo arquivo " + file.getName() + " ...");
			return;
		}
		
		filePage = file;

		G_File gfile = new G_File( file.getAbsolutePath() );
		String html = gfile.read();
		// A page without a dtbook root, such as an .htm or .xhtml page, is read as an .html page.
		boolean paginaHtml = file.getAbsolutePath().endsWith(".html") || !html.contains("<dtbook");

		if (paginaHtml) {
			// The XML declaration is dropped, and each href is copied into a smilref attribute, so
			// select(smilref) also finds plain HTML links by the same value.
			html = html.replaceFirst("<\\?xml[^>]*\\?>", "");
			html = html.replaceAll("href=\"(.*?)\"", "smilref=\"$1\" href=\"$1\"");
		} else {
			// On this branch the text contains "<dtbook", so ini is valid; any prolog and doctype
			// before it are cut, and the body is wrapped in html/body further down.
			int ini = html.indexOf("<dtbook");
			html = html.substring(ini);
		}

		logger.debug("Tratando string...");
		
		String newPath = "";
		String replace = "src=\"";
		
		if (windows) {
			newPath =  "src=\"file:///" + new File(file.getParent()).getAbsolutePath();           
		} else {      
			newPath =  "src=\"file://" + new File(file.getParent()).getAbsolutePath();           
		}
		
		newPath = newPath.replace("/./","/");
		newPath = newPath + "/";
		newPath = newPath.replace("\\", "/");

		html = html.replace(replace, newPath);

		// Newlines become spaces. The next two rules then turn a whitespace-only gap before abbr
		// or sent into a non-breaking space, which keeps the words apart on screen.
		html = html.replace("\n", " ");
		
		html = html.replaceAll(">\\s+<abbr", ">&nbsp;<abbr");

		html = html.replaceAll(">\\s+<sent", ">&nbsp;<sent");
		
		// A numeric pagenum gets a right-aligned caption: <pagenum id="p5">5</pagenum> becomes
		// <div id="p5"><div align="right">Página 5</div></div> after the next two rules.
		html = html.replaceAll(">([0-9]*)</pagenum>", "><div align=\"right\">Página $1</div></pagenum>");

		// These rules only match opening tags that have attributes, because they require
		// whitespace after the tag name.
		html = html.replaceAll("<pagenum\\s", "<div ");   
		html = html.replace("</pagenum>", "</div>");   

		html = html.replaceAll("<prodnote\\s", "<div ");
		html = html.replace("</prodnote>", "</div>");

		html = html.replaceAll("<note\\s", "<div ");
		html = html.replace("</note>", "</div>");

		html = html.replaceAll("<docauthor\\s", "<div style=\"text-align:center; font-weight: bold;\" ");
		html = html.replace("</docauthor>", "</div>");
		
		// Self-closing caption tags are removed.
		html = html.replaceAll("<caption\\s[^/>]*/>", "");
		
		// Marca o fim de cada sent com um elemento fimsent contendo o id da sent
		Pattern patSent = Pattern.compile("<sent\\s(.*?)>", Pattern.DOTALL);
		// The text is copied up to and including the next </sent>, followed by an empty sent whose
		// fimsent holds the sentence id. For example, <sent id="s1">Oi</sent> gains <sent
		// fimsent="s1"></sent> right after it. selectById uses this marker as the end of the
		// highlight.
		Matcher matSent = patSent.matcher(html);
		String lastId = null;
		String htmlMarcado = "";
		int iniSent = 0;
		int fechaSent = 0;
		int lastFechaSent = 0;
		while (matSent.find()) {
			String tagSent = matSent.group();
			iniSent = matSent.start();
			lastId = Xml.getAtributo(tagSent, "id");
			fechaSent = html.indexOf("</sent>", iniSent);
			if (fechaSent != -1) {
				fechaSent += "</sent>".length();
				htmlMarcado += html.substring(lastFechaSent, fechaSent) + "<sent fimsent=\"" + lastId + "\"></sent>";
			} 
			lastFechaSent = fechaSent;
		}
		// Appends whatever follows the last closing sent; with no sent tags at all the text is
		// unchanged.
		htmlMarcado += html.substring(lastFechaSent);

		html = htmlMarcado;
		
		logger.debug("newPath = " + newPath);
		HTMLEditorKit htmlKit = new HTMLEditorKit(); 
		// A new document each load discards earlier zoom and contrast rules; both are reapplied at
		// the end of this method.
		htmlDoc = (HTMLDocument) htmlKit.createDefaultDocument();

		try {
			element = htmlDoc.getDefaultRootElement();
			logger.debug("Colocando innerHtml...");
			if (paginaHtml) {
				htmlDoc.setInnerHTML(element, html);
			} else {
				htmlDoc.setInnerHTML(element, "<html><body>" + html + "</body></html>");
			}

		} catch (BadLocationException e) {
			logger.error("file " + file.getAbsolutePath(), e);
		} catch (IOException e) {
			logger.error("file " + file.getAbsolutePath(), e);
		}

		// Adds a 20px top margin to h1 through h6.
		for (int i = 0; i < 6; i++) {
			htmlDoc.getStyleSheet().addRule("h" + (i + 1) + " { margin-top: 20px;}");
		}

		setContentType("text/html");

		logger.debug("atribuindo documento ao JEditorPane");

		setDocument(htmlDoc);

		// Taken after setDocument so it reflects the new page's default font.
		fontSizeOriginal = htmlDoc.getFont(mutableAttributeSet).getSize();
		
		tagAnterior = null;
		
		// Offsets from the previous document mean nothing in the new one, so the highlight state
		// is cleared.
		getHighlighter().removeAllHighlights();
		
		redimensionado = false;
		logger.info("Aguardando ser redimensionado...");
		// Polls every 250 ms, at most 40 times (10 seconds), for componentResized, blocking the
		// calling thread; interruptions are ignored.
		int segundos = 10;
		int timeout = segundos * 4;
		while (!redimensionado && timeout > 0) {
			try {
				Thread.sleep(250);
				timeout--;
			} catch (Exception e) {
			}
		}
		if (timeout <= 0) {
			logger.warn("Timeout de " + segundos + "s atingido para " + this.getClass().getSimpleName() + " ao abrir " + file.getAbsolutePath());
		}
		
		// altoContraste() toggles the mode, so the flag is lowered first to make the call reapply
		// the dark theme to the new document.
		if (altoContraste) {
			altoContraste = false;
			altoContraste();
		}
		restaurarZoom();
		// Kept so selectById can search the displayed markup for an id attribute.
		htmlMostrado = getText();
		logger.debug("Fim do TextoPainel.setPage()");
		
	}

	/**
	 * Moves the caret only when the screen is not locked. If the range moves forward, the caret
	 * goes to the range end; otherwise it goes to the start. With a previous end of 120, a range
	 * of 130–150 puts the caret at 150, while a range of 40–60 puts it at 40. It then replaces the
	 * highlight and returns the text in [start, end).
	 */
	protected String selecionar(int start, int end) throws Exception {

		String retorno = null;

		if (!travarTela) {           
			try {                   
				if (posicaoElementEnd < end) {
					this.setCaretPosition(end);
					logger.debug("element.getAttributes()" + element.getAttributes());
				} else {
					logger.debug("Voltando...");
					this.setCaretPosition(start);
				}
				posicaoElementEnd = end;
			} catch (IllegalArgumentException e) {
			} catch (Exception e) {
			}
		}

		if (tagAnterior != null) {
			getHighlighter().removeAllHighlights();
			repaint();  
			tagAnterior = null;
		}

		tagAnterior = getHighlighter().addHighlight(start, end, pintorSelecao);

		if (retorno == null) {
			retorno = htmlDoc.getText(start, (end - start));
		}

		return retorno;
		
	}
	
	/**
	 * For a sent, the returned text is taken from the sentence itself. The caret and highlight
	 * then use the enclosing paragraph's bounds, so a whole paragraph lights up while only the
	 * sentence's text is returned.
	 */
	private String select(Element element) throws Exception {

		String retorno = null;
		if (element.getName().equals("sent")) {
			retorno = htmlDoc.getText(element.getStartOffset(), element.getEndOffset() - element.getStartOffset());
			element = htmlDoc.getParagraphElement(element.getStartOffset());
			logger.debug("Procurou elemento real mais proximo " + element);
			logger.debug("retorno = '" + retorno + "'");
		}

		if (!travarTela) {           
			try {                   
				if (posicaoElementEnd < element.getEndOffset()) {
					this.setCaretPosition(element.getEndOffset());
					logger.debug("element.getAttributes()" + element.getAttributes());
				} else {
					logger.debug("Voltando...");
					this.setCaretPosition(element.getStartOffset());
				}
				posicaoElementEnd = element.getEndOffset();
			} catch (IllegalArgumentException e) {
			} catch (Exception e) {
			}
		}

		if (tagAnterior != null) {
			getHighlighter().removeAllHighlights();
			repaint();  
			tagAnterior = null;
		}

		tagAnterior = getHighlighter().addHighlight(element.getStartOffset(), 
				element.getEndOffset(), pintorSelecao);

		if (voltando) {
			voltando = false;
		}

		if (retorno == null) {
			retorno = htmlDoc.getText(element.getStartOffset(), (element.getEndOffset() - element.getStartOffset()));
		}

		return retorno;
		
	}
	
	/**
	 * Seleciona o elemento por id
	 * @param id
	 */
	public String selectById(String id) {

		logger.debug("select(id = " + id + ")");
		
		try {                
			if (htmlDoc == null) {
				return null;
			}

			// The lookup uses the id attribute; the element is also stored for altoContraste to
			// repaint later.
			element = htmlDoc.getElement(id);
			if (element == null) {
				logger.warn("Nao encontrou id com valor '" + id + "'\n ");
				return null;
			}
			int ini = element.getStartOffset();
			
			// The position found here only appears in the debug log; an exception while scanning
			// is caught below and yields null.
			int fimDaAbertura = htmlMostrado.indexOf(" id=\"" + id + "\"");
			char c = ' ';
			while (c != '>') {
				c = htmlMostrado.charAt(++fimDaAbertura);
			}

			String fechaTag = "</" + element.getName();
			
			int fim = element.getEndOffset();
			if (element.getName().equals("sent")) {
				// For a sent, the end is the start offset of the fimsent marker added in setPage,
				// so the highlight covers exactly the sentence's text.
				Element fimSent = htmlDoc.getElement(htmlDoc.getRootElements()[0], "fimsent", id);
				if (fimSent != null) {
					fim = fimSent.getStartOffset(); //estranho pegar nao end, mas start, mas funciona para sent
				}
			}
			logger.debug("fechaTag = " + fechaTag + " ini = " + ini + " end = " + element.getEndOffset());
			logger.debug("fim=" + fim + " ini = " + ini + " fimDaAbertura = " + fimDaAbertura);
			if (fim != -1) {
				return selecionar(ini, fim);
			}
		} catch (Exception ex) {                         
			logger.error("Erro ao selecionar id = '" + id + "'", ex);
		}

		return null;
		
	}
	
	/**
	 * Seleciona o elemento por smilref
	 * @param smilref atributo do elemento
	 */
	public String select(String smilref) {
		
			logger.debug("select(smilref = " + smilref + ")");
			
			try {                
				if (htmlDoc == null) {
					return null;
				}

				// Finds the first element whose smilref equals the argument; on HTML pages this
				// includes links, through the attribute copied from href.
				element = htmlDoc.getElement( htmlDoc.getRootElements()[0] , "smilref", smilref);
				if (element == null) {
					logger.warn("Nao encontrou href ou smilref com valor '" + smilref + "'\n ");
					return null;
				}
				
				return select(element);
				
			} catch (Exception ex) {                         
				logger.error("Erro ao selecionar smilref = '" + smilref + "'", ex);
			}

			return null;
			
	}

	public Color getCorDeFundo() {
		return corDeFundo;
	}

	public void setCorDeFundo(Color fundo) {
		this.corDeFundo = fundo;
		this.setBackground(fundo);
	}

	/**
	 * Each call appends a body rule that overrides the earlier ones. The heading rules are
	 * reasserted in em so headings scale with the body. The factor is saved so the next page can
	 * restore it.
	 */
	public void zoomMais(){
		fatorZoom++;                                                         
		htmlDoc.getStyleSheet().addRule("body   { font-size: " + (fontSizeOriginal + fatorZoom) + "px;}");
		definirCabecalhos();

		ControladorDePropriedades.getInstance().setZoom(fatorZoom);
	}

	public void zoomMenos(){
		fatorZoom--;
		htmlDoc.getStyleSheet().addRule("body  { font-size: " + (fontSizeOriginal  + fatorZoom)+ "px;}");
		definirCabecalhos();

		ControladorDePropriedades.getInstance().setZoom(fatorZoom);
	}

	private void restaurarZoom() {
		try {
			// The saved zoom is a string; a non-numeric value throws, is printed, and leaves the
			// size unchanged. A factor of zero adds no rule.
			String zoom = ControladorDePropriedades.getInstance().getZoom();
			if (zoom != null) {
				fatorZoom = Integer.parseInt(zoom);

				if (fatorZoom != 0) {

					htmlDoc.getStyleSheet().addRule("body  { font-size: " + (fontSizeOriginal + fatorZoom) + "px;}");
					definirCabecalhos();

				}
			}
		} catch(Exception ex) {
			ex.printStackTrace();
		}
	}

	private void definirCabecalhos() {
		htmlDoc.getStyleSheet().addRule("body h1 { font-size: 1.32em;}");
		htmlDoc.getStyleSheet().addRule("body h2 { font-size: 1.2em;}");
		htmlDoc.getStyleSheet().addRule("body h3 { font-size: 1.1em;}");
		htmlDoc.getStyleSheet().addRule("body h4 { font-size: 1.05em;}");
		htmlDoc.getStyleSheet().addRule("body h5 { font-size: 1.05em;}");
		htmlDoc.getStyleSheet().addRule("body h6 { font-size: 1.05em;}");
	}

	/**
	 * Alto contraste
	 */
	public void altoContraste() {
			// Flips between black-on-white with a yellow highlight and white-on-black with a
			// darker highlight. Any visible highlight is redrawn with the new painter over the
			// whole current element, whose bounds may differ from the last range given to
			// selecionar.
			if (altoContraste) {
				htmlDoc.getStyleSheet().addRule("body  { color: black ;}");             
				pintorSelecao = new DefaultHighlighter.DefaultHighlightPainter(Color.YELLOW);
				setCorDeFundo(Color.WHITE);
				altoContraste = false;
			} else {
				htmlDoc.getStyleSheet().addRule("body  { color: white ;}");             
				pintorSelecao = new DefaultHighlighter.DefaultHighlightPainter(new Color(139, 105, 20,255)) ;
				setCorDeFundo(Color.BLACK);
				altoContraste = true;
			}
			if (tagAnterior != null) {
				try {
					getHighlighter().removeAllHighlights();
					tagAnterior = getHighlighter().addHighlight(element.getStartOffset(),   
									element.getEndOffset(), pintorSelecao);           
				} catch(Exception ex) {
					ex.printStackTrace();
				}
			} 
	}
	
	/**
	 * Restaura o padrao de apresentacao
	 */
	public void restaurarPadraoDeApresentacao() {
		// Acts only if contrast or zoom is changed. Body size returns to the CSS keyword medium
		// rather than to fontSizeOriginal, and the saved zoom is reset to 0.
		if (altoContraste || fatorZoom != 0) {
			htmlDoc.getStyleSheet().addRule("body { color: black ;}");
			pintorSelecao = new DefaultHighlighter.DefaultHighlightPainter(Color.YELLOW);
			setCorDeFundo(Color.WHITE);
			altoContraste = false;
			fatorZoom = 0;
			htmlDoc.getStyleSheet().addRule("body { font-size: medium;}");
			definirCabecalhos();
			ControladorDePropriedades.getInstance().setZoom(0);
		}
	}

	public Highlighter.HighlightPainter getPintorSelecao() {
		return pintorSelecao;
	}

	public boolean isTravarTela() {
		return travarTela;
	}

	public void setTravarTela(boolean travarTela) {
		this.travarTela = travarTela;
	}

	/**
	 * Flips the lock and returns the new value; while it is true, selections highlight without
	 * moving the caret.
	 */
	public boolean toogleTravarTela() {
		if (travarTela) {
			travarTela = false;
		} else {
			travarTela = true;
		}
		return travarTela;
	}

	/**
	 * Clearing filePage lets the next setPage load even in once-only mode or for the same file.
	 */
	public void limparLivro() {
		try {
			setText("");
			filePage = null;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

}
