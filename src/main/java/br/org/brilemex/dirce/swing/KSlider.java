/*
 * Slider that speaks its component name, not its value, when KFocusListener reports a focus gain.
 */
package br.org.brilemex.dirce.swing;

import javax.swing.JSlider;

public class KSlider extends JSlider implements KComponenteParaTTS{

    public KSlider(int orientation, int min, int max, int value) {
        super(orientation, min, max, value);
        new KFocusListener(this);
    }

	public String getTextoParaFalar() {
		return getName();
	}

}
