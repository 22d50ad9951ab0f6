/*
 * Connects accessible components to the speech controller. The constructor picks which Swing
 * events to watch from the component's concrete type, and each handled event sends that
 * component's getTextoParaFalar text to ControladorDeSom. Components create it in their own
 * constructors with new KFocusListener(this), and the component's listener lists are what keep it
 * reachable.
 */
package br.org.brilemex.dirce.swing;

import br.org.brilemex.dirce.controle.ControladorDeSom;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JSpinner;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

/**
 * <p>Cria um listener que observa o componente e dispara um aviso sobre mudanças em seu estado.</p>
 *
 */
class KFocusListener implements FocusListener, MenuListener, ChangeListener, ComponentListener, ActionListener, CaretListener {

	private KComponenteParaTTS componenteParaTTS;

	public KFocusListener(Object obj) {
		// Branches are tested in order and do not overlap for the shown classes, since KLabel
		// extends JButton and not KButton. The KSpinner branch watches its model and the focus of
		// its editor's text field, which requires that editor to be a JSpinner.DefaultEditor.
		if (obj instanceof KButton) {
			((KButton)obj).addFocusListener(this);
		}
		else if (obj instanceof KMenu) {
			((KMenu)obj).addMenuListener(this);
		}
		else if(obj instanceof KTextField){
			((KTextField)obj).addFocusListener(this);
		}
		else if(obj instanceof KCheckBox){
			((KCheckBox)obj).addFocusListener(this);
			// Action, not change: the model's change events also fire on rollover, arm and press.
			((KCheckBox)obj).addActionListener(this);
		}
		else if(obj instanceof KSlider){
			((KSlider)obj).addFocusListener(this);
		}
		else if(obj instanceof KTabbedPane){
			((KTabbedPane)obj).addFocusListener(this);
			((KTabbedPane)obj).addChangeListener(this);
		}
		else if (obj instanceof KMenuItem) {
			((KMenuItem)obj).addActionListener(this);
		}
		else if (obj instanceof KComboBox) {
			((KComboBox)obj).addActionListener(this);
			((KComboBox)obj).addFocusListener(this);
		}
		else if (obj instanceof KLabel) {
			((KLabel)obj).addFocusListener(this);
		}
		else if (obj instanceof KSpinner) {
			((KSpinner)obj).getModel().addChangeListener(this);
			((JSpinner.DefaultEditor)((KSpinner)obj).getEditor()).getTextField().addFocusListener(this);
		}
		else if (obj instanceof KToggleButton) {
			((KToggleButton)obj).addFocusListener(this);
			((KToggleButton)obj).addActionListener(this);
		}		
		// An object that matches no branch gets no listeners. One that does not implement
		// KComponenteParaTTS fails here with ClassCastException.
		componenteParaTTS = (KComponenteParaTTS)obj;
	}

    public void focusGained(FocusEvent e) {
    	// KButton sets ignorarTTS on a mouse press when falarComMouse is false; clearing it here
    	// keeps only that one focus gain silent.
    	if (componenteParaTTS instanceof KButton && (((KButton)componenteParaTTS).isIgnorarTTS()) ){
    		((KButton)componenteParaTTS).setIgnorarTTS(false);
    		return;
    	}
		// Any other focus gain speaks the component's current text.
		ControladorDeSom.getInstance().tocarSomInterfaceGrafica(componenteParaTTS.getTextoParaFalar());
	}

    public void focusLost(FocusEvent e) {
    }

	public void menuCanceled(MenuEvent e) {
	}

	public void menuDeselected(MenuEvent e) {
	}

	public void menuSelected(MenuEvent e) {
		// A menu opening speaks its text.
		ControladorDeSom.getInstance().tocarSomInterfaceGrafica(componenteParaTTS.getTextoParaFalar());
	}

	public void stateChanged(ChangeEvent changeEvent) {
		// Fires on tab switches in KTabbedPane and on value changes in a KSpinner model.
		ControladorDeSom.getInstance().tocarSomInterfaceGrafica(componenteParaTTS.getTextoParaFalar());
	}

	public void componentHidden(ComponentEvent e) {}

	public void componentMoved(ComponentEvent e) {}

	public void componentResized(ComponentEvent e) {}

	public void componentShown(ComponentEvent componentEvent) {}

	/**
	 * Announces combo selections and check box, toggle or menu item actions, using the
	 * component's current spoken text.
	 */
	public void actionPerformed(ActionEvent e) {
	    ControladorDeSom.getInstance().tocarSomInterfaceGrafica(componenteParaTTS.getTextoParaFalar());		
	}

	public void caretUpdate(CaretEvent e) {
        // Each caret move speaks the whole current text again.
        ControladorDeSom.getInstance().tocarSomInterfaceGrafica(componenteParaTTS.getTextoParaFalar());
	}
	
}
