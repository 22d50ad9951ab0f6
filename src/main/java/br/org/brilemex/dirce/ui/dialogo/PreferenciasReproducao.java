/*
 * Builds a one-column panel of playback options, reading each control's starting value from the
 * controllers and writing every change back immediately, so there is no separate save step. Check
 * boxes cover interface sound, navigation sync and the flags held by the object from
 * getSmilCustomTest, followed by a TTS speed combo with values 1 to 10 and, when eSpeak voices are
 * available, a voice combo. Settings that affect sound go to ControladorDeSom, so they take effect
 * now, and also to ControladorDePropriedades. The order of add calls in the constructor is the
 * order of the rows on screen.
 */
package br.org.brilemex.dirce.ui.dialogo;

import br.org.brilemex.dirce.controle.ControladorDePropriedades;
import br.org.brilemex.dirce.controle.ControladorDeSom;
import br.org.brilemex.dirce.swing.KCheckBox;
import br.org.brilemex.dirce.swing.KComboBox;
import br.org.brilemex.dirce.swing.KLabel;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JPanel;

public class PreferenciasReproducao extends JPanel {

	private static final long serialVersionUID = 4295623218146963757L;
	/**
	 * Shared by every listener in this panel: it is read once to set the starting values and
	 * written on each change.
	 */
	private ControladorDePropriedades controladorDePropriedades;

	public PreferenciasReproducao() {
		// Zero rows with one column means any number of rows, each added component taking the next
		// row down.
		super(new GridLayout(0, 1));
		controladorDePropriedades = ControladorDePropriedades.getInstance();
		setName("Opções de reprodução");
		KCheckBox checkBoxSomInterface = new KCheckBox("Som da interface");

		// The starting state of this box comes from the sound controller, unlike the other boxes,
		// which read the properties controller.
		if (ControladorDeSom.getInstance().isFalarInterface())
			checkBoxSomInterface.setSelected(true);

		checkBoxSomInterface.addItemListener(new ItemListener() {

			public void itemStateChanged(ItemEvent e) {
				// The item listener fires on both select and deselect, so the new state goes to
				// both controllers either way.
				if (checkBoxSomInterface.isSelected()) {
					ControladorDeSom.getInstance().setFalarInterface(true);
					controladorDePropriedades.setFalarInterface(true);
				} else {
					ControladorDeSom.getInstance().setFalarInterface(false);
					controladorDePropriedades.setFalarInterface(false);
				}
			}

		});

		JPanel velocidadeTTSPanel = new JPanel(new GridLayout(0, 2));

		KLabel lblVelocidadeTTS = new KLabel("Velocidade do TTS: ");
		// The speed combo is created here but added only after all the check boxes, so it appears
		// below them.
		KComboBox velocidadeTTSCombo = criarComboVelocidade();

		velocidadeTTSPanel.add(lblVelocidadeTTS);
		velocidadeTTSPanel.add(velocidadeTTSCombo);

		add(checkBoxSomInterface);

		// These calls add rows in this order, so reordering them reorders the options on screen.
		criarOpcaoSincronizar();
		criarOpcaoFalarLineNumber();
		criarOpcaoFalarNote();
		criarOpcaoFalarNoteReference();
		criarOpcaoFalarAnnotation();

		criarOpcaoFalarNumeroPagina();
		criarOpcaoProcuderNote();
		criarOpcaoSideBar();

		add(velocidadeTTSPanel);

		// The voice combo is added last and may add nothing at all.
		criarComboVoz();

	}

	private void criarOpcaoSideBar() {
		// Each option is wrapped in its own one-column panel holding a single check box.
		JPanel opcaoSincPanel = new JPanel(new GridLayout(0, 1));
		final KCheckBox kCheckBox = new KCheckBox("Ler barra lateral");
		// The starting value is read through getSmilCustomTest, and the listener writes back
		// through the same getter.
		kCheckBox.setSelected(controladorDePropriedades
				.getSmilCustomTest().getOptionalSidebar());
		kCheckBox.addItemListener(new ItemListener() {

			public void itemStateChanged(ItemEvent e) {
				// Passes the box's new state after each toggle, so the flag follows the box in
				// both directions.
				controladorDePropriedades.getSmilCustomTest()
						.setOptionalSidebar(kCheckBox.isSelected());
			}

		});
		opcaoSincPanel.add(kCheckBox);
		add(opcaoSincPanel);
	}

	/**
	 * Same pattern as the sidebar option, for the producer-note flag.
	 */
	private void criarOpcaoProcuderNote() {
		JPanel opcaoSincPanel = new JPanel(new GridLayout(0, 1));
		final KCheckBox kCheckBox = new KCheckBox("Ler notas do produtor");
		kCheckBox.setSelected(controladorDePropriedades
				.getSmilCustomTest().getOptionalProducerNote());
		kCheckBox.addItemListener(new ItemListener() {

			public void itemStateChanged(ItemEvent e) {
				controladorDePropriedades.getSmilCustomTest()
						.setOptionalProducerNote(kCheckBox.isSelected());
			}

		});
		opcaoSincPanel.add(kCheckBox);
		add(opcaoSincPanel);
	}

	/**
	 * Same pattern, for the annotation flag.
	 */
	private void criarOpcaoFalarAnnotation() {
		JPanel opcaoSincPanel = new JPanel(new GridLayout(0, 1));
		final KCheckBox kCheckBox = new KCheckBox("Ler anotações");
		kCheckBox.setSelected(controladorDePropriedades
				.getSmilCustomTest().getAnnotation());
		kCheckBox.addItemListener(new ItemListener() {

			public void itemStateChanged(ItemEvent e) {
				controladorDePropriedades.getSmilCustomTest()
						.setAnnotation(kCheckBox.isSelected());
			}

		});
		opcaoSincPanel.add(kCheckBox);
		add(opcaoSincPanel);
	}

	/**
	 * Same pattern, for the note-reference flag.
	 */
	private void criarOpcaoFalarNoteReference() {
		JPanel opcaoSincPanel = new JPanel(new GridLayout(0, 1));
		final KCheckBox kCheckBox = new KCheckBox("Ler marcas de referência");
		kCheckBox.setSelected(controladorDePropriedades
				.getSmilCustomTest().getNoteReference());
		kCheckBox.addItemListener(new ItemListener() {

			public void itemStateChanged(ItemEvent e) {
				controladorDePropriedades.getSmilCustomTest()
						.setNoteReference(kCheckBox.isSelected());
			}

		});
		opcaoSincPanel.add(kCheckBox);
		add(opcaoSincPanel);
	}

	/**
	 * Same pattern, for the footnote flag.
	 */
	private void criarOpcaoFalarNote() {
		JPanel opcaoSincPanel = new JPanel(new GridLayout(0, 1));
		final KCheckBox kCheckBox = new KCheckBox("Ler notas de rodapé");
		kCheckBox.setSelected(controladorDePropriedades
				.getSmilCustomTest().getNote());
		kCheckBox.addItemListener(new ItemListener() {

			public void itemStateChanged(ItemEvent e) {
				controladorDePropriedades.getSmilCustomTest().setNote(
						kCheckBox.isSelected());
			}

		});
		opcaoSincPanel.add(kCheckBox);
		add(opcaoSincPanel);
	}

	/**
	 * Same pattern, for the line-number flag.
	 */
	private void criarOpcaoFalarLineNumber() {
		JPanel opcaoSincPanel = new JPanel(new GridLayout(0, 1));
		final KCheckBox kCheckBox = new KCheckBox("Ler número da linha");
		kCheckBox.setSelected(controladorDePropriedades
				.getSmilCustomTest().getLineNumber());
		kCheckBox.addItemListener(new ItemListener() {

			public void itemStateChanged(ItemEvent e) {
				controladorDePropriedades.getSmilCustomTest()
						.setLineNumber(kCheckBox.isSelected());
			}

		});
		opcaoSincPanel.add(kCheckBox);
		add(opcaoSincPanel);
	}

	/**
	 * Same pattern, for the page-number flag.
	 */
	private void criarOpcaoFalarNumeroPagina() {
		JPanel opcaoSincPanel = new JPanel(new GridLayout(0, 1));
		final KCheckBox kCheckBox = new KCheckBox("Ler número da página");
		kCheckBox.setSelected(controladorDePropriedades
				.getSmilCustomTest().getPageNumber());
		kCheckBox.addItemListener(new ItemListener() {

			public void itemStateChanged(ItemEvent e) {
				controladorDePropriedades.getSmilCustomTest()
						.setPageNumber(kCheckBox.isSelected());
			}

		});
		opcaoSincPanel.add(kCheckBox);
		add(opcaoSincPanel);
	}

	/**
	 * Unlike the SMIL options, this setting lives directly on the properties controller and is not
	 * passed to the sound controller.
	 */
	private void criarOpcaoSincronizar() {

		JPanel opcaoSincPanel = new JPanel(new GridLayout(0, 1));

		final KCheckBox kCheckBox = new KCheckBox(
				"Sincronizar navegação com texto");

		kCheckBox
				.setSelected(controladorDePropriedades.getSincronizarTextoComNavegacao());

		kCheckBox.addItemListener(new ItemListener() {

			public void itemStateChanged(ItemEvent e) {

				if (kCheckBox.isSelected()) {
					controladorDePropriedades.setSincronizarTextoComNavegacao(true);
				} else {
					controladorDePropriedades
							.setSincronizarTextoComNavegacao(false);
				}

			}
		});

		opcaoSincPanel.add(kCheckBox);

		add(opcaoSincPanel);

	}

	/**
	 * Método criarComboVoz: Método para criar a combo de selecao de voz com as
	 * vozes disponíveis do eSpeak.
	 */

	private void criarComboVoz() {

		// With no voice list, the method returns before adding anything, so the panel has no voice
		// row.
		if (ControladorDeSom.getInstance().getVozesEspeak() == null)
			return;

		JPanel jPanel = new JPanel(new GridLayout(0, 2));

		final KComboBox combo = new KComboBox(ControladorDeSom.getInstance()
				.getVozesEspeak());
		// The stored default voice is selected before the listener is added, so this first
		// selection does not write itself back.
		combo.setSelectedItem(controladorDePropriedades.getVozPadrao());

		// adiciona o listener na combo para ficar "ouvindo" se o usuário mudou
		// a voz.
		combo.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The selected item's text is used both as the active voice and as the stored
				// default.
				String selecao = combo.getSelectedItem().toString();
				ControladorDeSom.getInstance().setVoz(selecao);
				controladorDePropriedades.setVozPadrao(selecao);
			}
		});

		KLabel lblVoz = new KLabel("Voz do TTS: ");

		jPanel.add(lblVoz);
		jPanel.add(combo);

		add(jPanel);

	}

	private KComboBox criarComboVelocidade() {

		// Defaults to speed 5 when no speed has been stored.
		int velocidadePersistida = 5;
		if (controladorDePropriedades.getVelocidadeTTS() != null)
			velocidadePersistida = Integer.parseInt(controladorDePropriedades
					.getVelocidadeTTS());

		final KComboBox combo = new KComboBox(criarArrayVelocidades());

		// The list holds the strings 1 to 10 at indexes 0 to 9, so the index is the speed minus
		// one; a stored 7 selects index 6. A stored speed outside 1 to 10 gives an index outside
		// the list.
		combo.setSelectedIndex(velocidadePersistida - 1);

		// The listener is added after the initial selection, so setting the starting index does
		// not trigger a write.
		combo.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				String selecao = combo.getSelectedItem().toString();
				// The sound controller takes the speed as an int, while the properties controller
				// keeps the same value as a string.
				ControladorDeSom.getInstance().setVelocidadeTTS(
						Integer.parseInt(selecao));
				controladorDePropriedades.setVelocidadeTTS(selecao);
			}
		});

		return combo;
	}

	/**
	 * Returns the strings 1 through 10, with speed n at index n minus 1, which
	 * criarComboVelocidade relies on.
	 */
	public String[] criarArrayVelocidades() {
		String[] strings = new String[10];

		for (int i = 0; i < strings.length; i++) {
			strings[i] = Integer.toString((i + 1));
		}

		return strings;
	}

}
