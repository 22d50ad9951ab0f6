/*
 * Builds the player's control strip: a top row with the current chapter and page labels, and a
 * bottom row with playback buttons on the left and volume controls on the right. Each playback
 * button calls the ControladorDeNavegacao singleton, most of them through wrappers that log any
 * failure and show its message in a dialog over parent. Each change of the volume slider goes to
 * ControladorDeSom and to the saved properties. Other code reaches the labels, the slider and the
 * play button through the getters.
 */
package br.org.brilemex.dirce.ui;

import br.org.brilemex.dirce.Dirce;
import br.org.brilemex.dirce.controle.ControladorDeNavegacao;
import br.org.brilemex.dirce.controle.ControladorDeSom;
import br.org.brilemex.dirce.swing.KButton;
import br.org.brilemex.dirce.swing.KOptionPane;
import br.org.brilemex.dirce.swing.KSlider;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.log4j.Logger;

/**
 * Painel que possui todos os botoes para navegacao e controle de volume.
 * 
 */
public class PainelDeComando extends JPanel{
	private static final long serialVersionUID = 1L;
	/**
	 * Slider range and start value; the change listener divides the level by 10, so levels 1 to 10
	 * become volumes 0.1 to 1.0.
	 */
	static final int VOL_MIN=1;
	static final int VOL_MAX=10;
	static final int VOL_INIT=1;
	
    private static Logger logger = Logger.getLogger(PainelDeComando.class);
  
    private KSlider barraDeVolume;
    private JLabel labelAudioCorrente;
    private JLabel lblPaginaAtual;
    private KButton btnPlay;
    /**
     * Owner of the error dialogs shown by the playback wrappers.
     */
    private Component parent;

    public PainelDeComando(Component parent){
        this.parent = parent;
        setLayout(new BorderLayout());
        
        JPanel labelAudioPanel = new JPanel(new BorderLayout(  ));
        labelAudioPanel.setBackground(Color.WHITE);
        labelAudioPanel.setPreferredSize(new Dimension(570,25));
        
        JPanel botoesPanel = new JPanel(new BorderLayout());
        botoesPanel.setPreferredSize(new Dimension(570,35));
        botoesPanel.setBackground(Color.WHITE);
        
        // These creation methods assign btnPlay, barraDeVolume, labelAudioCorrente and
        // lblPaginaAtual, so the getters can return null only until this constructor has finished.
        criarBotoes(botoesPanel);
        criarBarraDeVolume(botoesPanel);
        criarLabelPanel(labelAudioPanel);
        criarMostradorDePagina(labelAudioPanel);
        setFocusable(false);
        // The labels sit in a 25 px strip above the 35 px button row, and both ask for a width of
        // 570 px.
        add(labelAudioPanel,BorderLayout.NORTH);
        add(botoesPanel,BorderLayout.CENTER);
    }

    public KButton getBtnPlay() {
		return btnPlay;
	}

	/**
     * Metodo usado para importar imagens em icones.
     * 
     * @param path
     *            caminho da imagem.
     */
    private static ImageIcon createImageIcon(String path) {
        try {
            // A relative path such as imagens/play.png resolves against this class's package
            // folder on the classpath. If the image is missing, getResource returns null and the
            // ImageIcon constructor throws. The catch then prints the trace and the caller
            // receives a null icon.
            URL imgURL = PainelDeComando.class.getResource(path);
            return new ImageIcon(imgURL);
        }
        catch (Exception e){
                e.printStackTrace();
                return null;
            }
        }

    /**
     * Retorna a barra de volume.
     * 
     * @return valor retorna a barra de volume
     */
    public KSlider getBarraDeVolume() {
        return barraDeVolume;
    }

    /**
     * Inicia o player de audio.
     */
    private void tocar() {
        // All five wrappers follow this pattern: call the controller, and on any exception log it
        // and show its message in a dialog over parent rather than letting it reach the event
        // thread.
        try{
            ControladorDeNavegacao.getInstance().tocar();
        }
        catch (Exception e){
            logger.error("Erro ao tocar", e);
            KOptionPane.showMessageDialog(parent, "Erro: "+e.getMessage());
        }
    }

    /**
     * Avança um pouco o player.
     */
    private void avancar() {
        try{
            ControladorDeNavegacao.getInstance().avancar();
        }
        catch (Exception e){
            logger.error("Erro ao avancar() ", e);
            KOptionPane.showMessageDialog(parent, "Erro: "+e.getMessage());
        }
    }

    /**
     * Avança bastante o player.
     */
    private void avancarBastante(long t) {
        try{
            ControladorDeNavegacao.getInstance().avancarBastante(t);
        }
        catch (Exception e){
            logger.error("Erro ao avancarBastante() ", e);
            KOptionPane.showMessageDialog(parent, "Erro: "+e.getMessage());
        }
    }

    /**
     * Volta um pouco o player.
     */
    private void voltar() {
        try{
            ControladorDeNavegacao.getInstance().voltar();
        }
        catch (Exception e){
        	e.printStackTrace();
            logger.error("Erro ao voltar() ", e);
            KOptionPane.showMessageDialog(parent, "Erro: "+e.getMessage());
        }
    }

    /**
     * Volta bastante o player.
     */
    private void voltarBastante(long t) {
        try {
            ControladorDeNavegacao.getInstance().voltarBastante(t);
        }
        catch (Exception e){
            logger.error("Erro ao voltarBastante() ", e);
            KOptionPane.showMessageDialog(parent, "Erro: "+e.getMessage());            
        }
    }

    /**
     * Cria os botões (Tocar, Parar, Pausar, Avançar e Voltar).
     */
    private void criarBotoes(JPanel botoesPanel) {
        //Cria os botões.
    	btnPlay = new KButton("Tocar", createImageIcon("imagens/play.png"), 34, 32);
    	btnPlay.setFalarComMouse(false);
        btnPlay.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e){
                tocar();
            }
        });

        KButton stop = new KButton("Parar", createImageIcon("imagens/stop.png"), 34, 32);
        stop.setFalarComMouse(false);
        stop.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e){
                // Stop and pause call the controller directly, so an exception here gets none of
                // the logging or dialog the wrapped buttons give.
                ControladorDeNavegacao.getInstance().parar();
            }
        });

        KButton pause = new KButton("Pausar", createImageIcon("imagens/pause.png"), 34, 32);
        pause.setFalarComMouse(false);
        pause.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e){
                ControladorDeNavegacao.getInstance().pausar();
            }
        });

        // This button triggers the large step and avancarPouco the small one; voltar and
        // voltarPouco follow the same split.
        KButton avancar = new KButton("Avançar", createImageIcon("imagens/avancar2x.png"), 34, 32);
        avancar.setFalarComMouse(false);        
        avancar.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				// Passes the click's ActionEvent timestamp, in milliseconds since the epoch, as
				// the argument to the large-step call; the back button below does the same.
				avancarBastante(e.getWhen());				
			}
		});
        
        KButton voltar = new KButton("Voltar",createImageIcon("imagens/voltar2x.png"), 34, 32);
        voltar.setFalarComMouse(false);                
        voltar.addActionListener(new ActionListener() {		
			@Override
			public void actionPerformed(ActionEvent e) {
				voltarBastante(e.getWhen());				
			}
		});
        
        KButton avancarPouco = new KButton("Avançar pouco", createImageIcon("imagens/avancar.png"), 34, 32);
        avancarPouco.setFalarComMouse(false);
        avancarPouco.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e){
                avancar();
            }
        });

        KButton voltarPouco = new KButton("Voltar pouco",createImageIcon("imagens/voltar.png"), 34, 32);
        voltarPouco.setFalarComMouse(false);
        voltarPouco.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e){
                voltar();
            }
        });

        // Left to right on screen: play, stop, pause, large back, large forward, small back, small
        // forward, then a 30 px separator as a gap.
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        panel.setBackground(Color.WHITE);
        panel.add(btnPlay);
        panel.add(stop);
        
        panel.add(pause);
       
        panel.add(voltar);        
        panel.add(avancar);
        
        panel.add(voltarPouco);
        panel.add(avancarPouco);
        
        JSeparator sep = new JSeparator(javax.swing.SwingConstants.HORIZONTAL);
        sep.setPreferredSize(new Dimension(30, 0));
        panel.add(sep);
        botoesPanel.add(panel,BorderLayout.WEST);
    }

    /**
     * Cria a barra de volume.
     */
    private void criarBarraDeVolume(JPanel botoesPanel) {
        // Starts at level 1. The listener is added only after construction, so this initial value
        // sets no volume and saves nothing.
        barraDeVolume = new KSlider(JSlider.HORIZONTAL, VOL_MIN, VOL_MAX, VOL_INIT);
        barraDeVolume.setPreferredSize(new Dimension(140,20));
        barraDeVolume.setMaximumSize(new Dimension(140,20));
        barraDeVolume.setMinimumSize(new Dimension(140,20));
        barraDeVolume.setName("Volume");
        barraDeVolume.addChangeListener(new ChangeListener(){
            // Evento gerado pela alteracao do volume.
            public void stateChanged(ChangeEvent changeEvent){
            	// Runs on every value change, including each intermediate step while dragging. It
            	// sets the volume to value/10 (level 7 gives 0.7f), plays an interface sound
            	// naming the new level, then stores the level and calls salvarPropriedades.
            	ControladorDeSom.getInstance().setVolumes(barraDeVolume.getValue() / 10f);
            	ControladorDeSom.getInstance().tocarSomInterfaceGrafica("Volume nível " + barraDeVolume.getValue());
            	Dirce.getControleDePropriedades().setVolume(barraDeVolume.getValue());
            	Dirce.getControleDePropriedades().salvarPropriedades();
            }
        });
        
        // A spacing of 1 puts a tick at each of the ten levels.
        barraDeVolume.setMajorTickSpacing(1);
        barraDeVolume.setMinorTickSpacing(1);
        
        barraDeVolume.setBackground(Color.WHITE);
        
		Font font = new Font("Arial", Font.BOLD, 14);		
		
        // Cria JPanel para o volume.
        JLabel labelVolume = new JLabel("",createImageIcon("imagens/volume.png"),JLabel.CENTER);
        KButton btnMenos = new KButton(" – ", "Diminuir volume"); 
        btnMenos.setFont(font);
        btnMenos.setForeground(Color.gray);
        btnMenos.setPreferredSize(new Dimension(24,24));
        btnMenos.setContentAreaFilled(false);
        btnMenos.setBorder(null);
        btnMenos.addActionListener(new ActionListener() {			
			@Override
			public void actionPerformed(ActionEvent e) {
				// The minus and plus buttons reach the slider through the main frame's
				// PainelDeComando rather than this instance's field, so they act on this slider
				// only when this panel is the one the main frame holds. A click that changes the
				// value by one step fires the change listener above.
				KSlider slider = Dirce.getMainFrame().getPainelDeComando().getBarraDeVolume();
				slider.setValue(slider.getValue()-1);
			}
		});
        
        KButton btnMais =new KButton(" + ","Aumentar volume");
        btnMais.setFont(font);
        btnMais.setForeground(Color.gray);
        btnMais.setPreferredSize(new Dimension(24,24));
        btnMais.setContentAreaFilled(false);
        btnMais.setBorder(null);
        btnMais.addActionListener(new ActionListener() {			
			@Override
			public void actionPerformed(ActionEvent e) {
				KSlider slider = Dirce.getMainFrame().getPainelDeComando().getBarraDeVolume();
				slider.setValue(slider.getValue()+1);
			}
		});
        
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        panel.setBackground(Color.WHITE);
        panel.add(labelVolume);
        panel.add(btnMenos);
        panel.add(barraDeVolume);
        panel.add(btnMais);
        // The 5 px white top border shifts the volume controls down within the button row.
        panel.setBorder(BorderFactory.createMatteBorder(5,0,0,0,Color.WHITE));
        botoesPanel.add(panel,BorderLayout.EAST);
    }

    /**
     * Cria o label com o capítulo do audio atual.
     */
    private void criarLabelPanel(JPanel labelAudioPanel) {    	
    	JPanel painelLbls = new JPanel(new BorderLayout());
    	painelLbls.setBackground(Color.WHITE);
    	
    	
    	painelLbls.setBorder(BorderFactory.createMatteBorder(3,5,0,5,Color.WHITE));
        JLabel capitulo = new JLabel("Capítulo: ");
        // Shows "Parado" until other code changes the text through getLabelAudioCorrente.
        labelAudioCorrente = new JLabel("Parado");
        labelAudioCorrente.setFont(new Font("Arial", Font.PLAIN, 14));

        painelLbls.add(capitulo,BorderLayout.WEST);
        painelLbls.add(labelAudioCorrente, BorderLayout.CENTER);
        
        labelAudioPanel.add(painelLbls,BorderLayout.WEST);
    }
    
    /**
     * Cria o mostrador da página atual.
     *
     */
    private void criarMostradorDePagina(JPanel labelAudioPanel) {
    	// Starts empty; the page text is set from outside through getLblPaginaAtual.
    	lblPaginaAtual = new JLabel();
    	
    	lblPaginaAtual.setBorder(BorderFactory.createMatteBorder(3,5,0,5,Color.WHITE));
    	labelAudioPanel.add(lblPaginaAtual,BorderLayout.EAST);
    }

    /**
     * Retorna label que exibe o audio atual.
     * 
     * @return valor retorna o rotulo onde esta escrito os nomes de audio
     *         atual.
     */
    public JLabel getLabelAudioCorrente() {
        return labelAudioCorrente;
    }

	public JLabel getLblPaginaAtual() {
		return lblPaginaAtual;
	}

	public void setLblPaginaAtual(JLabel lblPaginaAtual) {
		// Replaces only the field. The label placed in the layout stays on screen, so later
		// getLblPaginaAtual calls return the new label while the panel still shows the old one.
		this.lblPaginaAtual = lblPaginaAtual;
	}

}
