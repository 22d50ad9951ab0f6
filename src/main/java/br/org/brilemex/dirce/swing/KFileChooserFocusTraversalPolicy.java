package br.org.brilemex.dirce.swing;

import java.awt.Component;
import java.awt.Container;
import java.awt.FocusTraversalPolicy;
import java.util.Vector;

/**
 * Tab cycles through the given order and then the current file button of the list, so the list
 * takes one Tab stop however many files it shows.
 */
public class KFileChooserFocusTraversalPolicy extends FocusTraversalPolicy {
	private Vector<Component> order = new Vector<Component>();
	private Component btnArquivo;

	public void setOrder(Vector<Component> order) {
		this.order = order;
	}

	/**
	 * The list's stop: the file button last chosen, or the label of an empty folder.
	 */
	public void setBtnArquivo(Component btnArquivo) {
		this.btnArquivo = btnArquivo;
	}

	private Vector<Component> ciclo() {
		Vector<Component> ciclo = new Vector<Component>(order);
		if (btnArquivo != null)
			ciclo.add(btnArquivo);
		return ciclo;
	}

	/**
	 * A component outside the cycle is followed by the first one.
	 */
	@Override
	public Component getComponentAfter(Container raiz, Component atual) {
		Vector<Component> ciclo = ciclo();
		return ciclo.get((ciclo.indexOf(atual) + 1) % ciclo.size());
	}

	/**
	 * A component outside the cycle is preceded by the last one.
	 */
	@Override
	public Component getComponentBefore(Container raiz, Component atual) {
		Vector<Component> ciclo = ciclo();
		int i = ciclo.indexOf(atual);
		return ciclo.get((i <= 0 ? ciclo.size() : i) - 1);
	}

	@Override
	public Component getFirstComponent(Container raiz) {
		return order.firstElement();
	}

	@Override
	public Component getLastComponent(Container raiz) {
		return ciclo().lastElement();
	}

	@Override
	public Component getDefaultComponent(Container raiz) {
		return order.firstElement();
	}
}
