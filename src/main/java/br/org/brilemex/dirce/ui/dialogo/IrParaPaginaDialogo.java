/*
 * A modal dialog that picks a page number and asks the navigation controller to play it. A spinner
 * bounded from 1 to the total page count starts at the current page. The "Tocar" button, or Enter
 * in the spinner's text field, calls tocar, which closes the dialog and sends the typed text on.
 * Keys pressed on the label move focus, or a digit, to the spinner.
 */
package br.org.brilemex.dirce.ui.dialogo;

import br.org.brilemex.dirce.Dirce;
import br.org.brilemex.dirce.controle.ControladorDeNavegacao;
import br.org.brilemex.dirce.swing.KButton;
import br.org.brilemex.dirce.swing.KLabel;
import br.org.brilemex.dirce.swing.KSpinner;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JPanel;
import javax.swing.JSpinner;

public class IrParaPaginaDialogo extends SuperDialogo {

	private static final long serialVersionUID = -753431354106359919L;

	/**
	 * It is assigned after the label's listener is created, but that listener reads it only on key
	 * events, which arrive once the dialog is shown.
	 */
	private KSpinner spin;

	public IrParaPaginaDialogo() {
		this.setLayout(new GridLayout(2, 0));
		this.setModalityType(Dialog.ModalityType.APPLICATION_MODAL);

		this.setTitle("Ir para a página");

		KLabel lblTitulo = new KLabel("Selecione a página: ");
		// Keyboard shortcuts on the label. Arrow keys move focus into the spinner's text field. A
		// digit key sets the spinner to that single digit (7 selects page 7) and then moves focus
		// there so typing can go on. The digit is taken on keyTyped, the keystroke's last event, so
		// that it does not reach the text field a second time.
		lblTitulo.addKeyListener(new KeyListener() {

			@Override
			public void keyTyped(KeyEvent e) {
				if (Character.isDigit(e.getKeyChar())) {
					try {
						int pagina = Integer.parseInt(e.getKeyChar() + "");
						spin.setValue(pagina);
						((JSpinner.DefaultEditor) spin.getEditor()).getTextField().requestFocusInWindow();
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			}

			@Override
			public void keyReleased(KeyEvent e) {
			}

			@Override
			public void keyPressed(KeyEvent e) {
				int code = e.getKeyCode();
				if (code == KeyEvent.VK_RIGHT || code == KeyEvent.VK_LEFT || code == KeyEvent.VK_UP
						|| code == KeyEvent.VK_DOWN) {
					((JSpinner.DefaultEditor) spin.getEditor()).getTextField().requestFocusInWindow();
				}
			}
		});
		lblTitulo.setPreferredSize(new Dimension(150, 25));

		// Starts at the current page and steps by 1 within 1 to the page total. For example, page
		// 3 of 10 opens showing 3, and the arrows stop at 1 and 10.
		spin = new KSpinner(ControladorDeNavegacao.getInstance().getPaginaAtual(), 1,
				ControladorDeNavegacao.getInstance().getTotalDePaginas(), 1);
		spin.setPreferredSize(new Dimension(50, 25));
		((JSpinner.DefaultEditor) spin.getEditor()).getTextField().addKeyListener(new KeyListener() {

			@Override
			public void keyTyped(KeyEvent e) {
			}

			@Override
			public void keyReleased(KeyEvent e) {
			}

			@Override
			public void keyPressed(KeyEvent e) {
				// Enter in the text field plays the page at once, without tabbing to the button.
				if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					tocar();
				}
			}
		});

		JPanel containerSpin = new JPanel(new FlowLayout(FlowLayout.CENTER));
		containerSpin.add(spin);

		KButton btnTocar = new KButton("  Tocar  ");
		btnTocar.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				tocar();
			}
		});
		JPanel containerBtnTocar = new JPanel();
		containerBtnTocar.add(btnTocar);

		JPanel painelDeCima = new JPanel();
		painelDeCima.add(lblTitulo);
		painelDeCima.add(containerSpin);

		JPanel painelDeBaixo = new JPanel();
		painelDeBaixo.add(btnTocar);

		this.add(painelDeCima);
		this.add(painelDeBaixo);

		this.pack();
		this.setResizable(false);
		this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		this.setLocationRelativeTo(Dirce.getMainFrame());

		// With application modality this call blocks until the dialog is disposed, so the
		// constructor and run return only after the dialog closes.
		this.setVisible(true);
	}

	public static void run() {
		new IrParaPaginaDialogo();
	}

	private void tocar() {
		dispose();
		// Reads the editor's raw text rather than the spinner value, so a number still being typed
		// and not yet committed is what gets sent. Typing "12" and then Enter sends "12".
		String pagina = ((JSpinner.DefaultEditor) spin.getEditor()).getTextField().getText();
		ControladorDeNavegacao.getInstance().tocarPagina(pagina);
	}

}
