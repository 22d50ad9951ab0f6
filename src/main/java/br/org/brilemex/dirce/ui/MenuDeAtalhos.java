/*
 * Toolbar panel of fixed-size icon KButtons. One calls Dirce.abrir, and the others call contrast
 * and text-size methods on the main frame's TextoPainel. Every button except the open button
 * starts disabled. The overridden setEnabled switches the panel and each child together, so
 * callers turn the text actions on or off in one call. Every action looks up the main frame
 * through Dirce.getMainFrame when clicked instead of holding a reference.
 */
package br.org.brilemex.dirce.ui;

import br.org.brilemex.dirce.Dirce;
import br.org.brilemex.dirce.swing.KButton;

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

public class MenuDeAtalhos extends JPanel {

	public MenuDeAtalhos() {
		this.setLayout(new FlowLayout(FlowLayout.LEFT, 2, 1));
		this.setPreferredSize(new Dimension(800, 34));
		this.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));

		// 28-pixel buttons fit the 34-pixel-high panel with the layout's 1-pixel vertical gap.
		int widthBtn = 28;
		int heightBtn = 28;

		this.addSeparator();
		KButton abrirProjeto = new KButton("Abrir Livro", createImageIcon(
				"imagens/abrirProjeto.png"), widthBtn, heightBtn);
		abrirProjeto.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				Dirce.abrir();
			}
		});
		this.add(abrirProjeto);

		this.addSeparator();
		KButton contraste = new KButton("Alto Contraste", createImageIcon(
				"imagens/contraste.png"), widthBtn, heightBtn);
		// This and the next text actions stay disabled until setEnabled(true) is called on the
		// panel.
		contraste.setEnabled(false);
		contraste.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
					// The frame and text panel are fetched on each click, so nothing is captured
					// while the toolbar is being built.
					Dirce.getMainFrame().getTextoPainel().altoContraste();
			}
		});
		this.add(contraste);
		
		KButton aumentarLetra = new KButton("Aumentar letra", createImageIcon(
				"imagens/aumentar.png"), widthBtn, heightBtn);
		aumentarLetra.setEnabled(false);
		aumentarLetra.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				Dirce.getMainFrame().getTextoPainel().zoomMais();
			}
		});
		this.add(aumentarLetra);

		KButton diminuirLetra = new KButton("Diminuir Letra", createImageIcon(
				"imagens/diminuir.png"), widthBtn, heightBtn);
		diminuirLetra.setEnabled(false);
		diminuirLetra.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				Dirce.getMainFrame().getTextoPainel().zoomMenos();
			}
		});
		
		this.add(diminuirLetra);
		
		KButton tamanhoLetraPadrao = new KButton("Tamanho de letra Padrão", createImageIcon(
				"imagens/padrao.png"), widthBtn, heightBtn);
		tamanhoLetraPadrao.setEnabled(false);
		tamanhoLetraPadrao.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				Dirce.getMainFrame().getTextoPainel().restaurarPadraoDeApresentacao();
			}
		});
		
		this.add(tamanhoLetraPadrao);

		
	}

	/**
	 * Adds an invisible 5x29 gap, not a drawn line.
	 */
	private void addSeparator() {
		this.add(Box.createRigidArea(new Dimension(5, 29)));

	}

	/** Returns an ImageIcon, or null if the path was invalid. */
	private static ImageIcon createImageIcon(String path) {
		try {
			// getResource resolves the path relative to PainelDeComando's package. A missing image
			// gives a null URL, which makes the ImageIcon constructor throw; the catch turns that
			// into a null return and a printed trace.
			URL imgURL = PainelDeComando.class.getResource(path);
			return new ImageIcon(imgURL);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

	}

	/**
	 * Example: setEnabled(true) enables the contrast and size buttons and also re-enables the open
	 * button and spacers. setEnabled(false) disables the open button as well.
	 */
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		int i = getComponentCount();
		for(int j = 0; j<i; j++){
			Component filho = getComponent(j);
			filho.setEnabled(enabled);
		}
	}

}
