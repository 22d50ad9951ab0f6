/*
 * Fixed-size icon toggle button whose spoken text is a label followed by " Ligado" or "
 * Desligado", depending on whether it is selected.
 */
package br.org.brilemex.dirce.swing;

import java.awt.Dimension;

import javax.swing.ImageIcon;
import javax.swing.JToggleButton;

public class KToggleButton extends JToggleButton implements KComponenteParaTTS{

	/**
	 * Optional spoken label. When it is null, the button text is used, or the name if the text is
	 * blank.
	 */
	private String textoParaFalar = null;
	
	public KToggleButton(String string, ImageIcon imagem, int w, int h) {
		this.setName(string);
		this.setIcon(imagem);
		Dimension dm = new Dimension(w, h);
		this.setPreferredSize(dm);
		// Giving the preferred, maximum and minimum sizes the same value keeps layouts from
		// stretching or shrinking the button.
		this.setMaximumSize(dm);
		this.setMinimumSize(dm);
		this.setFocusPainted(true);
		new KFocusListener(this);
	}

	@Override
	public String getTextoParaFalar() {
		String estado;
		if(isSelected()){
			estado = " Ligado";
		}else{
			estado = " Desligado";
		}
		if(textoParaFalar!=null){
			return textoParaFalar+estado;
		}else{
			// For example, a button with name "Negrito", no text and selected speaks "Negrito
			// Ligado".
			if(getText() == null || getText().trim().length() == 0){
				return getName() + estado;
			}else{
				return getText() +estado;
			}
		}
	}
	
	public void setTextoParaFalar(String textoParaFalar) {
		this.textoParaFalar = textoParaFalar;
	}
}
