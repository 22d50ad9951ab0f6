/*
 * Menu item, bound to Alt+3, that marks a page. When the timeline editor reports a marked region,
 * it first asks whether that audio should go with the page. The answer decides the boolean passed
 * to the page-marking action.
 */
package br.org.brilemex.editordirce.ui.menu.marcacao;

import br.org.brilemex.dirce.swing.KMenuItem;
import br.org.brilemex.dirce.swing.KOptionPane;
import br.org.brilemex.editordirce.EditorDirce;
import br.org.brilemex.editordirce.acao.MarcarPaginaAcao;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

/**
 * Marca uma página, opcionalmente com o áudio selecionado na linha do tempo.
 */
@SuppressWarnings("serial")
public class MarcarPaginaMenuItem extends KMenuItem {
	
	/**
	 * Marca uma página, opcionalmente com o áudio selecionado na linha do tempo.
	 */
	public MarcarPaginaMenuItem() {
		setText("Marcar Página");
		setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_3, InputEvent.ALT_MASK));
		addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Without a marked timeline region no question is asked, and the page is marked
				// without audio.
				if(EditorDirce.getMainFrameEditor().getTimeLineEditor().isMarcado()){
					// Three choices are offered so the user can back out entirely as well as
					// choose with or without audio.
					int opcao = KOptionPane.showConfirmDialog(EditorDirce.getMainFrameEditor(),"Deseja marcar a página com o áudio selecionado na linha do tempo?","Marcar Página",JOptionPane.YES_NO_CANCEL_OPTION);
					// YES passes true to attach the selected audio, and NO passes false. Any other
					// result, such as cancel, matches neither branch, so no action is created.
					if(opcao == JOptionPane.YES_OPTION){
						new MarcarPaginaAcao(true);
					}else if(opcao == JOptionPane.NO_OPTION){
						new MarcarPaginaAcao(false);
					}
				}else{
					new MarcarPaginaAcao(false);
				}
			}
		});
	}
	
}
