/*
 * Builds the editor's toolbar: new, open and save buttons, a spacer, then four display buttons
 * that act on the main frame's visual editor. Each button just forwards its click to a static
 * method of EditorDirce. Save and the display buttons start disabled. setEnabled switches every
 * child, while setEnableSalvar changes only the save button, so whichever of the two runs last
 * decides whether save is enabled.
 */
package br.org.brilemex.editordirce.ui;

import br.org.brilemex.dirce.swing.KButton;
import br.org.brilemex.dirce.ui.PainelDeComando;
import br.org.brilemex.editordirce.EditorDirce;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;

public class BarraDeAcoes extends JPanel {

	private static final long serialVersionUID = -6455104495965582786L;

	/**
	 * Kept as a field, unlike the other buttons, so that setEnableSalvar can reach it after
	 * construction.
	 */
	private KButton salvarProjeto;

	public BarraDeAcoes() {
		// Keeps the buttons left-aligned with 2 px between them and a 1 px vertical gap; the 28 px
		// buttons fit within the 34 px bar height.
		setLayout(new FlowLayout(FlowLayout.LEFT, 2, 1));
		setPreferredSize(new Dimension(800, 34));
		setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));

		int widthBtn = 28;
		int heightBtn = 28;

		KButton novoProjeto = new KButton("Novo projeto", createImageIcon("imagens/novoProjeto.png"), widthBtn, heightBtn);
		novoProjeto.setToolTipText("Novo projeto");
		novoProjeto.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				EditorDirce.criarNovoProjeto();
			}
		});
		add(novoProjeto);
		
		KButton abrirProjeto = new KButton("Abrir projeto", createImageIcon("imagens/abrirProjeto.png"), widthBtn, heightBtn);
		abrirProjeto.setToolTipText("Abrir projeto");
		abrirProjeto.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				EditorDirce.abrir();
			}
		});
		add(abrirProjeto);
		
		
		salvarProjeto = new KButton("Salvar projeto", createImageIcon("imagens/salvarProjeto.png"), widthBtn, heightBtn);		
		salvarProjeto.setToolTipText("Salvar projeto");
		salvarProjeto.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				EditorDirce.salvar();
			}
		});

		// Save stays off until setEnableSalvar(true) or setEnabled(true) is called.
		salvarProjeto.setEnabled(false);
		add(salvarProjeto);

		addSeparator();

		KButton contraste = new KButton("Alto Contraste", createImageIcon("imagens/contraste.png"), widthBtn, heightBtn);
		contraste.setToolTipText("Alto Contraste");
		// The four display buttons start disabled and can only be turned on by calling
		// setEnabled(true) on the whole bar.
		contraste.setEnabled(false);
		contraste.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// The chain is looked up when the button is clicked, so the main frame and its
				// visual editor must exist then, not when the bar is built.
				EditorDirce.getMainFrameEditor().getPainelDeEditores().getEditorVisual().altoContraste();
			}
		});
		add(contraste);
		
		KButton aumentarLetra = new KButton("Aumentar letra", createImageIcon("imagens/aumentar.png"), widthBtn, heightBtn);
		aumentarLetra.setToolTipText("Aumentar letra");
		aumentarLetra.setEnabled(false);
		aumentarLetra.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				EditorDirce.getMainFrameEditor().getPainelDeEditores().getEditorVisual().zoomMais();
			}
		});
		add(aumentarLetra);
		
		KButton diminuirLetra = new KButton("Diminuir Letra", createImageIcon("imagens/diminuir.png"), widthBtn, heightBtn);
		diminuirLetra.setToolTipText("Diminuir Letra");
		diminuirLetra.setEnabled(false);
		diminuirLetra.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				EditorDirce.getMainFrameEditor().getPainelDeEditores().getEditorVisual().zoomMenos();
			}
		});
		add(diminuirLetra);

		KButton tamanhoLetraPadrao = new KButton("Restaurar Padrão de Exibição", createImageIcon("imagens/padrao.png"), widthBtn, heightBtn);
		tamanhoLetraPadrao.setToolTipText("Restaurar Padrão de Exibição");
		tamanhoLetraPadrao.setEnabled(false);
		tamanhoLetraPadrao.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				EditorDirce.getMainFrameEditor().getPainelDeEditores().getEditorVisual().restaurarPadraoDeApresentacao();
			}
		});
		add(tamanhoLetraPadrao);


	}
	

	/**
	 * Loads the image relative to PainelDeComando's package, not this class's; any exception, such
	 * as one caused by a missing file, is printed, and null is returned in place of the icon.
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

	@Override
	public void setEnabled(boolean enabled) {

		// Applies the same state to every direct child, including the spacer and the save button,
		// and overrides any earlier setEnableSalvar call.
		super.setEnabled(enabled);
		int total = this.getComponentCount();
		for (int indice = 0; indice < total; indice++) {
			Component filho = this.getComponent(indice);
			filho.setEnabled(enabled);
		}
	}

	private void addSeparator() {
		// Invisible spacer, 5 px wide and 29 px tall, that separates the project buttons from the
		// display buttons.
		this.add(Box.createRigidArea(new Dimension(5, 29 )));
	}

	public void setEnableSalvar(boolean habilitar) {
		salvarProjeto.setEnabled(habilitar);
	}


}
