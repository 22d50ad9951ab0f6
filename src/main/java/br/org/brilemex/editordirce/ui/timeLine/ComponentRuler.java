/*
 * Draws the time ruler above the wave. Each paint builds a 21-pixel-tall image as wide as the
 * layered pane's visible rectangle, draws the SomGrafico time lines inside that view in red with a
 * whole-second label for each, and places the image at the view's left edge. Nothing is drawn
 * while the editor has no SomGrafico.
 */
package br.org.brilemex.editordirce.ui.timeLine;

import br.org.brilemex.audio.SomGrafico;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Line2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;

public class ComponentRuler extends Component{
		
	private static final long serialVersionUID = 1L;

	TimeLineEditor timeLineEditor;
	
	/**
	 * Construtor do painel de Réguas.
	 * @param tle editor da linha do tempo
	 */
	public ComponentRuler(TimeLineEditor tle) {
		this.timeLineEditor= tle;
	}

	/**
	 * Metodo para pintar as réguas de tempo
	 */
	public void paint(Graphics g) {

		SomGrafico somGrafico = timeLineEditor.getSomGrafico();
		if (somGrafico != null) {
			Rectangle rec = timeLineEditor.getLayeredPane().getVisibleRect();
			BufferedImage img = gerarReguaParcial();
			// Image coordinates are shifted by rec.x, so drawing the image at rec.x lines it up
			// again with the scrolled view.
			g.drawImage(img, (int) rec.getX(), 0, img.getWidth(), img.getHeight(), null);
		}
	}
	/**
	 * Metodo que gera o grafico da Regua e retorna somente a parte que é renderizada na tela.
	 */
	public BufferedImage gerarReguaParcial() {
		SomGrafico somGraph = timeLineEditor.getSomGrafico();
		BufferedImage bufferedImageRegua = null;
		if (somGraph != null) {
			Rectangle rec = timeLineEditor.getLayeredPane().getVisibleRect();
			bufferedImageRegua = new BufferedImage(rec.width, 21, BufferedImage.TYPE_INT_ARGB);
			Graphics2D g2d = (Graphics2D) bufferedImageRegua.getGraphics();
			g2d.setBackground(new Color(3));
			g2d.setColor(Color.RED);
			ArrayList<Line2D> linhasTempo = somGraph.getLinhasDotempo();
			int cont=0;
			if (linhasTempo != null) {
				for (Line2D linha : linhasTempo) {
					// The loop stops at the first line past the right edge, so it relies on the
					// lines being in ascending x order.
					if(linha.getX1() <= rec.x + rec.width){
						if(linha.getX1() >= rec.getX()){
							g2d.draw(new Line2D.Double(linha.getX1() - rec.x, linha.getY1(), linha.getX2() - rec.x,
								linha.getY2()));	
							g2d.setFont(new Font("Arial", Font.BOLD,11));
							// The label is x1 divided by pixels per second and truncated: for
							// example, x1 = 250 at 50 px/s gives "5", drawn at 250 - rec.x with
							// baseline 19.
							g2d.drawString(String.valueOf( (int) ( linha.getX1() / timeLineEditor.getSomGrafico().getPixelPorSegundo())),  
									(int) (linha.getX1() - rec.x), 19);
							cont++;	
						}
					}else{
						break;
					}
				}
			}
		}
		return bufferedImageRegua;
	}
	
	
	
}
