package br.org.brilemex.editordirce.ui.timeLine;

import br.org.brilemex.audio.SomGrafico;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.geom.Line2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;

import org.apache.log4j.Logger;

/**
 * Classe que contem o desenho das ondas.
 * 
 */
public class ComponentWave extends Component{

	private static final long serialVersionUID = 1L;

	private static Logger logger = Logger.getLogger(ComponentWave.class);
	
	TimeLineEditor timeLineEditor;
	
	private BufferedImage bufferedImageOndas;

	/**
	 * Flag que identifica se o grafico e as linhas já foram alocadas.
	 */
	private boolean carregouSomGrafico=false;
	
	/**
	 * lista com as linhas que formam as ondas
	 */
	private ArrayList<Line2D> linhas;
	
	Image scaledImage;

	private SomGrafico somGrafico;	
	
	/**
	 * Construtor do componente
	 * @param tle editor da linha do tempo
	 */
	public ComponentWave(TimeLineEditor tle) {
		this.timeLineEditor = tle;
	}

	/**
	 * Metodo para pintar a onda de audio na tela
	 */
	public void paint(Graphics g) {		
		// Nothing is painted until setSomGrafico has supplied a graph.
		if (somGrafico != null) {
			Rectangle rec = timeLineEditor.getLayeredPane().getVisibleRect();
			BufferedImage img = gerarOndasParticionado();
			g.drawImage(img, (int) rec.getX(), 0, img.getWidth(), img.getHeight(), null);
		}
		super.paint(g);
	}
	/**
	 * Atribui o objeto somGrafico, com as linhas do grafico de onada de som
	 * @param somGrafico
	 */
	public void setSomGrafico(SomGrafico somGrafico) {
		this.somGrafico = somGrafico;
		// This makes the next paint resize all timeline components once to the new total scroll
		// width.
		carregouSomGrafico=true;
		// Repintar os componentes por alguns segundos para recalcular as coordenadas.
		Thread t = new Thread() {
			public void run() {
				try {
					// 15 passes of 200 ms repaint for about 3 s. An interrupt ends the loop early
					// and silently.
					for(int i=0;i<15;i++){
						Thread.sleep(200);
						timeLineEditor.getComponentOndas().repaint();	
						timeLineEditor.getComponentRegua().repaint();	
					}
				} catch (InterruptedException e) {
				}
			}
		};
		t.start();
	}

	/**
	 * Gera o grafico das linhas no componente grafico e retorna o BufferedImage
	 *  que será plotado na tela
	 */

	private BufferedImage gerarOndasParticionado() {
		
		// The resize happens only on the first paint after setSomGrafico. Clearing the flag makes
		// later paints skip it.
		if(carregouSomGrafico){
			recalcularTamanhoDosComponetes(somGrafico.getTamanhoTotalScroll());
			carregouSomGrafico=false;
		}
		
		Rectangle rec = timeLineEditor.getLayeredPane().getVisibleRect();
		// The image is 110 px high, the same height recalcularTamanhoDosComponetes gives this
		// component.
		BufferedImage bufferedImageOndas = new BufferedImage(rec.width, TimeLineEditor.ALTURA, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g2d = (Graphics2D) bufferedImageOndas.getGraphics();
		g2d.setBackground(new Color(3));
		g2d.setColor(Color.BLUE);
		linhas = somGrafico.getLinhas();
		int end;
		if(linhas != null) {
			// Indices are used as pixel columns from the visible left edge. For example,
			// rec.x=200, width=500 and 600 lines draws indices 200 to 599.
			end= Math.min(linhas.size(), rec.x + rec.width);		
		}else{
			end = rec.x + rec.width;
		}
		if (linhas != null) {
			for (int i = rec.x; i < end; i++) {
				Line2D linha = linhas.get(i);
				g2d.draw(new Line2D.Double(linha.getX1() - rec.x, linha.getY1(), linha.getX2() - rec.x,
						linha.getY2()));
			}
		}
		return bufferedImageOndas;
	}
	/**
	 * Redefine o tamanho dos componentes: réguas e ondas
	 * para o maior valor quando o sistema carregar o áudio.
	 */
	private void recalcularTamanhoDosComponetes(long larguraPanel) {
		// The width is never below 500 px. A 320 px scroll length still yields 500.
		int largura = (int) Math.max(larguraPanel, 500);
		Dimension dim = new Dimension(largura, 134);
		timeLineEditor.getLayeredPane().setPreferredSize(dim);
		timeLineEditor.getLayeredPane().revalidate();

		timeLineEditor.getGlassPaneListener().setPreferredSize(dim);
		timeLineEditor.getSupport().setPreferredSize(dim);
		timeLineEditor.getSupport().setBounds(0, 0, largura, 134);
		timeLineEditor.getGlassPaneListener().setBounds(0, 0, largura, 134);
		timeLineEditor.getComponentRegua().setPreferredSize(new Dimension(largura, 21));
		setPreferredSize(new Dimension(largura, TimeLineEditor.ALTURA));
		
	}
	/**
	 * Retorna a Classe que armazena o gráfico do áudio
	 * @see SomGrafico
	 * @return SomGrafico 
	 */
	public SomGrafico getSomGrafico() {
		return somGrafico;
	}
}
