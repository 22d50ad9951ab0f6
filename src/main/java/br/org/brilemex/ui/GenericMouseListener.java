package br.org.brilemex.ui;

import java.awt.Toolkit;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Timer;

/**
 * Separa o clique simples do duplo: o simples so e entregue depois do intervalo de clique duplo,
 * e nao e entregue quando o duplo vem.
 */
public abstract class GenericMouseListener extends MouseAdapter {

	private Timer timer;

	public abstract void mouseSingleClick(MouseEvent e);

	public abstract void mouseDoubleClick(MouseEvent e);

	@Override
	public void mouseClicked(final MouseEvent e) {
		if (timer != null) {
			timer.stop();
		}
		if (e.getClickCount() >= 2) {
			timer = null;
			mouseDoubleClick(e);
		} else {
			Object intervalo = Toolkit.getDefaultToolkit().getDesktopProperty("awt.multiClickInterval");
			timer = new Timer(intervalo instanceof Integer ? (Integer) intervalo : 500, ev -> mouseSingleClick(e));
			timer.setRepeats(false);
			timer.start();
		}
	}
}
