package br.org.brilemex.dirce.swing;

import br.org.brilemex.dirce.controle.ControladorDeSom;

import javax.swing.Action;
import javax.swing.JMenuItem;

/**
 * <p>Sobrepoe a classe javax.swing.JMenuItem para melhorar a acessibilidade.</p>
 */
public class KMenuItem extends JMenuItem implements KComponenteParaTTS {

	/**
     * @return O texto para o sintetizador de voz que deve ser falado quando o componente recebe o foco.
     */
	public String getTextoParaFalar() {
		
		return getText();
	}

	public KMenuItem() {
		super();
	}

	public KMenuItem(Action action) {
		super(action);
	}

	public KMenuItem(String text) {
		super();
		setText(text);
	}
	/**
	 * This class never creates a KFocusListener. It speaks when the item is armed, meaning
	 * highlighted by mouse or keyboard. Disarming is silent.
	 */
	@Override
	public void setArmed(boolean b) {
		if (b){
			ControladorDeSom.getInstance().tocarSomInterfaceGrafica(getTextoParaFalar());
		}
		super.setArmed(b);
	}

}
