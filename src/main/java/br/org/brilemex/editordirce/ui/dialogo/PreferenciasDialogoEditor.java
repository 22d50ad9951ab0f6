/*
 * Shows a modal Preferências dialog with Reprodução and Edição tabs. The panels on those tabs edit
 * settings held by ControladorDePropriedadesEditor, and closing the window saves those properties
 * to storage.
 */
package br.org.brilemex.editordirce.ui.dialogo;

import br.org.brilemex.dirce.swing.KTabbedPane;
import br.org.brilemex.editordirce.EditorDirce;
import br.org.brilemex.editordirce.controle.ControladorDePropriedadesEditor;

import java.awt.Dialog;
import java.awt.Dimension;

import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * O dialogo de preferencias
 * 
 */
public class PreferenciasDialogoEditor extends SuperDialogoEditor {

	private static final long serialVersionUID = 1L;

	public PreferenciasDialogoEditor() {
		KTabbedPane opcoes = new KTabbedPane("Opções");
		opcoes.setName("Opções");

		JPanel abaDeReproducao = new PreferenciasReproducaoEditor();
		JPanel abaEdicao = new PreferenciasEdicaoEditor();
		// The tab caption comes from addTab below ("Edição"), not from this component name.
		abaEdicao.setName("Visualização");
		opcoes
				.addTab("Reprodução", null, abaDeReproducao,
						"Opções de reprodução");
		opcoes.addTab("Edição", null, abaEdicao, "Opções de edição");
		add(opcoes);
		setTitle("Preferências");
		// Because the dialog is application-modal and setVisible(true) is the last call, the
		// constructor blocks until the dialog is closed.
		setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
		// A zero minimum height lets pack choose the height, while the width never drops below
		// 400.
		setMinimumSize(new Dimension(400, 0));
		pack();
		setLocationRelativeTo(EditorDirce.getMainFrameEditor());
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		setResizable(false);
		setVisible(true);
		
	}
	
	@Override
	protected void acoesCloseWindowSpec() {
		// Preference changes are already applied to the controller as each control changes. This
		// call persists them.
		ControladorDePropriedadesEditor.getInstance().salvarPropriedades();
	}
}
