/*
 * Menu item that calls ControladorDeNavegacao.tocarInicioDoLivro when clicked, with no accelerator
 * set here. Any exception the controller throws is logged with its stack trace and reported in a
 * dialog over the main frame.
 */
package br.org.brilemex.dirce.ui.menu.reproducao;

import br.org.brilemex.dirce.Dirce;
import br.org.brilemex.dirce.controle.ControladorDeNavegacao;
import br.org.brilemex.dirce.swing.KMenuItem;
import br.org.brilemex.dirce.swing.KOptionPane;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import org.apache.log4j.Logger;

public class InicioDoLivroMenuItem extends KMenuItem {

	private static final long serialVersionUID = -6312078958374059912L;

	/**
	 * One logger per class, shared by every instance of this item.
	 */
	static private Logger logger = Logger.getLogger(InicioDoLivroMenuItem.class);

	public InicioDoLivroMenuItem() {
		super();
		
		setText("Tocar início do livro"); //$NON-NLS-1$
		setSelected(true);

		addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
					ControladorDeNavegacao.getInstance().tocarInicioDoLivro();
				} catch (Exception e2) {
					logger.error("Erro: " + e2.getMessage(), e2); //$NON-NLS-1$
					KOptionPane.showMessageDialog(Dirce.getMainFrame(), "Erro: " + e2.getLocalizedMessage()); //$NON-NLS-1$
				}
			}
		});
	}
}
