/*
 * Standalone launcher that shows a TextoPainel in an 800x600 window, loads an HTML file by a path
 * relative to the working directory, and exits when closed.
 */
package br.org.brilemex.dirce.ui;

import java.awt.BorderLayout;
import java.io.File;

import javax.swing.JFrame;

public class TestTextoPainel {

	public static void main(String[] args) {
		TextoPainel textoPainel = new TextoPainel();
		JFrame jFrame = new JFrame();
		jFrame.setLayout(new BorderLayout());
		jFrame.add(textoPainel);
		textoPainel.setPage(new File("CD/around_w/around.html"));
		jFrame.setSize(800,600);
		jFrame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		jFrame.setVisible(true);
	}

}
