/*
 * Standalone demo that builds a frame with two KMenu menus holding KMenuItem entries and two
 * KButton buttons, so the custom components can be tried by hand.
 */
package br.org.brilemex.dirce.swing;

import java.awt.FlowLayout;

import javax.swing.JFrame;
import javax.swing.JMenuBar;

public class TestSwingK {

	public static void main(String[] args) {
		JFrame jframe = new JFrame();
		jframe.setTitle("Teste do swing");
		
		JMenuBar menuBar = new JMenuBar();
		jframe.setJMenuBar(menuBar);
		KMenu kmenu = new KMenu();

		KMenuItem kmenuItem = new KMenuItem();
		kmenuItem.setText("Salvar");
		kmenu.add(kmenuItem);
		
		KMenuItem kmenuItem2 = new KMenuItem();
		kmenuItem2.setText("Abrir");
		kmenu.add(kmenuItem2);
		
		kmenu.setText("Arquivo");
		// The mnemonic lets Alt+A open the "Arquivo" menu, and 'j' does the same for "Ajuda".
		kmenu.setMnemonic('A');		
		menuBar.add(kmenu);
		
		KMenu kmenu2 = new KMenu();
		kmenu2.setText("Ajuda");
		kmenu2.setMnemonic('j');
		menuBar.add(kmenu2);
		
		// The variable is reused for a new item. The earlier "Abrir" item stays in the first menu.
		kmenuItem2 = new KMenuItem();
		kmenuItem2.setText("Help");
		kmenu2.add(kmenuItem2);
		
		jframe.setLayout(new FlowLayout(FlowLayout.CENTER));
		jframe.add(new KButton("Meu querido bot\ufffdo 1"));
		jframe.add(new KButton("algum texto qualquer"));
		// pack sizes the frame to the buttons' and menu bar's preferred sizes before it is shown.
		jframe.pack();
		jframe.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		jframe.setVisible(true);
	}

}
