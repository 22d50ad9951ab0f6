package br.org.brilemex.dirce.swing;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.JPanel;
import javax.swing.Scrollable;
import javax.swing.SwingConstants;

/**
 * Panel with a FlowLayout that wraps at the viewport's width and grows downwards, so a scroll
 * pane around it scrolls only vertically. Its set preferred size sizes the viewport.
 */
public class ScrollableFlowPanel extends JPanel implements Scrollable {
	private static final long serialVersionUID = 1L;

	/**
	 * The height of the rows FlowLayout lays out in the parent's width.
	 */
	@Override
	public Dimension getPreferredSize() {
		FlowLayout layout = (FlowLayout) getLayout();
		Insets insets = getInsets();
		int largura = getParent() == null ? 0 : getParent().getWidth();
		int max = largura - insets.left - insets.right - layout.getHgap() * 2;
		int x = 0, y = 0, alturaDaLinha = 0;
		for (Component c : getComponents()) {
			if (!c.isVisible())
				continue;
			Dimension d = c.getPreferredSize();
			// Same rule as FlowLayout: a row takes at least one component.
			if (x > 0 && x + d.width > max) {
				y += alturaDaLinha + layout.getVgap();
				x = 0;
				alturaDaLinha = 0;
			}
			x += (x > 0 ? layout.getHgap() : 0) + d.width;
			alturaDaLinha = Math.max(alturaDaLinha, d.height);
		}
		return new Dimension(largura, insets.top + insets.bottom + layout.getVgap() * 2 + y + alturaDaLinha);
	}

	@Override
	public Dimension getPreferredScrollableViewportSize() {
		return super.getPreferredSize();
	}

	@Override
	public int getScrollableUnitIncrement(Rectangle visivel, int orientacao, int direcao) {
		return 20;
	}

	@Override
	public int getScrollableBlockIncrement(Rectangle visivel, int orientacao, int direcao) {
		return orientacao == SwingConstants.VERTICAL ? visivel.height : visivel.width;
	}

	@Override
	public boolean getScrollableTracksViewportWidth() {
		return true;
	}

	@Override
	public boolean getScrollableTracksViewportHeight() {
		return false;
	}
}
