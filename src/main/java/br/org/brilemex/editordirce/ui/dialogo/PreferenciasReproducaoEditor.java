/*
 * Builds the playback-options panel. Each row is a control whose starting state is read from the
 * editor property controller singleton. Its listener writes every change back there. For interface
 * sound, TTS speed and TTS voice, the change also goes live to the sound controller. Rows are
 * stacked in one GridBagLayout panel through the shared constraints object, whose gridy is
 * advanced after every add. Because of that, the order of the creation calls in the constructor
 * sets the on-screen order.
 */
package br.org.brilemex.editordirce.ui.dialogo;

import br.org.brilemex.audio.EspeakSapi;
import br.org.brilemex.dirce.controle.ControladorDeSom;
import br.org.brilemex.dirce.swing.KCheckBox;
import br.org.brilemex.dirce.swing.KComboBox;
import br.org.brilemex.dirce.swing.KLabel;
import br.org.brilemex.editordirce.controle.ControladorDePropriedadesEditor;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JPanel;

public class PreferenciasReproducaoEditor extends JPanel {
	
	private static final long serialVersionUID = 4295623218146963757L;
	/**
	 * Singleton fetched once at construction; every listener below reads and writes preferences
	 * through this one reference.
	 */
	private ControladorDePropriedadesEditor controladorDePropriedades = ControladorDePropriedadesEditor.getInstance();
	private JPanel painelPrincipal;
	/**
	 * Shared, mutable placement state: gridx stays 0 and gridy always points at the next free row,
	 * so each row method must add with it and then increment gridy.
	 */
	private GridBagConstraints constraints;
	
	/**
	 * Cria a aba de opções de reprodução. Nesse diálogo o usuário define as preferências de 
	 * reprodução.
	 * Além disso, define a opção de sincronizar ou não o texto com a navegação 
	 * no navegador.
	 */
	public PreferenciasReproducaoEditor() {
		// A left-aligned FlowLayout keeps the grid panel at its preferred size in the top-left
		// instead of stretching it over the dialog.
		super( new FlowLayout( FlowLayout.LEFT ) );		
		
		setName( "Op\u00e7\u00f5es de reprodu\u00e7\u00e3o" );
				
		//PARA POR TUDO NO MOLDE ESQUERDO!
		constraints = new GridBagConstraints();
		// HORIZONTAL fill widens every row in the single column to the width of the widest row, so
		// checkboxes and combo rows line up on the left.
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.gridx = 0;
		constraints.gridy = 0;	
		constraints.anchor = GridBagConstraints.NORTH;
		
		painelPrincipal = new JPanel( new GridBagLayout() );
		
		final KCheckBox checkBoxMute = new KCheckBox( "Som da interface" );
		// The initial state comes from the sound controller, not from the properties. It is set
		// before the listener is attached, so building the panel never triggers a write.
		if( ControladorDeSom.getInstance().isFalarInterface() ) {
			checkBoxMute.setSelected( true );
		}

		checkBoxMute.addItemListener( new ItemListener() {
			@Override
			public void itemStateChanged( ItemEvent evento ) {
				// Each toggle updates two places: the live sound controller flag and the persisted
				// property, which is stored as the text "sim" or "nao".
				if( checkBoxMute.isSelected() ) {
					ControladorDeSom.getInstance().setFalarInterface( true);
					controladorDePropriedades.setTocarSomInterface( "sim" );
				} else {
					ControladorDeSom.getInstance().setFalarInterface( false );
					controladorDePropriedades.setTocarSomInterface( "nao" );
				}
				
			}
		});
		
		painelPrincipal.add( checkBoxMute, constraints );		
		// Without this increment the next row would be placed in the same grid cell and overlap
		// the checkbox.
		constraints.gridy++;

		// The call order here is the top-to-bottom order of the rows, because each method consumes
		// the current gridy.
		criarOpcaoSincronizar();
		criarOpcaoFalarLineNumber();
		criarOpcaoFalarNote();
		criarOpcaoFalarNoteReference();
		criarOpcaoFalarAnnotation();
		criarOpcaoFalarNumeroPagina();
		criarOpcaoProcuderNote();
		criarOpcaoSideBar();
		criarVelocidadeTTS();
		criarComboVoz();
		
		add( painelPrincipal );
	}
	
	/**
	 * Adds one row holding a label and the speed combo side by side; the combo brings its own
	 * listener from criarComboVelocidade.
	 */
	private void criarVelocidadeTTS() {
		JPanel velocidadeTTSPanel = new JPanel( new FlowLayout( FlowLayout.LEFT ) );
		KLabel lblVelocidadeTTS = new KLabel( "Velocidade do TTS: ");
        final KComboBox velocidadeTTSCombo = criarComboVelocidade();
        velocidadeTTSPanel.add( lblVelocidadeTTS );
        velocidadeTTSPanel.add( velocidadeTTSCombo );
		painelPrincipal.add( velocidadeTTSPanel, constraints );
		constraints.gridy++;
    }

	private void criarOpcaoSincronizar() {
		JPanel opcaoSincPanel = new JPanel( new GridLayout( 0, 1 ) );
		final KCheckBox kCheckBox = new KCheckBox( "Sincronizar navega\u00e7\u00e3o com texto" );
		
		// The state is loaded before the listener is added, so the initial setSelected does not
		// write the same value back.
		kCheckBox.setSelected( controladorDePropriedades.getSincronizarTextoComNavegacao());
		kCheckBox.addItemListener( new ItemListener() {
			@Override
			public void itemStateChanged( ItemEvent e ) {
				if( kCheckBox.isSelected() ) {
					controladorDePropriedades.setSincronizarTextoComNavegacao( true );	
				} else {
					controladorDePropriedades.setSincronizarTextoComNavegacao( false );
				}
			}
		});
		opcaoSincPanel.add( kCheckBox );
		painelPrincipal.add( opcaoSincPanel, constraints );		
		constraints.gridy++;
	}
	
	private void criarComboVoz() {
		// If the speech engine reports no voice list, the method returns without adding a row or
		// advancing gridy. Since it is the last row, no gap is left.
		EspeakSapi espeakSapi = ControladorDeSom.getInstance().getEspeak();
		if(espeakSapi.getVozes() == null) {
			return;
		}
		JPanel jPanel = new JPanel( new FlowLayout( FlowLayout.LEFT ) );
		
		final KComboBox combo = new KComboBox(espeakSapi.getVozes());
		// The persisted default voice is preselected before the listener is attached, so opening
		// the panel does not re-apply or re-save the voice.
		combo.setSelectedItem(controladorDePropriedades.getVozPadrao());
		combo.addActionListener( new ActionListener() {
			@Override
            public void actionPerformed( ActionEvent e ) {
	            // The chosen voice is applied to the sound controller first and then saved as the
	            // new default.
	            String selecao = combo.getSelectedItem().toString();
	            ControladorDeSom.getInstance().setVoz(selecao);
				controladorDePropriedades.setVozPadrao( selecao );
            }
		});
		
		KLabel lblLabel = new KLabel("Voz do TTS: ");
		
		jPanel.add(lblLabel);
		jPanel.add( combo );
		painelPrincipal.add( jPanel, constraints );		
		constraints.gridy++;
	}

	/**
	 * When no speed is stored, the default is 5. A stored value is parsed as an integer, so
	 * non-numeric text throws NumberFormatException. It is expected to lie in 1 to 10, and the
	 * combo index is value minus 1. For example, "7" selects index 6, whose item is "7".
	 */
	private KComboBox criarComboVelocidade() {
		int velocidadePersistida = 5;
		if(controladorDePropriedades.getVelocidadeTTS() != null) {
			velocidadePersistida = Integer.parseInt(controladorDePropriedades.getVelocidadeTTS());
		}
			
		final KComboBox combo = new KComboBox(criarArrayVelocidades());
		combo.setSelectedIndex(velocidadePersistida - 1);
		combo.addActionListener( new ActionListener() {
			@Override
            public void actionPerformed( ActionEvent e ) {
	            String selecao = combo.getSelectedItem().toString();
	            // Items are always the digit strings "1" to "10", so this parse succeeds. The
	            // sound controller receives the int, while the properties keep the string.
	            ControladorDeSom.getInstance().setVelocidadeTTS(Integer.parseInt(selecao));
				controladorDePropriedades.setVelocidadeTTS( selecao );
            }
		});
		
		return combo;
	}
	
	/**
	 * Returns a fresh 10-element array where index i holds the text of i + 1. That gives "1" to
	 * "10", which matches the minus-1 index mapping used when preselecting.
	 */
	public String[] criarArrayVelocidades() {
		String[] strings = new String[10];
		for( int i = 0; i < strings.length; i ++ ) {
			strings[ i ] = Integer.toString( i + 1 );
		}
		return strings;
	}
	
	
	/**
	 * Same pattern as the other reading checkboxes: a boolean is read from the controller's
	 * getSmilCustomTest() object, and the listener writes isSelected() back to it.
	 */
	private void criarOpcaoSideBar() {
		JPanel opcaoSincPanel = new JPanel( new GridLayout( 0, 1 ) );
		final KCheckBox kCheckBox = new KCheckBox( "Ler barra lateral" );
		
		kCheckBox.setSelected( controladorDePropriedades.getSmilCustomTest().getOptionalSidebar());
		kCheckBox.addItemListener( new ItemListener() {
			@Override
			public void itemStateChanged( ItemEvent e ) {
				// getSmilCustomTest() is called again on each change, so the flag lands on
				// whatever object the controller returns at that moment.
				controladorDePropriedades.getSmilCustomTest().setOptionalSidebar(kCheckBox.isSelected());
			}
		});
		opcaoSincPanel.add( kCheckBox );
		painelPrincipal.add( opcaoSincPanel, constraints );		
		constraints.gridy++;
	}
	
	/**
	 * Row that toggles the producer-note flag in the same object, with the same read-then-listen
	 * order.
	 */
	private void criarOpcaoProcuderNote() {
		JPanel opcaoSincPanel = new JPanel( new GridLayout( 0, 1 ) );
		final KCheckBox kCheckBox = new KCheckBox( "Ler notas do produtor" );
		
		kCheckBox.setSelected( controladorDePropriedades.getSmilCustomTest().getOptionalProducerNote());
		kCheckBox.addItemListener( new ItemListener() {
			@Override
			public void itemStateChanged( ItemEvent e ) {
				controladorDePropriedades.getSmilCustomTest().setOptionalProducerNote(kCheckBox.isSelected());
			}
		});
		opcaoSincPanel.add( kCheckBox );
		painelPrincipal.add( opcaoSincPanel, constraints );		
		constraints.gridy++;
	}
	
	/**
	 * Row that toggles the annotation flag; the listener passes the checkbox state straight
	 * through, so both selecting and clearing are saved.
	 */
	private void criarOpcaoFalarAnnotation() {
		JPanel opcaoSincPanel = new JPanel( new GridLayout( 0, 1 ) );
		final KCheckBox kCheckBox = new KCheckBox( "Ler anota\u00e7\u00f5es" );
		
		kCheckBox.setSelected( controladorDePropriedades.getSmilCustomTest().getAnnotation());
		kCheckBox.addItemListener( new ItemListener() {
			@Override
			public void itemStateChanged( ItemEvent e ) {
				controladorDePropriedades.getSmilCustomTest().setAnnotation(kCheckBox.isSelected());
			}
		});
		opcaoSincPanel.add( kCheckBox );
		painelPrincipal.add( opcaoSincPanel, constraints );		
		constraints.gridy++;
	}
	
	/**
	 * Row that toggles the note-reference flag.
	 */
	private void criarOpcaoFalarNoteReference() {
		JPanel opcaoSincPanel = new JPanel( new GridLayout( 0, 1 ) );
		final KCheckBox kCheckBox = new KCheckBox( "Ler marcas de refer\u00eancia" );
		
		kCheckBox.setSelected( controladorDePropriedades.getSmilCustomTest().getNoteReference());
		kCheckBox.addItemListener( new ItemListener() {
			@Override
			public void itemStateChanged( ItemEvent e ) {
				controladorDePropriedades.getSmilCustomTest().setNoteReference(kCheckBox.isSelected());
			}
		});
		opcaoSincPanel.add( kCheckBox );
		painelPrincipal.add( opcaoSincPanel, constraints );		
		constraints.gridy++;
	}
	
	/**
	 * Row that toggles the note flag.
	 */
	private void criarOpcaoFalarNote() {
		JPanel opcaoSincPanel = new JPanel( new GridLayout( 0, 1 ) );
		final KCheckBox kCheckBox = new KCheckBox( "Ler notas de rodap\u00e9" );
		
		kCheckBox.setSelected( controladorDePropriedades.getSmilCustomTest().getNote());
		kCheckBox.addItemListener( new ItemListener() {
			@Override
			public void itemStateChanged( ItemEvent e ) {
				controladorDePropriedades.getSmilCustomTest().setNote(kCheckBox.isSelected());
			}
		});
		opcaoSincPanel.add( kCheckBox );
		painelPrincipal.add( opcaoSincPanel, constraints );		
		constraints.gridy++;
	}
	
	/**
	 * Row that toggles the line-number flag.
	 */
	private void criarOpcaoFalarLineNumber() {
		JPanel opcaoSincPanel = new JPanel( new GridLayout( 0, 1 ) );
		final KCheckBox kCheckBox = new KCheckBox( "Ler n\u00famero da linha" );
		
		kCheckBox.setSelected( controladorDePropriedades.getSmilCustomTest().getLineNumber());
		kCheckBox.addItemListener( new ItemListener() {
			@Override
			public void itemStateChanged( ItemEvent e ) {
				controladorDePropriedades.getSmilCustomTest().setLineNumber(kCheckBox.isSelected());
			}
		});
		opcaoSincPanel.add( kCheckBox );
		painelPrincipal.add( opcaoSincPanel, constraints );		
		constraints.gridy++;
	}
	
	/**
	 * Row that toggles the page-number flag; it is added after the annotation row and before the
	 * producer-note row.
	 */
	private void criarOpcaoFalarNumeroPagina() {
		JPanel opcaoSincPanel = new JPanel( new GridLayout( 0, 1 ) );
		final KCheckBox kCheckBox = new KCheckBox( "Ler n\u00famero da p\u00e1gina" );
		
		kCheckBox.setSelected( controladorDePropriedades.getSmilCustomTest().getPageNumber());
		kCheckBox.addItemListener( new ItemListener() {
			@Override
			public void itemStateChanged( ItemEvent e ) {
				controladorDePropriedades.getSmilCustomTest().setPageNumber(kCheckBox.isSelected());
			}
		});
		opcaoSincPanel.add( kCheckBox );
		painelPrincipal.add( opcaoSincPanel, constraints );		
		constraints.gridy++;
	}
	
}
