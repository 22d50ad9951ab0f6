/*
 * Tree that, when focused, makes sure a row is selected and passes that node's string to
 * ControladorDeSom.tocarSomInterfaceGrafica.
 */
package br.org.brilemex.dirce.swing;

import br.org.brilemex.dirce.controle.ControladorDeSom;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeModel;

public class KTree extends JTree{
	public KTree(DefaultTreeModel dtm) {
		super(dtm);
		this.addFocusListener(new FocusListener() {
			
			@Override
			public void focusLost(FocusEvent arg0) {
				
			}
			
			@Override
			public void focusGained(FocusEvent arg0) {
				// Selecting row 0 gives getSelectionPath a value below. If the tree has no rows,
				// the path stays null.
				if(getSelectionCount()==0)
					setSelectionRow(0);
				ControladorDeSom.getInstance().tocarSomInterfaceGrafica(getSelectionPath().getLastPathComponent().toString());
			}
		});
	}

}
