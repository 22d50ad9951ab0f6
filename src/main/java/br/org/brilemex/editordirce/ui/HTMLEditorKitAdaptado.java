/*
 * Supplies an HTML editor kit whose view factory draws sent and pagenum elements as visible tag
 * labels. The factory reads each element's name attribute. For these two unknown tags it returns
 * InlineViewAdaptado; every other element gets the standard HTML view. That label view takes its
 * size from the label text rather than the element's content, and paints the label in red over the
 * content on a white background.
 */
package br.org.brilemex.editordirce.ui;

import java.awt.Color;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.geom.Rectangle2D;

import javax.swing.text.Element;
import javax.swing.text.StyleConstants;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.InlineView;

public class HTMLEditorKitAdaptado extends HTMLEditorKit {

    private static final long serialVersionUID = -8248595360667881338L;
    /**
     * One factory instance serves every document this kit creates.
     */
    private ViewFactory factory = new ViewFactoryAdaptado();
    /**
     * The HTML parser reports tags it does not know as UnknownTag, and the factory compares these
     * instances with them by name.
     */
    public static final HTML.UnknownTag SENT = new HTML.UnknownTag("sent");
    public static final HTML.UnknownTag PAGENUM = new HTML.UnknownTag("pagenum");

    public ViewFactory getViewFactory() {
        return factory;
    }

    /**
     * Inline view that paints a fixed label, by default the element name padded with spaces, such
     * as " sent ", in red on white.
     */
    private class InlineViewAdaptado extends InlineView {

        private String caractere = "||";
        private Color corDeFundo = Color.WHITE;
        private Color corDaFonte = Color.RED;

        public InlineViewAdaptado(Element e, String caractere, Color corDeFundo, Color corDaFonte) {
            super(e);
            this.corDaFonte = corDaFonte;
            this.corDeFundo = corDeFundo;
            this.caractere = caractere;
        }

        public InlineViewAdaptado(Element e) {
            super(e);
            this.caractere = " " + e.getName() + " ";
        }
        
        /**
         * These fixed colours replace the ones from the element's style, so the normal text
         * painting in super.paint uses them too.
         */
        public Color getBackground() {
            return this.corDeFundo;
        }

        public Color getForeground() {
            return this.corDaFonte;
        }

        /**
         * After the normal painting, the label is drawn on the baseline, taken as the bottom of
         * the allocation minus the glyph descent, and underlined one pixel lower when the element
         * is underlined.
         */
        public void paint(Graphics g, Shape allocation) {
            super.paint(g, allocation);
            Rectangle r = allocation.getBounds();
            Point p = r.getLocation();
            g.setColor(getForeground());
            int descent = (int) this.getGlyphPainter().getDescent(this);
            g.drawString(caractere, (int) p.getX(), (int) p.getY() + (int) r.getHeight() - descent);
            if (StyleConstants.isUnderline(getElement().getAttributes())) {
                g.drawLine((int) p.getX(), (int) p.getY() + (int) r.getHeight() - descent + 1, (int) p.getX() + (int) r.getWidth(), (int) p.getY() + (int)  r.getHeight() - descent + 1);
            }
        }

        /**
         * The size comes from the label's bounds in the container's font context, cut to whole
         * pixels, so the view is as wide as its label; with no container yet it reports 300.
         */
        public float getPreferredSpan(int axis) {
            super.getPreferredSpan(axis);
            Container c = getContainer();
            if (c != null) {
                FontRenderContext frc = ((Graphics2D) c.getGraphics()).getFontRenderContext();
                Rectangle2D bounds = getFont().getStringBounds(this.caractere, frc);
                if (axis == X_AXIS) {
                    return (int) bounds.getWidth();
                } else {
                    return (int) bounds.getHeight();
                }
            } else {
                return 300;
            }
        }
    }

    private class ViewFactoryAdaptado extends HTMLEditorKit.HTMLFactory {

        /**
         * Uses the label view only for elements named sent or pagenum; every other element gets
         * the standard HTML view.
         */
        public View create(Element elemento) {
            Object tag = elemento.getAttributes().getAttribute(StyleConstants.NameAttribute);
            if (tag instanceof HTML.UnknownTag) {
                HTML.UnknownTag nomeDaTag = (HTML.UnknownTag) tag;
                if (nomeDaTag.equals(SENT) || nomeDaTag.equals(PAGENUM)) {
                    return new InlineViewAdaptado(elemento);
                }
            }
            return super.create(elemento);
        }
    }

}
