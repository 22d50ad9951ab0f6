/*
 * Lets the user manage the library's search folders and the books found in them. The constructor
 * copies the controller's folder and book lists into two list models, builds the panels and shows
 * the dialog modally. From then on, each button edits a model and the controller together, so the
 * two stay in step. Adding a folder, or pressing "Atualizar lista", calls atualizarLista, which
 * scans in the background and applies the results on the event thread. The lists, models and
 * controller are static, so they are shared by every instance and are replaced in place by
 * apagarListas.
 */
package br.org.brilemex.dirce.ui.dialogo;

import br.org.brilemex.dirce.Dirce;
import br.org.brilemex.dirce.controle.ControladorDeBiblioteca;
import br.org.brilemex.dirce.swing.KButton;
import br.org.brilemex.dirce.swing.KFileChooser;
import br.org.brilemex.dirce.swing.KLabel;
import br.org.brilemex.dirce.swing.KList;
import br.org.brilemex.dirce.swing.KOptionPane;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.SoftBevelBorder;

public class BibliotecaDialogo extends SuperDialogo {

	private static final long serialVersionUID = 1L;
	/**
	 * These are static, so the worker in atualizarLista and the listeners reach whichever models
	 * the dialog currently shows, even after apagarListas or a full rescan swaps in new ones.
	 */
	private static KList jListDeLivrosEncontrados;
	private static KList JListDePastasDeBusca;
	private static DefaultListModel modelLivrosEncontrados;
	private static DefaultListModel modelDePastasDeBusca;

	private static ControladorDeBiblioteca biblioteca;

	public BibliotecaDialogo() {
		biblioteca = ControladorDeBiblioteca.getInstance();
		SoftBevelBorder sbb = new SoftBevelBorder(SoftBevelBorder.RAISED);
		EmptyBorder eb = new EmptyBorder(5, 5, 5, 5);
		this.setLayout(new BorderLayout(0, 0));

		// Filled from the controller's saved lists, so the dialog opens without rescanning any
		// folder.
		modelLivrosEncontrados = new DefaultListModel();
		ArrayList<String> caminhos = biblioteca.getLivrosBibliotecaList();
		for (String livro : caminhos) {
			modelLivrosEncontrados.addElement(livro);
		}
		jListDeLivrosEncontrados = new KList(modelLivrosEncontrados);

		modelDePastasDeBusca = new DefaultListModel();
		caminhos = biblioteca.getPastasBibliotecaList();
		for (String pasta : caminhos) {
			modelDePastasDeBusca.addElement(pasta);
		}
		JListDePastasDeBusca = new KList(modelDePastasDeBusca);

		// :::::::::::::::::::: Panel dos livros ::::::::::::::::::::

		KLabel livroLabel = new KLabel("Livros na biblioteca: ");
		livroLabel.setPreferredSize(new Dimension(140, 20));
		JPanel auxLivroLabel = new JPanel();
		auxLivroLabel.setLayout(new FlowLayout(FlowLayout.LEFT));
		auxLivroLabel.setPreferredSize(new Dimension(400, 30));
		auxLivroLabel.setMaximumSize(new Dimension(400, 30));
		auxLivroLabel.setMinimumSize(new Dimension(400, 30));
		auxLivroLabel.add(livroLabel);

		KLabel pastaLabel = new KLabel("Pastas de busca: ");
		pastaLabel.setPreferredSize(new Dimension(120, 20));
		JPanel auxPastaLabel = new JPanel();
		auxPastaLabel.setLayout(new FlowLayout(FlowLayout.LEFT));
		auxPastaLabel.setPreferredSize(new Dimension(400, 30));
		auxPastaLabel.setMaximumSize(new Dimension(400, 30));
		auxPastaLabel.setMinimumSize(new Dimension(400, 30));
		auxPastaLabel.add(pastaLabel);

		JPanel listsPanel = new JPanel();

		listsPanel.setLayout(new BoxLayout(listsPanel, BoxLayout.Y_AXIS));
		listsPanel.setBorder(new CompoundBorder(sbb, eb));

		listsPanel.add(auxLivroLabel);
		JScrollPane jSp1 = new JScrollPane(jListDeLivrosEncontrados);
		jSp1.setPreferredSize(new Dimension(400, 140));
		jSp1.setMaximumSize(new Dimension(400, 140));
		jSp1.setMinimumSize(new Dimension(400, 140));

		JScrollPane jSp2 = new JScrollPane(JListDePastasDeBusca);
		jSp2.setPreferredSize(new Dimension(400, 140));
		jSp2.setMaximumSize(new Dimension(400, 140));
		jSp2.setMinimumSize(new Dimension(400, 140));

		listsPanel.add(jSp1);
		listsPanel.add(auxPastaLabel);
		listsPanel.add(jSp2);

		// :::::::::::::::::::::::::: Botões ::::::::::::::::::::::::

		JPanel botoesPanelExterno = new JPanel();
		botoesPanelExterno.setPreferredSize(new Dimension(200, 200));
		botoesPanelExterno.setMaximumSize(new Dimension(200, 200));
		botoesPanelExterno.setMinimumSize(new Dimension(200, 200));

		botoesPanelExterno.setLayout(new BoxLayout(botoesPanelExterno, BoxLayout.Y_AXIS));
		botoesPanelExterno.setBorder(BorderFactory.createLineBorder(Color.black));
		botoesPanelExterno.setBorder(new CompoundBorder(sbb, eb));

		KButton addPastaDeBusca = new KButton("Adicionar pasta");
		addPastaDeBusca.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				File file = KFileChooser.escolherPasta();
				if (file != null) {
					// As pastas são guardadas sempre terminando com o separador
					if (!file.getAbsolutePath().endsWith(File.separatorChar + "")) {
						if (!modelDePastasDeBusca.contains(file.getAbsolutePath() + File.separatorChar)) {
							modelDePastasDeBusca.addElement(file.getAbsolutePath() + File.separatorChar);
							biblioteca.addPastaBaseBiblioteca(file.getAbsolutePath() + File.separatorChar);
						}
					} else {
						if (!modelDePastasDeBusca.contains(file.getAbsolutePath())) {
							modelDePastasDeBusca.addElement(file.getAbsolutePath());
							biblioteca.addPastaBaseBiblioteca(file.getAbsolutePath());
						}
					}
					// Passes the path without the separator; the check in atualizarLista accepts
					// either form. The scan runs even when the folder was already listed, and
					// books already shown are not added twice.
					atualizarLista(file.getAbsolutePath());
				}
			}
		});

		KButton delPastaDeBusca = new KButton("Apagar pasta");
		delPastaDeBusca.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// Each selected folder is removed from the view and from the controller's folders.
				// The controller then gets the folder together with the book model shown in the
				// list, for that folder's books.
				Object[] toDel = JListDePastasDeBusca.getSelectedValues();
				for (int i = 0; i < toDel.length; i++) {
					modelDePastasDeBusca.removeElement(toDel[i]);
					biblioteca.removerPastaBaseBiblioteca((String) toDel[i]);
					biblioteca.removerLivrosDaPasta((String) toDel[i], modelLivrosEncontrados);
				}
			}

		});

		KButton atualizar = new KButton("Atualizar lista");
		atualizar.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// A null path makes atualizarLista empty both book lists and rescan every folder
				// in the model.
				atualizarLista(null);
			}
		});

		KButton apagarTodas = new KButton("Remover todas");
		apagarTodas.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {

				int ok = KOptionPane.showConfirmDialog(Dirce.getMainFrame(),
						"Tem certeza que deseja remover todas as \npastas de busca da biblioteca?",
						"Remover todas as pastas", JOptionPane.YES_NO_OPTION);
				if (ok == JOptionPane.YES_OPTION) {
					// Runs only after an explicit YES; answering No or closing the confirm leaves
					// the folders untouched.
					apagarListas();
				}

			}
		});

		KButton delLivro = new KButton("Apagar livro");
		delLivro.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// Each selected book is removed from the model and from the controller, and the
				// list is bound to the model again after every removal.
				Object[] toDel = jListDeLivrosEncontrados.getSelectedValues();
				for (int i = 0; i < toDel.length; i++) {
					modelLivrosEncontrados.removeElement(toDel[i]);
					biblioteca.removerLivroBiblioteca((String) toDel[i]);
					jListDeLivrosEncontrados.setModel2(modelLivrosEncontrados);
				}
			}

		});

		JPanel botoesPanelLivro = new JPanel(new GridLayout(0, 1, 2, 10));
		botoesPanelLivro.add(delLivro);
		botoesPanelLivro.add(atualizar);

		JPanel botoesPanelPasta = new JPanel(new GridLayout(0, 1, 2, 10));
		botoesPanelPasta.add(addPastaDeBusca);
		botoesPanelPasta.add(delPastaDeBusca);
		botoesPanelPasta.add(apagarTodas);

		// ............ Montar ..............

		botoesPanelExterno.add(Box.createVerticalStrut(50));

		botoesPanelExterno.add(botoesPanelLivro);

		botoesPanelExterno.add(Box.createVerticalStrut(80));

		botoesPanelExterno.add(botoesPanelPasta);

		botoesPanelExterno.add(Box.createVerticalStrut(20));

		JPanel ajudaPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		ajudaPanel.setPreferredSize(new Dimension(600, 40));
		/* Configura o texto de ajuda */
		String texto = "<html>Para adicionar livros a sua biblioteca, adicione as pastas onde eles serão procurados.</html>";
		KLabel textoAjuda = new KLabel(texto);
		ajudaPanel.add(textoAjuda);

		// ::::::::::::::::::::::::: Montagem final da dialog ::::::::::::::::::::::::::::

		this.add(ajudaPanel, BorderLayout.NORTH);
		this.add(listsPanel, BorderLayout.WEST);
		this.add(botoesPanelExterno, BorderLayout.CENTER);

		this.setTitle("Gerenciar biblioteca");
		this.setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
		this.setPreferredSize(new Dimension(600, 400));
		this.setResizable(false);
		this.pack();
		this.setLocationRelativeTo(Dirce.getMainFrame());

		this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		this.setVisible(true);
	}

	/**
	 * Scans for books on a new thread so the caller returns at once; the wait cursor shows while
	 * it runs. With a null path the whole book list is rebuilt from every search folder. Otherwise
	 * only the given folder is scanned, and its books are appended. Only the scans run on that
	 * thread: the models and the library lists change on the event thread, in order, and a folder
	 * removed from the list while it was scanned adds no books.
	 */
	public void atualizarLista(String path) {
		Thread t = new Thread(new Runnable() {

			@Override
			public void run() {
				// The wait cursor is set from the worker thread. The matching reset is in the last
				// event-thread task posted below.
				BibliotecaDialogo.this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
				File file;
				if (path == null) {
					// A snapshot of the folders, taken before scanning, so the loop walks a fixed
					// array even if folders are added or removed meanwhile.
					final Object[] pastas = modelDePastasDeBusca.toArray();
					// This task is posted before any result task, and the event queue runs tasks
					// in the order they are posted. So the book model and the controller's book
					// list are emptied before any scanned book is added.
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							modelLivrosEncontrados = new DefaultListModel();
							jListDeLivrosEncontrados.setModel(modelLivrosEncontrados);

							biblioteca.reiniciarLivrosBiblioteca();
						}
					});
					for (int i = 0; i < pastas.length; i++) {
						file = new File((String) pastas[i]);

						// The directory scan, the slow part, runs here, off the event thread.
						final ArrayList<File> listFile = ControladorDeBiblioteca.buscarLivrosNoDiretorio(file);

						final Object pasta = pastas[i];
						SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								// Each folder's result is checked again on the event thread. If
								// "/dados/a/" was removed while its scan ran, its task returns
								// without adding anything.
								if (!modelDePastasDeBusca.contains(pasta)) {
									return;
								}
								for (File arquivo : listFile) {
									// Duplicates are skipped, so a book reached from two
									// overlapping folders is listed and stored once.
									if (!modelLivrosEncontrados.contains(arquivo.getAbsolutePath())) {
										modelLivrosEncontrados.addElement(arquivo.getAbsolutePath());
										biblioteca.addLivroBiblioteca(arquivo.getAbsolutePath());
									}
								}
							}
						});

					}

				} else {
					file = new File(path);

					final ArrayList<File> listFile = ControladorDeBiblioteca.buscarLivrosNoDiretorio(file);

					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							// Accepts both forms because the add button passes the path without
							// the trailing separator, while the model may hold it with one. For
							// example, path "/dados/livros" matches a stored "/dados/livros/".
							if (!modelDePastasDeBusca.contains(path) && !modelDePastasDeBusca.contains(path + File.separatorChar)) {
								return;
							}
							for (File arquivo : listFile) {
								if (!modelLivrosEncontrados.contains(arquivo.getAbsolutePath())) {
									modelLivrosEncontrados.addElement(arquivo.getAbsolutePath());
									biblioteca.addLivroBiblioteca(arquivo.getAbsolutePath());
								}
							}
						}
					});

				}
				// Posted last, so it runs after every result task. It binds the list again,
				// restores the cursor and rebuilds the main frame's library tree once the lists
				// are final.
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						jListDeLivrosEncontrados.setModel2(modelLivrosEncontrados);
						BibliotecaDialogo.this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
						Dirce.getMainFrame().getNavegacaoBiblioteca().reiniciarArvore();
					}
				});
			}
		});
		t.start();

	}

	private void apagarListas() {
		// Fresh models are bound instead of clearing the old ones. Result tasks still pending from
		// a scan find their folder missing from the new, empty folder model and add nothing.
		modelDePastasDeBusca = new DefaultListModel();
		JListDePastasDeBusca.setModel(modelDePastasDeBusca);

		modelLivrosEncontrados = new DefaultListModel();
		jListDeLivrosEncontrados.setModel(modelLivrosEncontrados);

		// Empties the controller's folders and books so its state matches the emptied views.
		biblioteca.reiniciarPastasBaseBiblioteca();
		biblioteca.reiniciarLivrosBiblioteca();
	}

	/**
	 * Rebuilds the main frame's library tree when SuperDialogo runs this window-closing hook, so
	 * the tree shows the folders and books edited here.
	 */
	@Override
	protected void acoesCloseWindowSpec() {
		Dirce.getMainFrame().getNavegacaoBiblioteca().reiniciarArvore();
	}

}
