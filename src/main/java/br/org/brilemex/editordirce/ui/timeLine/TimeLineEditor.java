/*
 * Shows the waveform and ruler of one loaded audio file in a Swing panel and lets the user mark a
 * clip of it and play it. The constructor stacks a play/stop bar, a horizontally scrolling layered
 * pane (wave and ruler under a glass pane layer) and a row of time labels. Clip bounds are kept
 * twice: as pixel columns and as milliseconds, and the pixel setters derive the milliseconds from
 * the sound's pixels per second. Clip playback runs on a background thread that advances
 * clipAtualAudio until the volatile rodandoClip flag is cleared. A sound must be loaded with
 * mostrar before tocarClip or pararClip, since both use somGrafico without a null check.
 */
package br.org.brilemex.editordirce.ui.timeLine;

import br.org.brilemex.audio.SomGrafico;
import br.org.brilemex.dirce.swing.KButton;
import br.org.brilemex.dirce.swing.KLabel;
import br.org.brilemex.dirce.ui.PainelDeComando;
import br.org.brilemex.editordirce.EditorDirce;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Date;

import javax.swing.ImageIcon;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;

public class TimeLineEditor extends JPanel{

	private static final long serialVersionUID = 1L;
	public static final int ALTURA = 110;
	private ComponentWave  componentOndas;
	private ComponentRuler componentRegua;
	private JPanel panelLabels = new JPanel();
	private ScrollWithListener scroll;
	private GlassPaneTimeLine glassPaneListener;

	private KLabel labelClipIni = new KLabel("Início: 0:00:00,00");
	private KLabel labelClipfim = new KLabel("  Fim: 0:00:00,00");
	private KLabel labelClipAtual = new KLabel("  Atual: 0:00:00,00");
	private KLabel labelLine = null;
	private SomGrafico somGrafico;
	private NumberFormat formatador = new DecimalFormat("00.00");
	private NumberFormat formatadorDoisDigitos = new DecimalFormat("00");
	private NumberFormat formatadorFinal = new DecimalFormat("00.000");
	/**
	 * Pixel columns of the two clip marks; they start at -1 and may be in either order, so readers
	 * take their min and max.
	 */
	private int clipIniUi = -1;
	private int clipFimUi = -1;
	/**
	 * Clip marks and current position in milliseconds; clipAtualAudio is written by the clip
	 * thread while the Swing side reads it.
	 */
	private double clipIniAudio = 0, clipFimAudio = 0, clipAtualAudio=0;
	private double tamanhoOndas;
	private double duracaoAudio;
	private File arquivoCarregado;
	private boolean marcado = false;
	private JLayeredPane layeredPane;
	private Container support;
	private Thread threadClip;
	/**
	 * Volatile because the Swing thread clears it and the clip thread polls it every 10 ms.
	 */
	volatile boolean rodandoClip = true;
	KButton btnTocar;
	KButton btnParar;
	
	
	public TimeLineEditor() {
		
		setLayout(new BorderLayout(0,0));
		
		JPanel controleTimeLine = new JPanel(new BorderLayout());
		labelLine = new KLabel("Linha do Tempo - Sem Áudio");
		
		btnTocar = new KButton("Tocar", createImageIcon("imagens/playPeq.png"), 22,22);
		btnTocar.setFalarComMouse(false);
		btnTocar.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				EditorDirce.getMainFrameEditor().getTimeLineEditor().tocarClip();
			}
		});

		btnParar = new KButton("Parar", createImageIcon("imagens/stopPeq.png"), 22,22);
		btnParar.setFalarComMouse(false);
		btnParar.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				EditorDirce.getMainFrameEditor().getTimeLineEditor().pararClip();
			}
		});
		 
		// Both buttons stay disabled until mostrar loads a sound, since tocarClip and pararClip
		// use somGrafico directly.
		travarBtns();
		
		JPanel controls = new JPanel(new FlowLayout(FlowLayout.RIGHT, 4,2));
		controls.setPreferredSize(new Dimension(60,26));
		controls.add(btnTocar);
		controls.add(btnParar);
		
		controleTimeLine.add(controls, BorderLayout.EAST);
		controleTimeLine.add(labelLine, BorderLayout.CENTER);
		 
		add(controleTimeLine, BorderLayout.NORTH);
		
		componentOndas = new ComponentWave(this);
		componentRegua = new ComponentRuler(this);

		glassPaneListener = new GlassPaneTimeLine(this);
		// JLayeredPane lays out nothing by itself, so the glass pane and the support container get
		// the same explicit bounds and the upper layer covers wave and ruler exactly.
		glassPaneListener.setBounds(0,0, 800, 134);
		
		support= new Container();
		support.setLayout(new BorderLayout());
		support.add(componentOndas, BorderLayout.NORTH);
		support.add(componentRegua, BorderLayout.SOUTH);
		

		support.setBounds(0,0, 800, 134);
		 
		// Copies the 800x134 bounds into the preferred size so the scroll pane sees a real extent
		// to scroll.
		support.setPreferredSize(new Dimension(support.getWidth(), support.getHeight()));
		layeredPane = new JLayeredPane();
		// Layer 1 lies above layer 0, so the glass pane is stacked over the wave and the ruler.
		layeredPane.add(glassPaneListener, new Integer(1));
		layeredPane.add(support, new Integer(0));
		
		scroll = new ScrollWithListener(layeredPane);
		
		add(scroll, BorderLayout.CENTER);
		
		panelLabels.setLayout(new FlowLayout(FlowLayout.CENTER, 5,3));
		panelLabels.setPreferredSize(new Dimension(800, 20));
		panelLabels.add(labelClipIni);
		panelLabels.add(labelClipfim);
		panelLabels.add(labelClipAtual);

		add(panelLabels, BorderLayout.SOUTH);
	}
	
	/**
	 * Marks are reset before the sound is replaced; a previous sound with an open line is
	 * force-stopped, then the new file is loaded, its duration read and playback started from the
	 * beginning.
	 */
	public void mostrar(File file){
		
		zerarMarcacao();
		
		if (somGrafico!=null && somGrafico.getSourceDataLine() != null){
			somGrafico.pararForcado();
		}
		
		somGrafico = new SomGrafico();
		somGrafico.carregarSom(file);
		arquivoCarregado = file;
		duracaoAudio = somGrafico.getDuracao();
		
		somGrafico.tocar();
		
		componentOndas.setSomGrafico(somGrafico);
		
		destravarBtns();
		repaint();
		
	} 
	
	/**
	 * The smaller mark is shown as start and the larger as end, whichever was set first.
	 */
	public void atualizarLabelsTempo(){
		
		double max = Math.max(clipIniAudio, clipFimAudio);
		double min = Math.min(clipIniAudio, clipFimAudio);
		
		labelClipfim.setText("  Fim: "+formatarTempoPadrao(max));
		labelClipIni.setText("Início: "+formatarTempoPadrao(min));
	}
	
	public void atualizarLabelTempoAtual(){
		labelClipAtual.setText("  Atual: "+formatarTempoPadrao(clipAtualAudio));
	}
	
	/**
	 * Takes milliseconds; the hour is the integer minute count divided by 60, minutes wrap at 60
	 * and seconds keep two decimals with the default locale's separator, so 3723450 ms gives
	 * 01:02:03.45 (or 03,45).
	 */
	public String formatarTempoPadrao(double tempo){
		return   formatadorDoisDigitos.format((int) ((tempo / 1000) / 60) / 60) + 
				":" + formatadorDoisDigitos.format((int) (((tempo / 1000) / 60) % 60)) + 
				":" + formatador.format((tempo / 1000) % 60);
	}
	
	/**
	 * Like formatarTempoPadrao but with three decimals and any comma turned into a dot, so 3723450
	 * ms always gives 01:02:03.450.
	 */
	public String formatarTempoFinal(double tempo){
		return   formatadorDoisDigitos.format((int) ((tempo / 1000) / 60) / 60) + 
				":" + formatadorDoisDigitos.format((int) (((tempo / 1000) / 60) % 60)) + 
				":" + formatadorFinal.format((tempo / 1000) % 60).replace(",", ".");
	}
	
	public String getIniFormatado(){
		double min = Math.min(clipIniAudio, clipFimAudio);
		return formatarTempoFinal(min);
	}
	
	public String getFimFormatado(){
		
		double max = Math.max(clipIniAudio, clipFimAudio);
		return formatarTempoFinal(max);
	}
	
	public void limparTimeLineEditor(){
		// A clip still playing is stopped first: its thread ends and stops the sound before the
		// sound is dropped.
		rodandoClip = false;
		// join blocks the caller until the clip thread leaves its loop; an interruption is
		// ignored.
		if (threadClip != null) {
			try {
				threadClip.join();
			} catch (InterruptedException e) {
			}
		}
		somGrafico= null;
		arquivoCarregado = null;
		componentOndas.setSomGrafico(null);
	
		componentOndas.repaint();
		labelLine.setText("Linha do Tempo - Sem Áudio");

		// A zero preferred size leaves the scroll pane with nothing to scroll once the sound is
		// gone.
		layeredPane.setPreferredSize(new Dimension(0,0)); 
		travarBtns();
	}
	
	/**
	 * Collapses both marks onto the larger pixel column through the setters so the milliseconds
	 * are recomputed: start 300 px and end 120 px both become 300.
	 */
	public void limparMarcacao(){
		marcado = false;
		clipAtualAudio = 0;
		
		try {
			setClipIniUi(Math.max(clipFimUi, clipIniUi));
			setClipFimUi(clipIniUi);
		} catch (Exception e) {
			clipIniAudio = clipFimAudio;
			clipIniUi = Math.max(clipFimUi, clipIniUi);
			clipFimUi = clipIniUi;
			
		}
		
		atualizarLabelsTempo();
		componentOndas.repaint();
	}
	
	/**
	 * Same collapse as limparMarcacao without consulting somGrafico, so mostrar can call it before
	 * any sound is loaded.
	 */
	public void zerarMarcacao(){
		marcado = false;
		clipAtualAudio = 0;
		clipIniAudio = clipFimAudio;
		clipIniUi = Math.max(clipFimUi, clipIniUi);
		clipFimUi = clipIniUi;
		
		atualizarLabelsTempo();
		componentOndas.repaint();
	}

	
	public double getCliIniAudio(){
		return clipIniAudio;
	}
	/**
	 * @return the somGrafico
	 */
	public SomGrafico getSomGrafico() {
		return somGrafico;
	}
	/**
	 * @return the labelLine
	 */
	public KLabel getLabelLine() {
		return labelLine;
	}
	
	public void zoomOndasMais(){
		if(somGrafico!=null){
			// Each zoom step adds 10 pixels per second and reloads the file so the waveform is
			// rebuilt at the new scale.
			somGrafico.setPixelPorSegundo(somGrafico.getPixelPorSegundo()+10);
			reiniciarPorZoom(somGrafico.getArquivoDeSom());
		}
	}
	
	public void zoomOndasMenos(){
		if(somGrafico!=null){
			// Takes 10 pixels per second away, then reloads like zoomOndasMais.
			somGrafico.setPixelPorSegundo(somGrafico.getPixelPorSegundo()-10);
			reiniciarPorZoom(somGrafico.getArquivoDeSom());
		}
	}
	
	public void zoomOndasPadrao(){
		relacaoPadrao();
		if(somGrafico!=null){
			reiniciarPorZoom(somGrafico.getArquivoDeSom());
		}
	}
	
	public void relacaoPadrao(){
		if(somGrafico!=null){
			// 100 pixels per second is the default scale.
			somGrafico.setPixelPorSegundo(100);
		}
	}
	
	public void tocarClip() { 
		// Clears the flag polled by a running clip thread and waits for that thread to end, so it
		// cannot stop the playback started below; the flag is set again just before the new thread
		// starts.
		rodandoClip = false;
		if (threadClip != null) {
			try {
				threadClip.join();
			} catch (InterruptedException e) {
			}
		}
		
		// Marks may be in either order, so the clip runs from the smaller to the larger.
		final double fim = Math.max(clipIniAudio, clipFimAudio);  
		final double ini = Math.min(clipIniAudio, clipFimAudio);	
		
		somGrafico.pararForcado();
		
		// Playback starts at the clip start in milliseconds, with the fraction dropped by the
		// cast.
		somGrafico.tocar((long)ini);
		clipAtualAudio = ini;
		// Wall-clock start time; the thread derives the position as ini plus elapsed time rather
		// than asking the sound.
		final long start = new Date().getTime();
		
		threadClip = new Thread(){
			public void run() {
				// Loops until the position reaches the clip end or the flag is cleared, then stops
				// the sound itself.
				while(clipAtualAudio < fim && rodandoClip){
					try {
						Thread.sleep(10);
						atualizarClipAtual(start, ini);
						
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				somGrafico.parar();
			}
		};
		
		rodandoClip = true;
		threadClip.start();
	}
	
	public void pararClip() {
		// The thread leaves its loop within about 10 ms; the sound is stopped here at once as
		// well.
		rodandoClip = false;
		somGrafico.parar();
	}
	
	/**
	 * Runs on the clip thread, not the Swing event thread.
	 */
	public void atualizarClipAtual(long start, double ini) {
		clipAtualAudio = ini + (now()-start);
		
		// Pixel column of the position plus a 50-pixel offset: 2500 ms at 100 pixels per second
		// gives 250000/1000 + 50 = 300.
		int posicao = ((int)(clipAtualAudio * somGrafico.getPixelPorSegundo())/1000) + 50;
		Rectangle rect = layeredPane.getVisibleRect();
		
		// The view scrolls only when that column leaves the visible area; otherwise a repaint
		// moves the position on screen.
		if(posicao < rect.getMinX() || posicao > rect.getMaxX()){
			layeredPane.scrollRectToVisible(new Rectangle(posicao,1,1,1));
		}else{
			repaint(); 
		}
		
		atualizarLabelTempoAtual();
	}
	
	public double now() { 
		return new Date().getTime();
	}
	
	/**
	 * Closes and reloads the file at the current scale and hands the new sound to the wave at
	 * once; a background thread plays it to the end, polling every 200 ms, and only then refreshes
	 * duracaoAudio.
	 */
	public void reiniciarPorZoom(File file){
		somGrafico.fechar();
		somGrafico.carregarSom(file);	
		Thread t = new Thread() {
			public void run() {
				somGrafico.tocar();
				while (!somGrafico.chegouAoFim()) {
					try {
						Thread.sleep(200);
					} catch (InterruptedException e) {
					}
				}
				duracaoAudio = somGrafico.getDuracao();
			}
		};
		t.start();

		componentOndas.setSomGrafico(somGrafico);
		repaint();
	}

	public int getClipIniUi() {
		return clipIniUi;
	}

	public void setClipIniUi(int clipIniUi) {
		this.clipIniUi = clipIniUi;
		// Milliseconds are pixels divided by pixels per second times 1000: 250 px at 100 pixels
		// per second gives 2500 ms. Needs a loaded sound.
		this.clipIniAudio = ((double)clipIniUi/(double)somGrafico.getPixelPorSegundo())*1000;
	}

	public int getClipFimUi() {
		return clipFimUi;
	}

	public void setClipFimUi(int clipFimUi) {
		this.clipFimUi = clipFimUi;
		// Same conversion as setClipIniUi for the end mark.
		this.clipFimAudio = ((double)clipFimUi/(double)somGrafico.getPixelPorSegundo())*1000;
	}

	public double getClipIniAudio() {
		return clipIniAudio;
	}

	public void setClipIniAudio(double clipIniAudio) {
		// Sets only the milliseconds; the pixel column is left as it was.
		this.clipIniAudio = clipIniAudio;
	}

	public void setClipFimAudio(double clipFimAudio) {
		this.clipFimAudio = clipFimAudio;
	}

	public double getClipFimAudio() {
		return clipFimAudio;
	}

	public double getClipAtualAudio() {
		return clipAtualAudio;
	}

	public double getTamanhoOndas() {
		return tamanhoOndas;
	}

	public void setTamanhoOndas(double tamanhoOndas) {
		this.tamanhoOndas = tamanhoOndas;
	}

	public double getDuracaoAudio() {
		return duracaoAudio;
	}

	public void setDuracaoAudio(double duracaoAudio) {
		this.duracaoAudio = duracaoAudio;
	}

	public void setSomGrafico(SomGrafico somGrafico) {
		this.somGrafico = somGrafico;
	}

	public Container getSupport() {
		return support;
	}

	public ComponentWave getComponentOndas() {
		return componentOndas;
	}

	public ComponentRuler getComponentRegua() {
		return componentRegua;
	}

	public JScrollPane getScroll() {
		return scroll;
	}

	public JLayeredPane getLayeredPane() {
		return layeredPane;
	}

	public GlassPaneTimeLine getGlassPaneListener() {
		return glassPaneListener;
	}
	
	/**
	 * Horizontal-only scroll pane with 25-pixel unit steps, a 12-pixel scrollbar and an 800x152
	 * preferred size.
	 */
	private class ScrollWithListener extends JScrollPane{
		private static final long serialVersionUID = 1L;

		public ScrollWithListener(Component comp) {
			super(comp, ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
			getHorizontalScrollBar().setUnitIncrement(25);
			getHorizontalScrollBar().setPreferredSize(new Dimension(0,12));
			setPreferredSize(new Dimension(800, 152));
		}
	}

	public boolean isMarcado() {
		return marcado;
	}

	public void setMarcado(boolean b) {
		this.marcado = b;
	}

	public File getArquivoCarregado() {
		return arquivoCarregado;
	}
	
	/**
	 * Gera um ImageIcon com a imagem informada.
	 * 
	 * @param path
	 *            caminho de acesso a imagem.
	 * @return o ImageIcon gerado, ou null em caso de erro.
	 */
	private static ImageIcon createImageIcon(String path) {
		try {
			// The path resolves relative to the package of PainelDeComando; a missing image gives
			// a null URL, which throws here and is caught, so null is returned.
			URL imgURL = PainelDeComando.class.getResource(path);
			return new ImageIcon(imgURL);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	public void destravarBtns(){
		btnParar.setEnabled(true);
		btnTocar.setEnabled(true);
	}
	
	public void travarBtns(){
		// Called by the constructor and by limparTimeLineEditor, the two states with no sound to
		// play.
		btnParar.setEnabled(false);
		btnTocar.setEnabled(false);
	}
}
