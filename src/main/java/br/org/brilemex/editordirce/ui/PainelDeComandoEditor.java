/*
 * Builds the editor's playback bar: navigation buttons on the left and a volume control on the
 * right. Each button's listener calls a private wrapper or the navigation controller directly. The
 * wrappers log the failure and show it in a dialog so an exception does not escape the Swing event
 * thread. The controller is fetched once in the constructor, before criarBotoes, because the stop,
 * pause and step listeners read the field when clicked. The volume slider's change listener
 * updates the sound controller, announces the new level and stores it in the editor properties.
 */
package br.org.brilemex.editordirce.ui;

import br.org.brilemex.dirce.controle.ControladorDeSom;
import br.org.brilemex.dirce.swing.KButton;
import br.org.brilemex.dirce.swing.KOptionPane;
import br.org.brilemex.dirce.swing.KSlider;
import br.org.brilemex.dirce.ui.PainelDeComando;
import br.org.brilemex.editordirce.EditorDirce;
import br.org.brilemex.editordirce.controle.ControladorDeNavegacaoEditor;
import br.org.brilemex.editordirce.controle.ControladorDeRecursosEditor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JSlider;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.log4j.Logger;
import org.xml.sax.SAXParseException;

public class PainelDeComandoEditor extends JPanel {
	
	/**
	 * Serialization id required because JPanel is Serializable.
	 */
	private static final long serialVersionUID = -4416270448033672228L;

	/**
	 * Slider range 1 to 10; dividing by 10.0f in the change listener turns it into a volume factor
	 * from 0.1 to 1.0.
	 */
	static final int VOL_MIN = 1;
	static final int VOL_MAX = 10;
	static final int VOL_INIT = 1;

	private static Logger logger = Logger.getLogger(PainelDeComandoEditor.class);

	/**
	 * Created in criarBarraDeVolume and exposed through getBarraDeVolume so other code can read or
	 * move the volume.
	 */
	private KSlider barraDeVolume;
	private ControladorDeNavegacaoEditor controladorDeNavegacaoEditor;
	/**
	 * Owner component used as the parent of the error dialogs.
	 */
	private Component parent;
	private JPanel botoesPanel;

	/**
	 * Resolves the image relative to PainelDeComando's class, not this one, so the icons are
	 * looked up in that class's resource package; any exception is printed and null is returned,
	 * so a button can end up with a null icon.
	 */
	private static ImageIcon createImageIcon(String path) {
		try {
			URL imgURL = PainelDeComando.class.getResource(path);
			return new ImageIcon(imgURL);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public KSlider getBarraDeVolume() {
		return barraDeVolume;
	}

	public PainelDeComandoEditor(Component parent) {
		this.parent = parent;
		setLayout(new BorderLayout());
		
		// One controller reference is kept for the navigation buttons; tocar looks it up again
		// through getInstanceEditor.
		this.controladorDeNavegacaoEditor = ControladorDeNavegacaoEditor.getInstanceEditor();
		// Definir o layout
		botoesPanel = new PainelDeBotoes();
		botoesPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 4));
		botoesPanel.setBackground(Color.WHITE);
		// Definir os botões tocar, parar, pausar, avancar e retroceder
		criarBotoes(botoesPanel);
		
		JPanel painelDeVolume = new JPanel();
		painelDeVolume.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 8));
		painelDeVolume.setBackground(Color.WHITE);
		// Definir a barra de Volume
		criarBarraDeVolume(painelDeVolume);
		
		// Disabled at construction; how this affects the buttons depends on PainelDeBotoes.
		botoesPanel.setEnabled(false);
		
		// BorderLayout places the buttons at the left edge and the volume control at the right
		// edge, whatever the panel's width.
		add(botoesPanel, BorderLayout.WEST);
		add(painelDeVolume, BorderLayout.EAST);

	}

	/**
	 * Order matters: resources are previewed first, then the visual editor gets focus, and only
	 * then does playback start. A parse failure shows the exception details viewer instead of a
	 * plain message. Synchronized on the panel, so overlapping calls run one at a time.
	 */
	private synchronized void tocar() {
		try {
			ControladorDeRecursosEditor.getInstance().preview();
			EditorDirce.getMainFrameEditor().getPainelDeEditores().focarEditorVisual();
			ControladorDeNavegacaoEditor.getInstanceEditor().tocar();
		} catch (SAXParseException e) {
			new VisualizadorDeDetalhesDaException(e,true);
			logger.error("Erro de parse ao tocar", e);
		} catch (Exception e) {
			logger.error("Erro ao tocar", e);
			KOptionPane.showMessageDialog(parent, "Erro: " + e.getMessage());
		}
	}

	private void avancar() {
		try {
			controladorDeNavegacaoEditor.avancar();
		} catch (Exception e) {
			logger.error("Erro ao avancarBastante", e);
			KOptionPane.showMessageDialog(parent, "Erro: " + e.getMessage());
		}
	}

	/**
	 * t is the click's timestamp from ActionEvent.getWhen, in milliseconds since the epoch, passed
	 * unchanged to the controller.
	 */
	private void avancarBastante(long t) { 
		try {
			controladorDeNavegacaoEditor.avancarBastante(t);
		} catch (Exception e) {
			logger.error("Erro ao avancarBastante", e);
			KOptionPane.showMessageDialog(parent, "Erro: " + e.getMessage());
		}
	}
	
	private void voltar() {
		try {
			controladorDeNavegacaoEditor.voltar();
		} catch (Exception e) {
			KOptionPane.showMessageDialog(parent, "Erro: " + e.getMessage());
		}
	}

	private void voltarBastante(long t) {
		try {
			controladorDeNavegacaoEditor.voltarBastante(t);
		} catch (Exception e) {
			logger.error("Erro ao voltarBastante", e);
			KOptionPane.showMessageDialog(parent, "Erro: " + e.getMessage());
		}
	}

	/**
	 * Creates the buttons in one order but adds them in another, so the visible order is play,
	 * stop, pause, long back, long forward, short back, short forward, then a spacer.
	 */
	private void criarBotoes(JPanel botoesPanel) {
		// inicializando botão tocar
		KButton play = new KButton("Pr\u00e9-visualizar", createImageIcon("imagens/play.png"), 34, 32);
		play.setFalarComMouse(false);
		// Speech on mouse hover is turned off for every playback button through
		// setFalarComMouse(false).
		play.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				tocar();
			}
		});
		
		// inicializando botão stop
		KButton stop = new KButton("Parar", createImageIcon("imagens/stop.png"), 34, 32);
		stop.setFalarComMouse(false);
		stop.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				controladorDeNavegacaoEditor.parar();
			}
		});
		
		// inicializando botão pause
		KButton pause = new KButton("Pausar", createImageIcon("imagens/pause.png"), 34, 32);
		pause.setFalarComMouse(false);
		pause.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				controladorDeNavegacaoEditor.pausar();				
			}
		});
		
		// inicializando botão avançar bastante
		KButton avancar = new KButton("Avan\u00e7ar", createImageIcon("imagens/avancar2x.png"), 34, 32);
		avancar.setFalarComMouse(false);
		avancar.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				avancarBastante(e.getWhen());
			}
		});
		
		// inicializando botão voltar bastante
		KButton voltar = new KButton("Voltar", createImageIcon("imagens/voltar2x.png"), 34, 32);
		voltar.setFalarComMouse(false);
		voltar.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				voltarBastante(e.getWhen());
			}
		});
		
		// inicializando botão avançar pouco
		KButton avancarPouco = new KButton("Avan\u00e7ar pouco", createImageIcon("imagens/avancar.png"), 34, 32);
		avancarPouco.setFalarComMouse(false);
		avancarPouco.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				avancar();
			}
		});
		
		// inicializando botão voltar pouco
		KButton voltarPouco = new KButton("Voltar pouco", createImageIcon("imagens/voltar.png"), 34, 32);
		voltarPouco.setFalarComMouse(false);
		voltarPouco.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				voltar();
			}
		});

		botoesPanel.add(play);
		botoesPanel.add(stop);
		botoesPanel.add(pause);
		botoesPanel.add(voltar);
		botoesPanel.add(avancar);
		botoesPanel.add(voltarPouco);
		botoesPanel.add(avancarPouco);
		
		// A separator 25 pixels wide and 0 high works as blank space after the last button.
		JSeparator sep = new JSeparator(SwingConstants.HORIZONTAL);
		sep.setPreferredSize(new Dimension(25, 0));
		botoesPanel.add(sep);
	}

	private void criarBarraDeVolume(JPanel painelVolume) {
		// Starts at VOL_INIT (1), the lowest level, so 0.1 volume.
		barraDeVolume = new KSlider(JSlider.HORIZONTAL, VOL_MIN, VOL_MAX, VOL_INIT);
		barraDeVolume.setPreferredSize(new Dimension(140,20));
		barraDeVolume.setMaximumSize(new Dimension(140,20));
		barraDeVolume.setMinimumSize(new Dimension(140,20));
		barraDeVolume.setName("Volume");
		// Runs on every value change, including those made by the minus and plus buttons. For
		// example, value 7 sets volumes to 0.7f, speaks "Volume nível 7" and stores 7 in the
		// properties.
		barraDeVolume.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent changeEvent) {
				ControladorDeSom controladorDeSom = ControladorDeSom.getInstance();
				controladorDeSom.setVolumes(barraDeVolume.getValue()/10.0f);
				controladorDeSom.tocarSomInterfaceGrafica("Volume n\u00edvel " + String.valueOf(barraDeVolume.getValue()));
				EditorDirce.getControladorDePropriedades().setVolume(barraDeVolume.getValue());
				
			}
		});
		barraDeVolume.setMajorTickSpacing(1);
		barraDeVolume.setMinorTickSpacing(1);
		barraDeVolume.setBackground(Color.WHITE);
		Font font = new Font("Arial", Font.BOLD,14);

		// label Volume
		JLabel labelVolume = new JLabel("",createImageIcon("imagens/volume.png"),JLabel.CENTER);
		
		// Botão diminuir volume
		KButton btnMenos = new KButton(" \u2013 ","Diminuir volume");
		btnMenos.setFont(font);
		btnMenos.setForeground(Color.gray);
		btnMenos.setPreferredSize(new Dimension(24, 24));
		btnMenos.setContentAreaFilled(false);
		btnMenos.setBorder(null);
		// Steps the slider down by one and leaves the sound update to the slider's change
		// listener.
		btnMenos.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				barraDeVolume.setValue(barraDeVolume.getValue() - 1);
			}});

		// Botão aumentar volume
		KButton btnMais = new KButton(" + ","Aumentar volume");
		btnMais.setFont(font);
		btnMais.setForeground(Color.gray);
		btnMais.setPreferredSize(new Dimension(24, 24));
		btnMais.setContentAreaFilled(false);
		btnMais.setBorder(null);
		//Escutador aumentar volume
		btnMais.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				barraDeVolume.setValue(barraDeVolume.getValue() + 1);
			}});

		painelVolume.add(labelVolume);
		painelVolume.add(btnMenos);
		painelVolume.add(barraDeVolume);
		painelVolume.add(btnMais);
	}

	public JPanel getBotoesPanel() {
		return botoesPanel;
	}
}
