/*
 * Button drawn without background, fill or border, so it looks like a label but can still take
 * focus and be announced by KFocusListener.
 */
package br.org.brilemex.dirce.swing;

import javax.swing.JButton;

public class KLabel  extends JButton implements KComponenteParaTTS {

	public String getTextoParaFalar() {
		// Null or blank text falls back to the component name.
		return limparTags( (getText() == null || getText().trim().length() == 0)? getName() : getText());
    }
	
	public KLabel() {
        super();
        new KFocusListener(this);
        transformar();
    }
    
    public KLabel(String nome) {
        super(nome);
        new KFocusListener(this);
        transformar();
    }
    
    private void transformar() {
        setOpaque(false);
        setContentAreaFilled(false);
        setBorder(null);
    }

    private String limparTags(String texto) {
        return texto;
    }
    
}
