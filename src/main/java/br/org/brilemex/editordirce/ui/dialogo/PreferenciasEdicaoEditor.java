/*
 * Shows two checkboxes, auto-indent on save and locking tag editing in the code editor. Each box
 * is initialised from the ControladorDePropriedadesEditor singleton and writes back to it on every
 * state change. Both boxes sit in a single GridBagLayout column. Each creator method adds at the
 * current constraints.gridy and then increments it, so the call order in the constructor sets the
 * vertical order.
 */
package br.org.brilemex.editordirce.ui.dialogo;

import br.org.brilemex.dirce.swing.KCheckBox;
import br.org.brilemex.editordirce.controle.ControladorDePropriedadesEditor;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JPanel;

/**
 * O JPanel que monta o dialogo de preferencias
 * 
 */
public class PreferenciasEdicaoEditor extends JPanel {

	private ControladorDePropriedadesEditor controladorDePropriedades = ControladorDePropriedadesEditor
			.getInstance();
	/**
	 * This one constraints object is shared by both creator methods. GridBagLayout copies
	 * constraints when a component is added, so changing gridy afterwards does not move earlier
	 * boxes.
	 */
	private GridBagConstraints constraints;

	private JPanel painelPrincipal = new JPanel(new GridBagLayout());

	public PreferenciasEdicaoEditor() {
		super(new FlowLayout(FlowLayout.LEFT));
		constraints = new GridBagConstraints();
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.anchor = GridBagConstraints.NORTH;
		this.setName("Opções de edição");
		
		criarAutoEndentar();
		criarBloquearEdicaoTags();
		add(painelPrincipal);
	}

	

	public void criarAutoEndentar() {
		final KCheckBox autoIndent = new KCheckBox(
				"Auto endentar código ao salvar?");
		// The initial state is set before the listener is attached, so loading the stored value
		// does not trigger a write back.
		autoIndent.setSelected(controladorDePropriedades.isEndentarAoSalvar());
		autoIndent.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				if (autoIndent.isSelected()) {
					controladorDePropriedades.setEndentarAoSalvar(true);
				} else {
					controladorDePropriedades.setEndentarAoSalvar(false);
				}

			}
		});
		painelPrincipal.add(autoIndent, constraints);
		// Moves the next component one row down.
		constraints.gridy++;
	}

	public void criarBloquearEdicaoTags() {

		final KCheckBox check = new KCheckBox(
				"Bloquear a edição de tags no editor de código?");
		check.setSelected(controladorDePropriedades.isBloquearEdicaoTags());
		check.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				if (check.isSelected()) {
					controladorDePropriedades.setBloquearEdicaoTags(true);
				} else {
					controladorDePropriedades.setBloquearEdicaoTags(false);
				}
			}
		});
		// Added at the row left by criarAutoEndentar, row 1 when called second as in the
		// constructor.
		painelPrincipal.add(check, constraints);
		constraints.gridy++;
	}
}
