package br.org.brilemex.editordirce.ui;

import java.awt.Component;

import javax.swing.JPanel;

/**
 * Painel dos botões de reprodução do PainelDeComandoEditor.
 */
public class PainelDeBotoes extends JPanel {

	private static final long serialVersionUID = 1L;

	/**
	 * Passa o estado a todos os botões, como BarraDeAcoes.
	 */
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		for (Component filho : getComponents())
			filho.setEnabled(enabled);
	}
}
