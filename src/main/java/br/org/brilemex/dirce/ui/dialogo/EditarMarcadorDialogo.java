/*
 * Opens a form filled with the title and description of the marker selected in the marker tree. On
 * "Editar" it hands the edited text to the marking controller, plays the sound and closes.
 */
package br.org.brilemex.dirce.ui.dialogo;

import br.org.brilemex.dirce.Dirce;
import br.org.brilemex.dirce.controle.ControladorDeMarcacao;
import br.org.brilemex.dirce.controle.ControladorDeSom;
import br.org.brilemex.dirce.swing.KButton;
import br.org.brilemex.dirce.swing.KTextField;

import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class EditarMarcadorDialogo extends SuperDialogo {

	public EditarMarcadorDialogo() {

		// Both original values are read once, when the dialog opens, and a marker must already be
		// selected.
		final String tituloOriginal = Dirce.getMainFrame().getNavegacaoMarcadores().getjTree().getSelectionPath()
				.getLastPathComponent().toString();
		final String descricaoOriginal = ControladorDeMarcacao.getInstance().descobrirDescricao(tituloOriginal);

		this.setLayout(new GridLayout(5, 0));
		this.setResizable(false);
		this.setTitle("Editar Marcador");

		JLabel titLabel = new JLabel("Título: ");
		final KTextField titulo = new KTextField("Título", 30, tituloOriginal);
		titLabel.setLabelFor(titulo);

		JLabel descLabel = new JLabel("Descrição: ");
		final KTextField descricao = new KTextField("Descrição", 30, descricaoOriginal);
		descLabel.setLabelFor(descricao);

		final JPanel btnPanel = new JPanel();
		btnPanel.setLayout(new FlowLayout(FlowLayout.CENTER));

		KButton btn = new KButton("Editar");

		btn.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// The original title is passed as the third argument alongside the new title and
				// description. A rename from "Cap 1" to "Capítulo 1" therefore passes "Capítulo 1"
				// as the new title and "Cap 1" as the original.
				ControladorDeMarcacao.getInstance().editarMarcador(titulo.getText(), descricao.getText(), tituloOriginal);
				ControladorDeSom.getInstance().play();
				EditarMarcadorDialogo.this.dispose();
			}
		});

		btnPanel.add(btn);

		this.add(titLabel);
		this.add(titulo);
		this.add(descLabel);
		this.add(descricao);
		this.add(btnPanel);

		this.pack();
		this.setLocationRelativeTo(Dirce.getMainFrame());
		this.setVisible(true);
		this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
	}

}
