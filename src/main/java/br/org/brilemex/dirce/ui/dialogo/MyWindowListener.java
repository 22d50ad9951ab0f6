package br.org.brilemex.dirce.ui.dialogo;

import br.org.brilemex.dirce.controle.ControladorDeSom;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * On close runs the dialog's own close actions and resumes the book the dialog paused. One
 * instance serves every SuperDialogo, so the dialog is taken from the event.
 */
public class MyWindowListener extends WindowAdapter {
	/**
	 * Keeps nothing: the handlers take the dialog from the event, since one instance serves all.
	 */
	public void setSuperDialogo(SuperDialogo superDialogo) {
	}

	/**
	 * The close box fires windowClosing; dispose() fires only windowClosed. The listener removes
	 * itself, so a dialog is handled once.
	 */
	@Override
	public void windowClosing(WindowEvent e) {
		fechou((SuperDialogo) e.getWindow());
	}

	@Override
	public void windowClosed(WindowEvent e) {
		fechou((SuperDialogo) e.getWindow());
	}

	private void fechou(SuperDialogo dialogo) {
		SuperDialogo.chamaAcoesCloseWindowSpec(dialogo);
		SuperDialogo.removerListener(dialogo);
		ControladorDeSom controladorDeSom = ControladorDeSom.getInstance();
		// Only a book still paused is resumed; a dialog button may have resumed or stopped it.
		if (dialogo.getEstadoDoLivroOriginal() == ControladorDeSom.TOCANDO
				&& controladorDeSom.getEstadoLivro() == ControladorDeSom.PAUSADO) {
			controladorDeSom.play();
		}
	}
}
