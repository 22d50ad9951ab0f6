/*
 * getBorderInsets and paintBorder both call getLargura, which is recomputed from the editor's
 * current line count, so the margin widens as the text grows and the numbers stay right-aligned
 * against one edge.
 */
package br.org.brilemex.editordirce.ui.acessoriosEditor;

import br.org.brilemex.editordirce.ui.EditorDeCodigo;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.border.AbstractBorder;
import javax.swing.text.BadLocationException;

/**
 * Borda do editor de código que numera as linhas: a margem esquerda cabe os dígitos da última
 * linha e só as linhas visíveis são desenhadas.
 */
public class BordaNumerada extends AbstractBorder {

	private static final long serialVersionUID = 1L;

	private static final int MARGEM = 5;

	private EditorDeCodigo editor;

	private Font font;

	public BordaNumerada(EditorDeCodigo editor, Font font) {
		this.editor = editor;
		this.font = font;
	}

	private int getLargura() {
		// Example: with 120 lines the margin is the pixel width of "120" plus 10, that is 5 on
		// each side.
		return editor.getFontMetrics(font).stringWidth(String.valueOf(editor.getLineCount()))
				+ 2 * MARGEM;
	}

	@Override
	public Insets getBorderInsets(Component c, Insets insets) {
		insets.set(0, getLargura(), 0, 0);
		return insets;
	}

	@Override
	public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
		Rectangle visivel = editor.getVisibleRect();
		FontMetrics fm = editor.getFontMetrics(font);
		int largura = getLargura();
		g.setFont(font);
		g.setColor(Color.GRAY);
		try {
			// Mapping both the top and the bottom pixel row means partly visible end lines are
			// numbered too.
			int primeira = editor.getLineOfOffset(editor.viewToModel2D(new Point(0, visivel.y)));
			int ultima = editor.getLineOfOffset(editor.viewToModel2D(new Point(0, visivel.y
					+ visivel.height)));
			for (int linha = primeira; linha <= ultima; linha++) {
				String numero = String.valueOf(linha + 1);
				// x starts at the margin's right edge and subtracts MARGEM and the text width, so
				// numbers end 5 pixels before the text; the ascent is added because drawString
				// places text by its baseline.
				g.drawString(numero, x + largura - MARGEM - fm.stringWidth(numero),
						editor.yForLine(linha) + fm.getAscent());
			}
		} catch (BadLocationException e) {
			// offsets vindos de viewToModel2D são sempre válidos
		}
	}
}
