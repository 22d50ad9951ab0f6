/*
 * Number spinner that keeps its whole text selected when it gains focus, so typing replaces the
 * value instead of adding to it, and returns its current value as text from getTextoParaFalar. It
 * also registers a KFocusListener on itself.
 */
package br.org.brilemex.dirce.swing;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

public class KSpinner extends JSpinner implements KComponenteParaTTS {

	public KSpinner(int valor, int inicio, int fim, int step) {
		super(new SpinnerNumberModel(valor, inicio, fim, step));
		
		new KFocusListener(this);
		
		adicionarSelecaoAutomatica();
	}
	
	@Override
	public String getTextoParaFalar() {
		return getValue().toString();
	}
	
	private void adicionarSelecaoAutomatica() {
		// A SpinnerNumberModel makes JSpinner create a NumberEditor, which is a DefaultEditor
		// subclass, so this cast holds.
		JSpinner.DefaultEditor editor = (JSpinner.DefaultEditor) this.getEditor();
		final JTextField campoTexto = editor.getTextField();
	    campoTexto.addFocusListener(new FocusListener() {
	        public void focusGained(FocusEvent e) {
	            final JTextComponent textComponent = (JTextComponent)e.getSource();
	            // Selection is deferred to the event queue because the formatted text field resets
	            // its text and caret after focus arrives, which would undo an immediate selectAll.
	            SwingUtilities.invokeLater(new Runnable() {
	                public void run() {
	                    textComponent.selectAll();
	                }
	          });
	        }

	        public void focusLost(FocusEvent arg0) {}
	    });
	}

}
