package br.org.brilemex.editordirce.ui.dialogo;

import br.org.brilemex.dirce.controle.ControladorDeSom;
import br.org.brilemex.editordirce.controle.ControladorDeNavegacaoEditor;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import org.apache.log4j.Logger;

/**
 * Listener único dos SuperDialogoEditor. Ao fechar um diálogo executa suas ações de fechamento,
 * se desliga dele e retoma a pré-visualização que o diálogo pausou.
 */
public class MyWindowListenerEditor extends WindowAdapter {

	private static Logger logger = Logger.getLogger(MyWindowListenerEditor.class);

	/**
	 * Não guarda o diálogo: a mesma instância serve a todos, e o evento traz a janela.
	 */
	public void setSuperDialogo(SuperDialogoEditor superDialogo) {
	}

	@Override
	public void windowClosing(WindowEvent e) {
		fechar(e);
	}

	/**
	 * dispose() (ESC) dispara só windowClosed; depois de windowClosing o listener já saiu.
	 */
	@Override
	public void windowClosed(WindowEvent e) {
		fechar(e);
	}

	private void fechar(WindowEvent e) {
		SuperDialogoEditor dialogo = (SuperDialogoEditor) e.getWindow();
		SuperDialogoEditor.chamaAcoesCloseWindowSpec(dialogo);
		SuperDialogoEditor.removerListener(dialogo);
		if (dialogo.getEstadoDoLivroOriginal() == ControladorDeSom.TOCANDO) {
			try {
				ControladorDeNavegacaoEditor.getInstanceEditor().tocar();
			} catch (Exception ex) {
				logger.error("Erro ao retomar a pré-visualização", ex);
			}
		}
	}
}
