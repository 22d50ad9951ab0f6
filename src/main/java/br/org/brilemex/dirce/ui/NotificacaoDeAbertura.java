/*
 * Shows one shared borderless dialog with the title "Carregando..." and an indeterminate progress
 * bar while something loads. The static initializer builds the dialog once, the first time the
 * class is used. Every call to mostrarNotificacao or fecharNotificacao then shows or hides that
 * same instance. Each show re-centres it on the given parent, and it is kept above other windows.
 */
package br.org.brilemex.dirce.ui;

import br.org.brilemex.dirce.Dirce;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

public class NotificacaoDeAbertura {

	private static JDialog frameNotificacao;
	private static JProgressBar progress = new JProgressBar();

	static {
		progress.setIndeterminate(true);
		progress.setPreferredSize(new Dimension(150,20));
		
		JPanel panel = new JPanel();
		panel.setBackground(Color.WHITE);
		panel.setBorder(BorderFactory.createTitledBorder("Carregando..."));
		panel.add(progress);				
		JPanel painelExterno = new JPanel();
		painelExterno.setBackground(Color.WHITE);
		painelExterno.setBorder(BorderFactory.createLineBorder((new Color(200, 221, 242,255))));
		painelExterno.add(panel);
		
		frameNotificacao = new JDialog();
		frameNotificacao.setUndecorated(true);
		
		frameNotificacao.add(painelExterno);
		frameNotificacao.pack();
		frameNotificacao.setLocationRelativeTo(Dirce.getMainFrame());
		frameNotificacao.setAlwaysOnTop(true);
		frameNotificacao.setResizable(false);		
	}

	public static void mostrarNotificacao(Component parent) {
		frameNotificacao.setLocationRelativeTo(parent);
		frameNotificacao.setVisible(true);		
	}

	public static void fecharNotificacao() {
		frameNotificacao.setVisible(false);	
	}
	
}
