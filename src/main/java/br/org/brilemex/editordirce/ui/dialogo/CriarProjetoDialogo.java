/*
 * Builds a "Novo Projeto" form with three fields: book title, working folder and destination path.
 * When Criar Projeto is clicked, it passes the three texts to EditorDirce.criarNovoProjeto. One
 * constructor fills the fields after montarDialogo creates them, and the other keeps the defaults
 * ("Sem título", "SemNome" and the user's home directory). Any exception during creation produces
 * a generic error message, and the dialog is disposed whether creation succeeded or not.
 */
package br.org.brilemex.editordirce.ui.dialogo;

import br.org.brilemex.dirce.swing.KButton;
import br.org.brilemex.dirce.swing.KFileChooser;
import br.org.brilemex.dirce.swing.KTextField;
import br.org.brilemex.editordirce.EditorDirce;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

/**
 * O dialogo de criar novo projeto
 */
public class CriarProjetoDialogo extends SuperDialogoEditor {

	/**
	 * These fields are static, so every montarDialogo call replaces them. The listeners read whichever
	 * fields the latest dialog created.
	 */
	private static KTextField caminho;
	private static KTextField tituloLivro;
	private static KTextField nameSpace;

	/**
	 * montarDialogo must run first because it creates the fields whose text is overwritten here.
	 */
	public CriarProjetoDialogo(String nomeLivro, String nameSpace,
			String caminho) {
		montarDialogo();
		CriarProjetoDialogo.caminho.setText(caminho);
		tituloLivro.setText(nomeLivro);
		CriarProjetoDialogo.nameSpace.setText(nameSpace);
		this.setVisible(true);
	}

	public CriarProjetoDialogo() {
		montarDialogo();
		this.setVisible(true);

	}

	/**
	 * Creates the static fields, lays out and packs the window, and centres it on the main editor
	 * frame. It does not show the dialog; each constructor calls setVisible afterwards.
	 */
	public void montarDialogo() {
		this.setTitle("Novo Projeto");
		this.setLayout(new BorderLayout());

		// Zero columns lets GridLayout size by rows only, so the three titled panels stack
		// vertically in the order they are added.
		JPanel painelCentral = new JPanel(new GridLayout(3, 0));

		JPanel jPanelTitulo = new JPanel(new FlowLayout(FlowLayout.LEFT));
		jPanelTitulo.setBorder(BorderFactory.createTitledBorder(BorderFactory
				.createLineBorder(Color.BLACK), "Título do livro",
				TitledBorder.LEFT, TitledBorder.TOP));
		tituloLivro = new KTextField("Título do livro", 39, "Sem título");
		tituloLivro.setPreferredSize(new Dimension(0, 25));
		jPanelTitulo.add(tituloLivro);
		painelCentral.add(jPanelTitulo);

		JPanel painelPasta = new JPanel(new FlowLayout(FlowLayout.LEFT));
		painelPasta.setBorder(BorderFactory.createTitledBorder(BorderFactory
				.createLineBorder(Color.BLACK), "Pasta de trabalho",
				TitledBorder.LEFT, TitledBorder.TOP));
		nameSpace = new KTextField("Pasta de trabalho", 39, "SemNome");
		nameSpace.setPreferredSize(new Dimension(0, 25));
		painelPasta.add(nameSpace, BorderLayout.CENTER);
		painelCentral.add(painelPasta);

		JPanel painelSalvarEm = new JPanel(new FlowLayout(FlowLayout.CENTER));
		painelSalvarEm.setBorder(BorderFactory.createTitledBorder(BorderFactory
				.createLineBorder(Color.BLACK), "Salvar em",
				TitledBorder.LEFT, TitledBorder.TOP));
		// Defaults to the JVM's user.home system property until the user types or picks another
		// folder.
		caminho = new KTextField("Salvar em", 30, System
				.getProperty("user.home"));
		caminho.setPreferredSize(new Dimension(0, 25));

		KButton procurar = new KButton("procurar...");
		procurar.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				// If the chooser returns null, the current path text is left unchanged.
				File file = KFileChooser.escolherPasta();
				if (file != null) {
					caminho.setText(file.getAbsolutePath());
				}

			}
		});

		painelSalvarEm.add(caminho);
		painelSalvarEm.add(procurar);

		painelCentral.add(painelSalvarEm);

		KButton btnCancelar = new KButton("Cancelar");
		btnCancelar.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				dispose();

			}
		});

		KButton btnCriar = new KButton("Criar Projeto");
		btnCriar.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				// The title, folder and path are read at click time, so text the user edited or
				// picked with procurar is what gets passed.
				try {
					EditorDirce.criarNovoProjeto(tituloLivro.getText(),
							nameSpace.getText(), caminho.getText());
				} catch (Exception ex) {
					// Every exception type is reduced to the same message, shown over the main
					// editor frame.
					JOptionPane.showMessageDialog(EditorDirce
							.getMainFrameEditor(),
							"Ocorreu um erro ao criar o projeto.");
				}
				// Runs after both the success and the error branch, so a failed creation still
				// closes the form.
				dispose();
			}
		});

		JPanel painelBotoes = new JPanel(new FlowLayout(FlowLayout.CENTER));
		painelBotoes.add(btnCriar);
		painelBotoes.add(btnCancelar);

		this.add(painelCentral, BorderLayout.CENTER);
		this.add(painelBotoes, BorderLayout.SOUTH);
		this.setMinimumSize(new Dimension(400, 200));
		this.setResizable(false);
		this.pack();
		this.setLocationRelativeTo(EditorDirce.getMainFrameEditor());
	}

}
