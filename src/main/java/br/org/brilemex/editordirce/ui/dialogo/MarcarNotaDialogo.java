/*
 * Asks for a note type and, on Criar, runs MarcarNotaAcao on the navigation point currently loaded
 * in the editor panel, then closes itself. The two combo entries map to the element names "note"
 * and "prodnote".
 */
package br.org.brilemex.editordirce.ui.dialogo;

import br.org.brilemex.dirce.swing.KButton;
import br.org.brilemex.dirce.swing.KComboBox;
import br.org.brilemex.dirce.swing.KLabel;
import br.org.brilemex.editordirce.EditorDirce;
import br.org.brilemex.editordirce.acao.MarcarNotaAcao;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;
import javax.swing.JPanel;

public class MarcarNotaDialogo extends SuperDialogoEditor  {
	KComboBox combo;
	MarcarNotaDialogo frame;
	public MarcarNotaDialogo() {
		
		
		setTitle("Marcar Nota");
		setLayout(new BorderLayout());
		frame = this;
		
		JPanel primeiroPainel = new JPanel();
		KLabel texto = new KLabel("Escolha o tipo de nota:");
		// Index 0 must stay "Nota", because the Criar listener maps index 0 to "note" and every
		// other index to "prodnote".
		String[] tiposDeNota = new String[]{"Nota","Nota do produtor"};
		combo = new KComboBox(tiposDeNota);
		
		primeiroPainel.add(texto);
		primeiroPainel.add(combo);
		
		JPanel painelBotao = new JPanel();
		KButton btn = new KButton("Criar");
		btn.addActionListener(new ActionListener() {
			
			public void actionPerformed(ActionEvent e) {
				// The nav point is fetched when the button is clicked, not when the dialog opens,
				// so it reflects whatever is loaded at that moment.
				if(combo.getSelectedIndex()==0)
					new MarcarNotaAcao(EditorDirce.getMainFrameEditor().getPainelDeEditores().getNavPointCarregado(), "note");
				else
					new MarcarNotaAcao(EditorDirce.getMainFrameEditor().getPainelDeEditores().getNavPointCarregado(), "prodnote");
				dispose();
				
			}
		});
		KButton btnCancelar = new KButton("Cancelar");
		btnCancelar.addActionListener(new ActionListener() {
			
			public void actionPerformed(ActionEvent e) {
				dispose();
				
			}
		});
		
		painelBotao.add(btn);
		painelBotao.add(btnCancelar);
		
		this.setMinimumSize(new Dimension(200, 100));
		add(primeiroPainel);
		add(painelBotao,BorderLayout.SOUTH);
		pack();		
		setResizable(false);
		setLocationRelativeTo(EditorDirce.getMainFrameEditor());
		setVisible(true);
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

		
	}
	
	
	 @Override
	protected void acoesCloseWindowSpec() {
		 // Adds no close behaviour of its own beyond the superclass's.
		 super.acoesCloseWindowSpec();
		
	}
			
}
