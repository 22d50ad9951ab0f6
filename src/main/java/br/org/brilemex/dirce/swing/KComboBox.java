/*
 * Combo box that speaks its selected item on focus and on each selection change, and adds usage
 * instructions the first time it is announced after gaining focus.
 */
package br.org.brilemex.dirce.swing;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.List;

import javax.swing.JComboBox;

public class KComboBox extends JComboBox implements KComponenteParaTTS{

	private static final long serialVersionUID = -2076193495617556442L;
	
	/**
	 * Set back to true on each focus gain and cleared by the next announcement, so the
	 * instructions are spoken once per visit.
	 */
	private boolean primeiroFoco = true;
	
	private boolean eventoInterno = false;
	
	public String getTextoParaFalar() {
        if(eventoInterno) {
            return "";
        }
        // With nothing selected, nothing is spoken and primeiroFoco stays true.
        if(this.getSelectedItem() == null) {
            return "";
        }
        // Example: on focus the user hears the instructions plus the item; a later selection
        // change fires an action, and only the new item is spoken.
        if (primeiroFoco) {
			primeiroFoco = false;
			return "Você está na caixa de seleção, utilize as setas para cima e para baixo para escolher. " +this.getSelectedItem().toString();
		}
		else{
			return this.getSelectedItem().toString();
		}
	}
	
	public KComboBox() {
	    super();
        // Registered before KFocusListener, so the flag is reset before the focus announcement
        // reads it.
        adicionarFoco();
        new KFocusListener(this);
	}
	
	public KComboBox(String[] strings) {
		super(strings);
        adicionarFoco();
        new KFocusListener(this);
	}
    
    public KComboBox(List objects) {
        super();
        // Items are added before KFocusListener is attached, so filling the list speaks nothing.
        for(int i=0; i<objects.size(); i++) {
            this.addItem(objects.get(i));
        }
        adicionarFoco();
        new KFocusListener(this);
    }
	
	private void adicionarFoco() {
        addFocusListener(new FocusListener(){
			public void focusGained(FocusEvent e) {
				primeiroFoco = true;
			}
			public void focusLost(FocusEvent e) {}
		});
	}
}
