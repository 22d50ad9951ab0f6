package br.org.brilemex.editordirce.ui.timeLine;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Line2D;
import java.util.ArrayList;

import javax.swing.JComponent;

/**
 * Classe que armazena o GlassPane, responsável por criar a seleção de áudio
 * até 255 de transparência (usar 128 de alpha) É neste componente que a seleção
 * de areas da onda de áudio é feita. Para isso se ouvem eventos de clique do
 * mouse e arraste
 * 
 * 
 */
public class GlassPaneTimeLine extends JComponent implements MouseMotionListener, MouseListener, KeyListener {

	private static final long serialVersionUID = 1L;

	/**
	 * Armazena o editor da linha do tempo
	 */
	private TimeLineEditor timeLineEditor;	

	/**
	 * Construtor do gerenciador da seleção de ondas de áudio
	 */
	public GlassPaneTimeLine(TimeLineEditor tle) {		
		this.addMouseListener(this);
		this.addMouseMotionListener(this);
		this.addKeyListener(this);
		this.timeLineEditor = tle;
	}

	private boolean shiftMaskLigado=false;

	/**
	 * Método que redefine coordenadas da ondas de áudio
	 * @param posicao
	 */
	private void calcularValoresDoClip(int posicao){
	// The start marker always ends up at posicao. The end stays where mousePressed put it, so the
	// selection can extend in either direction; paint orders the two.
	if (posicao <= timeLineEditor.getClipIniUi()) {
			timeLineEditor.setClipIniUi(posicao);
		} else if (posicao >= timeLineEditor.getClipFimUi() && posicao <= timeLineEditor.getClipIniUi()) {
			timeLineEditor.setClipIniUi(timeLineEditor.getClipFimUi());
			timeLineEditor.setClipFimUi(posicao);
		} else {
			timeLineEditor.setClipIniUi(posicao);
		}
		
	}
	
	/**
	 * A partir desde metodo é que é calculada a area de seleção 
	 * É disparado ao arrastar o mouse sobre o mouseDragged
	 */
	public void mouseDragged(MouseEvent e) {
		//Garantir que a parte de tras da onda seja visualizada, provisoriamente fixo em y = 1
		this.timeLineEditor.getLayeredPane().scrollRectToVisible(new Rectangle(e.getX(), 1, 1, 1));
		if (timeLineEditor.getSomGrafico() != null) {
			// While the internal loop is playing, the selection is locked and drags are ignored.
			if(timeLineEditor.getSomGrafico().isTocandoLoopInterno()){
				return;
			}
			int larguraDoPainel= this.timeLineEditor.getLayeredPane().getWidth();
			int x = e.getX();
			// x is clamped to 0..panel width. For example, -12 gives 0, and 900 on an 800 px panel
			// gives 800.
			int posicao = (x >= 0) ? x : 0;
			posicao = (posicao > larguraDoPainel) ? larguraDoPainel : posicao;
			calcularValoresDoClip(posicao);
			timeLineEditor.setMarcado(true);
			timeLineEditor.atualizarLabelsTempo();
			this.repaint();
			
			
		}
	}
	/**
	 * Ao pressionar o mouse deve se esperar o arrastar do mouse para gerar o clip do audio 
	 * É disparado ao clicar com o mouse sobre o Componente
	 * É capturado a posição x do mouse.
	 */
	public void mousePressed(MouseEvent e) {	
		// Focus is taken first so that this component receives the SHIFT and arrow events handled
		// in keyPressed.
		this.requestFocusInWindow();
		int atual = e.getX();
		if (timeLineEditor.getSomGrafico() != null) {
			if(timeLineEditor.getSomGrafico().isTocandoLoopInterno()){
				return;
			}
			// Com o SHIFT pressionado a seleção existente é ajustada até a posição clicada
			if(shiftMaskLigado){
				// Only negative x is clamped here; there is no bound by panel width as in
				// dragging.
				int posicao = (atual >= 0) ? atual : 0;
				calcularValoresDoClip(posicao);
				timeLineEditor.setMarcado(true);
				timeLineEditor.atualizarLabelsTempo();
				this.repaint();
			}else{
				// A plain click collapses the selection to one point and marks it as not selected.
				timeLineEditor.setClipIniUi(atual);
				timeLineEditor.setClipFimUi(atual);
				timeLineEditor.setMarcado(false);
				timeLineEditor.atualizarLabelsTempo();
				this.repaint();
			}
		}
	}

	/**
	 * Repinta o GlassPane ao soltar o botão do mouse.
	 */
	public void mouseReleased(MouseEvent e) {
		repaint();
	}
	public void mouseMoved(MouseEvent e) {
		
	}

	public void mouseClicked(MouseEvent e) {
	}

	public void mouseEntered(MouseEvent e) {
	}

	public void mouseExited(MouseEvent e) {
	}
	
	/**
	 * Método que desenha do clip
	 */
	public void paint(final Graphics g) {
		if (timeLineEditor.getSomGrafico() != null) {
			Graphics2D g2d = (Graphics2D) g;
			int clipIniUi = timeLineEditor.getClipIniUi();
			int clipFimUi = timeLineEditor.getClipFimUi();
			int altura = TimeLineEditor.ALTURA;
			ArrayList<Line2D> linhas = timeLineEditor.getSomGrafico().getLinhas();
			if (linhas != null) {
				// The wave line count is reported to the editor on every paint.
				timeLineEditor.setTamanhoOndas(linhas.size());
				g2d.setColor(Color.RED);
				// Each marker is 2 px wide, at x-1 and x. The gray fill uses min and max, so it
				// covers the range whichever marker is larger.
				g2d.drawLine(clipIniUi, 0, clipIniUi, altura);
				g2d.drawLine(clipIniUi - 1, 0, clipIniUi - 1, altura);
				g2d.setColor(new Color(127, 127, 127, 128));
				g2d.fillRect(Math.min(clipIniUi, clipFimUi), 0, Math.max(clipIniUi, clipFimUi)
						- Math.min(clipIniUi, clipFimUi), altura);
				g2d.setColor(Color.RED);
				g2d.drawLine(clipFimUi, 0, clipFimUi, altura);
				g2d.drawLine(clipFimUi - 1, 0, clipFimUi - 1, altura);
				
				if(timeLineEditor.getSomGrafico().isTocandoLoopInterno()){
					int pxPorSegundo = timeLineEditor.getSomGrafico().getPixelPorSegundo();					
					// The current audio position is converted as milliseconds. For example, 2500
					// at 100 px per second puts the white playhead at x=250.
					int x = (int) (timeLineEditor.getClipAtualAudio() * pxPorSegundo / 1000.0 );
					g2d.setColor(Color.WHITE);
					g2d.drawLine(x, 0, x, altura);
					g2d.drawLine(x + 1, 0, x + 1,altura);
				}
			}

		}
	}
	/**
	 * Método para controlar o SHIFT e as setas para seleção contínua da area da onda
	 */
	public void keyPressed(KeyEvent e) {
		// SHIFT state is tracked here so mousePressed can extend the selection. keyReleased clears
		// it.
		if (e.getKeyCode() == KeyEvent.VK_SHIFT) {
			shiftMaskLigado = true;
		}
		// The modifiers must equal exactly SHIFT_MASK, so Ctrl+Shift+arrow does nothing.
		if (e.getModifiers() == KeyEvent.SHIFT_MASK
				&& (e.getKeyCode() == KeyEvent.VK_LEFT || e.getKeyCode() == KeyEvent.VK_RIGHT)) {
			if (timeLineEditor.getSomGrafico() != null) {
				int larguraDoPainel= this.timeLineEditor.getLayeredPane().getWidth();
				int posicao= timeLineEditor.getClipIniUi();
				if (e.getKeyCode() == KeyEvent.VK_RIGHT) {
					// Each press moves the start marker 5 px, clamped to 0..panel width, then
					// scrolls to keep it visible.
					posicao = posicao + 5;
				} else {
					posicao = posicao - 5;
				}
				posicao = (posicao >= 0) ? posicao : 0;
				posicao = (posicao > larguraDoPainel) ? larguraDoPainel : posicao;
				calcularValoresDoClip(posicao);
				timeLineEditor.setMarcado(true);
				timeLineEditor.atualizarLabelsTempo();
				this.repaint();
				this.timeLineEditor.getLayeredPane().scrollRectToVisible(new Rectangle(timeLineEditor.getClipIniUi(), 1, 1, 1));
			}
		}
	}
	public void keyReleased(KeyEvent e) {
		if (e.getKeyCode() == KeyEvent.VK_SHIFT) {
			shiftMaskLigado = false;
		}
	}

	public void keyTyped(KeyEvent e) {
	}

	/**
	 * This sets the SHIFT flag directly; mousePressed reads it to decide between extending and
	 * restarting the selection.
	 */
	public void setShiftMaskLigado(boolean shiftMaskLigado) {
		this.shiftMaskLigado = shiftMaskLigado;
	}
}
