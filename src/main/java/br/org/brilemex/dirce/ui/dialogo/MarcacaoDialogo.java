/*
 * Builds and shows a dialog that collects a title and a description for a bookmark and passes both
 * to the bookmark controller. The title field starts with the trimmed text given to the
 * constructor, and both fields select all their text on focus, so typing replaces it. The Marcar
 * button sends the current texts to ControladorDeMarcacao and then disposes the dialog. The
 * superclass constructor runs init first, so a book that is playing is paused before this dialog
 * is built.
 */
package br.org.brilemex.dirce.ui.dialogo;

import br.org.brilemex.dirce.Dirce;
import br.org.brilemex.dirce.controle.ControladorDeMarcacao;
import br.org.brilemex.dirce.swing.KButton;
import br.org.brilemex.dirce.swing.KTextField;

import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class MarcacaoDialogo extends SuperDialogo  {

	public MarcacaoDialogo(String capitulo) {
		super();
		
		// Five rows and one column: one row for each of the five components added below, in the
		// order they are added.
		setLayout (new GridLayout (5,0));
		setResizable(false);
		setTitle("Marcar");
		
		JLabel titLabel = new JLabel("T\u00EDtulo: ");
		
		final KTextField titulo = new KTextField("T\u00EDtulo do marcador", 30);
		
		// The constructor calls trim on capitulo directly, so a null chapter text throws
		// NullPointerException here.
		titulo.setText(capitulo.trim());
		
		titulo.addFocusListener(new FocusListener() {
			public void focusGained(FocusEvent e) {
				// Selecting the whole text on focus lets the user overwrite the suggested title in
				// one go.
				titulo.setSelectionStart(0);
				titulo.setSelectionEnd(titulo.getText().length());
			}
			public void focusLost(FocusEvent e) {}
		});
		
		titLabel.setLabelFor(titulo);
		
		JLabel descLabel = new JLabel("Descri\u00E7\u00E3o: ");
		final KTextField descricao = new KTextField("Descri\u00E7\u00E3o do marcador", 30);
		descricao.addFocusListener(new FocusListener() {
			public void focusGained(FocusEvent e) {
				descricao.setSelectionStart(0);
				descricao.setSelectionEnd(descricao.getText().length());
			}
			public void focusLost(FocusEvent e) {}
		});
		
		descLabel.setLabelFor(descricao);
		
		JPanel btnPanel = new JPanel();
		btnPanel.setLayout(new FlowLayout(FlowLayout.CENTER));
		KButton btn = new KButton("Marcar");
		btn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Both texts are sent exactly as typed, with no check here for empty values.
				ControladorDeMarcacao.getInstance().marcar(titulo.getText(), descricao.getText());
				MarcacaoDialogo.this.dispose();
			}
		});
		
		btnPanel.add(btn);
		
		add(titLabel);
		add(titulo);
		add(descLabel);
		add(descricao);
		add(btnPanel);
		
		pack();
		setLocationRelativeTo(Dirce.getMainFrame());
		// The constructor itself shows the dialog, so creating an instance is enough to display
		// it.
		setVisible(true);
		setDefaultCloseOperation (DISPOSE_ON_CLOSE);
	}
}
