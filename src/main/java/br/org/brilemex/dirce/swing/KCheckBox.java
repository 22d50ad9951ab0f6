package br.org.brilemex.dirce.swing;

import javax.swing.JCheckBox;

public class KCheckBox extends JCheckBox implements KComponenteParaTTS{

	public KCheckBox(String string) {
		super(string);
		new KFocusListener(this);
	}

	/**
	 * Label plus its current state. KFocusListener also speaks it each time the user toggles it.
	 */
	public String getTextoParaFalar() {
		if (isSelected())
			return getText() + " ligado";
		else return getText() + " desligado";
		
	}

}
