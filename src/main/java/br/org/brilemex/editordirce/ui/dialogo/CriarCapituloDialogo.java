/*
 * Collects a chapter title in a small always-on-top dialog and, on Enter or the Criar button,
 * hands it to CriarCapituloAcao, with a parent node when one was given to the constructor. The
 * checkbox mirrors the "marcarCapituloComAudio" property. It is read from
 * ControladorDePropriedadesEditor when the dialog is built and written back on every toggle, and
 * acoesCloseWindowSpec saves the properties when the window closes. When the box is ticked,
 * creation also requires a marked selection in the timeline editor.
 */
package br.org.brilemex.editordirce.ui.dialogo;

import br.org.brilemex.dirce.modelo.XmlTreeNode;
import br.org.brilemex.dirce.swing.KButton;
import br.org.brilemex.dirce.swing.KCheckBox;
import br.org.brilemex.dirce.swing.KLabel;
import br.org.brilemex.dirce.swing.KOptionPane;
import br.org.brilemex.dirce.swing.KTextField;
import br.org.brilemex.editordirce.EditorDirce;
import br.org.brilemex.editordirce.acao.CriarCapituloAcao;
import br.org.brilemex.editordirce.controle.ControladorDePropriedadesEditor;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JDialog;
import javax.swing.JPanel;

public class CriarCapituloDialogo extends SuperDialogoEditor {
	
	KTextField nomeCapitulo;
	KCheckBox checkBox;
	
	CriarCapituloDialogo frame;
	
	/**
	 * Stays null when the no-argument constructor is used, and criarCapitulo then builds the
	 * action without a parent node.
	 */
	XmlTreeNode noPai = null;
	public CriarCapituloDialogo(XmlTreeNode no) {
		noPai = no;
		iniciar();
		
	}
	public CriarCapituloDialogo() {
		iniciar();
	}
	private void iniciar(){
		setTitle("Criar capítulo");
		setLayout(new BorderLayout());
		setAlwaysOnTop(true);
		frame = this;
		JPanel panel = new JPanel(new BorderLayout());
		KLabel texto = new KLabel("<html><br>Título do capítulo<br></html>");
		
		
		JPanel panelCampos = new JPanel(new BorderLayout());
		// Starts as a single space, so an untouched field trims to empty and criarCapitulo rejects
		// it.
		nomeCapitulo = new KTextField(" ",30);
		nomeCapitulo.addKeyListener(new KeyListener() {
			
			public void keyTyped(KeyEvent e) {
			}
			
			public void keyReleased(KeyEvent e) {
			}
			
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER){
					criarCapitulo();
					
				}
				
			}
		});
		checkBox = new KCheckBox("Criar o capítulo com o áudio selecionado na linha do tempo?");
		// Only the exact value "sim" ticks the box. Any other stored value leaves it unticked.
		String opcao = ControladorDePropriedadesEditor.getInstance().getPropriedade("marcarCapituloComAudio");
		if(opcao.equals("sim"))
			checkBox.setSelected(true);
		else
			checkBox.setSelected(false);
		
		checkBox.addActionListener(new ActionListener() {
			
			public void actionPerformed(ActionEvent e) {
				if(checkBox.isSelected())
					ControladorDePropriedadesEditor.getInstance().setPropriedade("marcarCapituloComAudio", "sim");
				else
					ControladorDePropriedadesEditor.getInstance().setPropriedade("marcarCapituloComAudio", "nao");
			}
		});
		
		JPanel panelBotoes = new JPanel();
		KButton btnCriar = new KButton("Criar"); 
		
		btnCriar.addActionListener(new ActionListener() {
			
			public void actionPerformed(ActionEvent e) {
				criarCapitulo();		
			}			
		});
		
		KButton btnCancelar = new KButton("Cancelar");
		btnCancelar.addActionListener(new ActionListener() {
			
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		
		
		panelCampos.add(nomeCapitulo,BorderLayout.NORTH);
		panelCampos.add(checkBox,BorderLayout.CENTER);
		panelBotoes.add(btnCriar);
		panelBotoes.add(btnCancelar);
		panel.add(texto,BorderLayout.NORTH);
		panel.add(panelCampos,BorderLayout.CENTER);
		panel.add(panelBotoes,BorderLayout.SOUTH);
		setMinimumSize(new Dimension(200, 100));
		add(panel);
		pack();		
		nomeCapitulo.requestFocusInWindow();
		setResizable(false);
		setLocationRelativeTo(EditorDirce.getMainFrameEditor());
		setVisible(true);
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
	}
	
	/**
	 * Checks run in a fixed order: the timeline mark (only when the box is ticked), then a blank
	 * name, then the action itself. On any failure a message is shown and the dialog stays open so
	 * the user can correct the input.
	 */
	public void criarCapitulo(){
		if(checkBox.isSelected()){
			if(!EditorDirce.getMainFrameEditor().getTimeLineEditor().isMarcado()){
				KOptionPane.showMessageDialog(frame, "Por favor Selecione o áudio correspondente ao título!");
				return;
			}
		}
		
			String nome = nomeCapitulo.getText();
			// A name of "   " trims to length 0, so it goes to the "write the title" message
			// instead of the action.
			if( nome!= null && nome.trim().length()>0 ){
				try{				
					 if (noPai == null)
						 new CriarCapituloAcao(nome, checkBox.isSelected());
					 else
						 new CriarCapituloAcao(nome, checkBox.isSelected(),noPai);
					 // Reached only when the action constructor returns normally. An
					 // IllegalArgumentException skips it and is reported as a duplicate chapter
					 // name.
					 dispose();
				 }catch(IllegalArgumentException ex){
					KOptionPane.showMessageDialog(frame, "Já existe um capitulo de mesmo nome no projeto, tente outro!");			
				} 
				
			}else{
				
				KOptionPane.showMessageDialog(frame, "Por favor escreva o nome do título!");
			}	
		
	}
	
	
	@Override
	protected void acoesCloseWindowSpec() {
		// Persists the checkbox choice that the listener stored in the shared properties.
		ControladorDePropriedadesEditor.getInstance().salvarPropriedades();
		
	}
	

}
