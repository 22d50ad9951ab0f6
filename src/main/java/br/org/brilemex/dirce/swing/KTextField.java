/*
 * Text field that selects all its text on focus, drops the selection on leaving, and describes
 * itself as "campo <name> preenchido com <text>" or "campo <name> vazio.". The component name acts
 * as the field's label in that phrase.
 */
package br.org.brilemex.dirce.swing;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JTextField;

public class KTextField extends JTextField implements KComponenteParaTTS, FocusListener
{	
	
	/**
	 * ID DE SERIALIZAÇÃO
	 */
	private static final long serialVersionUID = -7118305766884349775L;
	
	/**
	 * This constructor adds only the KFocusListener, not this object as a listener, so the field
	 * does not select its text on focus.
	 */
	public KTextField(){
		super();
		new KFocusListener(this);
	}

	public KTextField(String texto, int colunas)
	{
		super(texto, colunas);
		this.setName(texto);
		
		new KFocusListener(this);
		addFocusListener(this);
	}
	
	public KTextField(String Titulo, int colunas, String texto)
	{
		super(texto, colunas);
		this.setName(Titulo);
		
		new KFocusListener(this);
		addFocusListener(this);
	}

	@Override
	public String getTextoParaFalar() {
		String text = getText();
		// Any whitespace run collapses to one space, so a field holding only blanks counts as
		// empty, e.g. "   " gives "campo <name> vazio.".
		if(text.length()!=0 && !text.equals("") && !text.replaceAll("\\s+", " ").equals(" ")){
			return "campo "+ getName() + " preenchido com " + getText();
		}else
			return "campo "+ getName() + " vazio.";
	}

	public void focusGained(FocusEvent e) {
		selectAll();
	}

	public void focusLost(FocusEvent e) {
		// select(0, 0) leaves an empty selection with the caret at the start.
		select(0, 0);
	}

}
