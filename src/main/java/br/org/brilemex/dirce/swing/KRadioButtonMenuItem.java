/*
 * Radio menu item that speaks its label with its on or off state each time it is armed.
 */
package br.org.brilemex.dirce.swing;

import br.org.brilemex.dirce.controle.ControladorDeSom;

import javax.swing.JRadioButtonMenuItem;

public class KRadioButtonMenuItem extends JRadioButtonMenuItem implements KComponenteParaTTS{

	public String getTextoParaFalar() {
		if (isSelected())
			return getText() + " ligado";
		else return getText() + " desligado";
		
	}
	@Override
	public void setArmed(boolean b) {
		 // Only arming speaks; disarming passes straight to the superclass.
		 if (b)
			 ControladorDeSom.getInstance().tocarSomInterfaceGrafica(getTextoParaFalar());
		 super.setArmed(b);
	}
}
