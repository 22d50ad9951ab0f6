/*
 * Asks the user to confirm deleting the marker selected in the main frame's marker tree. On "Sim"
 * it deletes that marker through the marking controller. Both buttons play the sound controller's
 * audio when one is loaded and then dispose the dialog.
 */
package br.org.brilemex.dirce.ui.dialogo;

import br.org.brilemex.dirce.Dirce;
import br.org.brilemex.dirce.controle.ControladorDeMarcacao;
import br.org.brilemex.dirce.controle.ControladorDeSom;
import br.org.brilemex.dirce.swing.KButton;
import br.org.brilemex.dirce.swing.KLabel;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

public class ApagarMarcadorDialogo extends SuperDialogo {

	private static final long serialVersionUID = 1L;

	public ApagarMarcadorDialogo() {
		this.setLayout(new GridLayout(2, 0));
		this.setTitle("Apagar Marcador");
		this.setMinimumSize(new Dimension(350, 100));

		// Read once, when the dialog is built, so the name shown and the name deleted stay the
		// same even if the tree selection changes while the dialog is open. A marker must already
		// be selected before this dialog is created.
		final String marcador = Dirce.getMainFrame().getNavegacaoMarcadores().getjTree().getSelectionPath()
				.getLastPathComponent().toString();

		KLabel titulo = new KLabel("Deseja apagar o marcador " + marcador + " ?");

		JPanel painelBotoes = new JPanel();
		painelBotoes.setLayout(new FlowLayout(FlowLayout.CENTER));

		KButton btnSim = new KButton("Sim");
		btnSim.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				ControladorDeMarcacao.getInstance().apagarMarcador(marcador);
				if (ControladorDeSom.getInstance().getAudio() != null) {
					ControladorDeSom.getInstance().play();
				}
				ApagarMarcadorDialogo.this.dispose();
			}
		});

		KButton btnNao = new KButton("Não");
		btnNao.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (ControladorDeSom.getInstance().getAudio() != null) {
					ControladorDeSom.getInstance().play();
				}
				ApagarMarcadorDialogo.this.dispose();
			}
		});

		painelBotoes.add(btnSim);
		painelBotoes.add(btnNao);

		this.add(titulo);
		this.add(painelBotoes);

		this.pack();
		this.setLocationRelativeTo(Dirce.getMainFrame());

		this.setVisible(true);
		this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
	}

}
