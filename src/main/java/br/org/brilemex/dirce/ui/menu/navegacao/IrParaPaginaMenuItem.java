package br.org.brilemex.dirce.ui.menu.navegacao;

import br.org.brilemex.dirce.swing.KMenuItem;
import br.org.brilemex.dirce.ui.dialogo.IrParaPaginaDialogo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

public class IrParaPaginaMenuItem extends KMenuItem {

	private static final long serialVersionUID = 5021401241573289337L;

	public IrParaPaginaMenuItem() {
		super();
		setText("Ir para a página ...");
		setEnabled(false);
		addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Nothing from the click reaches the dialog.
				IrParaPaginaDialogo.run();
			}
		});
		setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_I,
				KeyEvent.CTRL_MASK));
	}

}
