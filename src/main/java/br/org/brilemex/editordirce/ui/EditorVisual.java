/*
 * Shows a DTBook text as read-only HTML and links it to navigation. tratarCodigo turns the source
 * into HTML that Swing can render: it makes image paths absolute under the current project folder,
 * maps book-specific tags to divs, and adds after each sentence an empty marker that carries its
 * id. atualizarCodigo loads that HTML into a fresh document, and selectById later uses the markers
 * to select a whole sentence by id. An activated link either opens in the desktop browser, when it
 * is marked external, or is handed to the navigation controller.
 */
package br.org.brilemex.editordirce.ui;

import br.org.brilemex.commons.Xml;
import br.org.brilemex.dirce.swing.KOptionPane;
import br.org.brilemex.dirce.ui.TextoPainel;
import br.org.brilemex.editordirce.controle.ControladorDeNavegacaoEditor;
import br.org.brilemex.editordirce.controle.ControladorDeRecursosEditor;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.ComponentListener;
import java.io.File;
import java.net.URI;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.Element;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;

import org.apache.log4j.Logger;

public class EditorVisual extends TextoPainel {

    Logger logger = Logger.getLogger(EditorVisual.class);
    private static final long serialVersionUID = 877923077834554796L;
    private EditorDeCodigo editorDeCodigo;
    private HTMLEditorKit htmlKit;

    /**
     * Drops every hyperlink and component listener the superclass installed, so only the listener
     * set below reacts to links.
     */
    public EditorVisual() {
        HyperlinkListener[] listeners = this.getHyperlinkListeners();
        for (int i = 0; i < listeners.length; i++) {
            this.removeHyperlinkListener(listeners[i]);
        }

        ComponentListener[] componetListeners = this.getComponentListeners();
        for (int i = 0; i < componetListeners.length; i++) {
            this.removeComponentListener(componetListeners[i]);
        }

        // Hidden and read-only until init() shows it.
        this.setEditable(false);
        this.setVisible(false);
        this.setContentType("text/html");
        this.listenerLinks = new HyperlinkListener() {
            public void hyperlinkUpdate(HyperlinkEvent hyperlinkEvent) {
                if (hyperlinkEvent.getEventType().equals(HyperlinkEvent.EventType.ACTIVATED)) {
                    String smilHref = hyperlinkEvent.getDescription();
                    AttributeSet attributes = hyperlinkEvent.getSourceElement().getAttributes();
                    SimpleAttributeSet tagA = (SimpleAttributeSet) attributes.getAttribute(HTML.Tag.A);
                    String atributos = tagA.toString();
                    String basePath = ControladorDeRecursosEditor.getInstance().getCaminhoProjetoAtual();
                    try {
                        if (atributos.contains("external=true")) {
                            if (desktop != null) {
                                if (smilHref != null) {
                                    if (smilHref.startsWith("/")) {
                                        smilHref = "file://" + smilHref;
                                    } else if (!smilHref.contains("://")) {
                                        // Resolved against the project folder's own file URI, which
                                        // has the right slashes on every system.
                                        smilHref = new File(basePath).toURI().resolve(smilHref).toString();
                                    }
                                    desktop.browse(new URI(smilHref));
                                }
                            }
                        } else {
                            ControladorDeNavegacaoEditor.getInstanceEditor().tocarSmilHref(smilHref);
                        }
                    } catch (Exception e) {
                        KOptionPane.showMessageDialog(null, "O recurso " + smilHref + " não encontra-se disponível.");
                        logger.error("Erro ao abrir o link = '" + smilHref + "'", e);
                    }
                }
            }
        };
        this.addHyperlinkListener(this.listenerLinks);
        this.htmlKit = new HTMLEditorKit();
        this.htmlDoc = (HTMLDocument) htmlKit.createDefaultDocument();
        this.setDocument(htmlDoc);
    }

    /**
     * Returns the result of selecionar over the element with the given id, or null when there is
     * no document, no such element, or an error. For a sent element the end moves to the start of
     * the fimsent marker with the same id that tratarCodigo added, so the selection reaches the
     * end of the sentence.
     */
    public String selectById(String id) {
        try {
            if (this.htmlDoc == null) {
                return null;
            }
            this.element = htmlDoc.getElement(id);
            if (this.element == null) {
                return null;
            }
            int ini = element.getStartOffset();
            int fim = element.getEndOffset();
            if (element.getName().equals("sent")) {
                Element fimSent = htmlDoc.getElement(htmlDoc.getRootElements()[0], "fimsent", id);
                if (fimSent != null) {
                    fim = fimSent.getStartOffset();
                }
            }
            if (fim == -1) {
                return null;
            }
            return this.selecionar(ini, fim);
        } catch (Exception e) {
            logger.error("Erro ao selecionar id = '" + id + "'", e);
            return null;
        }
    }

    public EditorDeCodigo getEditorDeCodigoAssociado() {
        return editorDeCodigo;
    }

    public void setEditorDeCodigoAssociado(EditorDeCodigo editorDeCodigoAssociado) {
        this.editorDeCodigo = editorDeCodigoAssociado;
    }

    /**
     * Each call builds a new document and resets element to its root, so element lookups made
     * earlier no longer point into the shown text.
     */
    public void atualizarCodigo(String codigo) {
        try {
            try {
                Thread.sleep(5);
            } catch (Exception e) {
            }
            this.htmlDoc = (HTMLDocument) htmlKit.createDefaultDocument();
            this.element = htmlDoc.getDefaultRootElement();
            this.setDocument(this.htmlDoc);
            this.setText(this.tratarCodigo(codigo));
            // With high contrast on, the flag is cleared and altoContraste() is called again, so
            // the setting is applied to the new document.
            if (altoContraste) {
                altoContraste = false;
                altoContraste();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void init() {
        this.setVisible(true);
    }

    public String tratarCodigo(String codigo) {
        logger.debug("Tratando Código");
        String newPath = "";
        // Text before the first <dtbook is dropped; without one, the text is kept whole.
        int index = codigo.indexOf("<dtbook");
        if (index != -1) {
            codigo = codigo.substring(index);
        }
        String caminhoProjeto = ControladorDeRecursosEditor.getInstance().getCaminhoProjetoAtual();
        if (windows)
        	newPath = "src=\"file:///"+ caminhoProjeto;
        else
        	newPath = "src=\"file://"+ caminhoProjeto;
        newPath = newPath.replace("/./", "/");
        newPath += "/";
        newPath = newPath.replace("\\","/");
        codigo = codigo.replace("src=\"", newPath);
        // Line breaks become spaces, and whitespace between a tag and a following abbr or sent
        // becomes a non-breaking space, so the gap stays visible when rendered.
        codigo = codigo.replace("\n", " ");
        codigo = codigo.replaceAll(">\\s+<abbr", ">&nbsp;<abbr");
        codigo = codigo.replaceAll(">\\s+<sent", ">&nbsp;<sent");
        // A page number made only of digits gets a rule and a right-aligned label. Example:
        // >12</pagenum> becomes ><hr /><div align="right">Página&nbsp;12</div></pagenum>, which is
        // then turned into a div.
        codigo = codigo.replaceAll(">([0-9]*)</pagenum>","><hr /><div align=\"right\">Página&nbsp;$1</div></pagenum>");
        // Only opening tags followed by whitespace are renamed, so these elements become divs and
        // are laid out as blocks; docauthor also gets centred bold styling.
        codigo = codigo.replaceAll("<pagenum\\s", "<div ").replace("</pagenum>", "</div>");
        codigo = codigo.replaceAll("<prodnote\\s", "<div ").replace("</prodnote>", "</div>");
        codigo = codigo.replaceAll("<note\\s", "<div ").replace("</note>", "</div>");
        codigo = codigo.replaceAll("<caption\\s", "<div ").replaceAll("</caption>", "</div>").replaceAll("<docauthor\\s", "<div style=\"text-align:center; font-weight: bold;\"").replace("</docauthor>", "</div>");

        // For each sentence tag, copies the source up to the first closing </sent> after it and
        // then adds an empty sent element whose fimsent attribute holds the sentence id.
        // lastFechaSent marks how far the source has been copied so far.
        Pattern patSent = Pattern.compile("<sent\\s(.*?)>", Pattern.DOTALL);
        Matcher matSent = patSent.matcher(codigo);
        String  lastId = null;
        StringBuilder html = new StringBuilder("");
        int iniSent = 0, fechaSent = 0, lastFechaSent = 0;
        while (matSent.find()) {
            String tagSent = matSent.group();
            iniSent = matSent.start();
            lastId = Xml.getAtributo(tagSent, "id");
            fechaSent = codigo.indexOf("</sent>", iniSent);
            // A sent with no closing tag is left for the final append.
            if (fechaSent != -1) {
                fechaSent += "</sent>".length();
                html.append(codigo.substring(lastFechaSent, fechaSent) + "</sent><sent fimsent=\"" + lastId + "\"></sent>");
                lastFechaSent = fechaSent;
            }
        }
        // The source after the last copied closing tag is added unchanged, and the result is
        // wrapped in html and body tags.
        html.append(codigo.substring(lastFechaSent));
        html.insert(0, "<html><body>");
        html.append("</body></html>");
        logger.debug("Código Tratado");
        return html.toString();
    }

    /**
     * Turns off text antialiasing and asks for speed over quality before the normal painting.
     */
    public void paint(Graphics g) {
        Graphics2D g2d = (Graphics2D) g;
        g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
        g2d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_SPEED);
        super.paint(g2d);
    }


}
