/*
 * Tabbed pane that registers a KFocusListener on itself and returns the selected tab component's
 * name as its spoken text.
 */
package br.org.brilemex.dirce.swing;

import javax.swing.JTabbedPane;

public class KTabbedPane extends JTabbedPane implements KComponenteParaTTS{
	
	public KTabbedPane(){
		super();
		new KFocusListener(this);
	}
	
	public KTabbedPane(String texto){
		super();
		new KFocusListener(this);
	}

	@Override
	public String getTextoParaFalar() {
		// This uses the component's name, not the tab title, so it is null if no name was set.
		return getSelectedComponent().getName();
	}

}
