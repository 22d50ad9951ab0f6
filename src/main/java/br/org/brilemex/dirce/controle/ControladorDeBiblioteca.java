package br.org.brilemex.dirce.controle;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.DefaultListModel;

/**
 * Singleton that holds the base folders and the book paths of the library. Both lists stay null
 * until a reiniciar or set method runs, and the add and remove methods do nothing while they are
 * null.
 */
public class ControladorDeBiblioteca {

	private static ControladorDeBiblioteca instance;
	private static ArrayList<File> biblioteca;
	private ArrayList<String> livrosBibliotecaList;
	private ArrayList<String> pastasBibliotecaList;

	private ControladorDeBiblioteca() {
		biblioteca = new ArrayList<File>();
		// The constructor registers itself, so getInstance only has to call new.
		instance = this;
	}

	/**
	 * Procura os livros (arquivos .opf ou ncc.html) na pasta informada e em suas subpastas.
	 * 
	 * @param file
	 *            A {@code File} com o caminho do diretório onde começa a busca.
	 * @return Uma {@code ArrayList<File>} com todos os arquivos livros na pasta e subpastas
	 */
	public static synchronized ArrayList<File> buscarLivrosNoDiretorio(File file) {
		// Each search starts a new static list, so results never build up across calls, and a list
		// returned earlier is not changed by a later search. Searches from two threads take turns,
		// so neither fills the other's list.
		biblioteca = new ArrayList<File>();
		buscaReal(file);
		return biblioteca;
	}

	/**
	 * Executa recursivamente a ação de procura dos arquivos livros dentro das pastas e tratando subpastas também.
	 * Pastas ocultas são ignoradas.
	 * @param file o caminho inicial.
	 */
	private static void buscaReal(File file) {
		if (!file.getAbsolutePath().endsWith(File.separatorChar + "")) {
			file = new File(file.getAbsolutePath() + File.separatorChar);
		}
		File[] files = file.listFiles();
		// listFiles gives null for a path that is not a readable directory, so the search just
		// stops at that path.
		if (files == null)
			return;

		for (int i = 0; i < files.length; i++) {
			// Only hidden directories are skipped. Hidden files still reach the name test.
			if (files[i].isDirectory() && !files[i].isHidden()) {
				buscaReal(files[i]);
			} else {
				// The ".opf" test is case sensitive but "ncc.html" is not, so "NCC.HTML" is found
				// and "BOOK.OPF" is not.
				if (files[i].getName().endsWith(".opf")
						|| files[i].getName().toLowerCase().endsWith("ncc.html")) {
					biblioteca.add(files[i]);
				}
			}
		}
	}

	/**
	 * Implementação do singleton.
	 * @return a instância única do controlador de biblioteca do Dirce.
	 */
	public static ControladorDeBiblioteca getInstance() {

		if (instance == null) {
			new ControladorDeBiblioteca();
		}

		return instance;

	}

	/**
	 * Adiciona uma nova pasta onde se procurarão arquivos para a biblioteca.
	 * @param pathPasta o caminho da pasta a ser adicionada.
	 */
	public void addPastaBaseBiblioteca(String pathPasta) {
		if (pastasBibliotecaList != null) {
			pastasBibliotecaList.add(pathPasta);
		}
	}

	/**
	 * Remove a pasta especificada da listagem das pastas que serão a base para uma busca de livros a serem
	 * indexados na biblioteca.
	 * 
	 * @param pathPasta A {@code String} com o caminho da pasta a ser tirada da listagem para procura dos livros.
	 */
	public void removerPastaBaseBiblioteca(String pathPasta) {
		if (pastasBibliotecaList != null) {
			pastasBibliotecaList.remove(pathPasta);
		}
	}

	public void reiniciarPastasBaseBiblioteca() {
		pastasBibliotecaList = new ArrayList<String>();
	}

	public void reiniciarLivrosBiblioteca() {
		livrosBibliotecaList = new ArrayList<String>();
	}

	/**
	 * Remove os livros da remoção da pasta. Antes ele verifica se a pasta que está sendo removida não está dentro de
	 * outra pasta que está acima na hierárquia. Neste caso nenhum livro é removido.
	 * 
	 * @param pathPasta
	 *        A {@code String} com o caminho da pasta a ser removida da pasta base pra procura e também seus livros da
	 *        biblioteca.
	 * @param modelLivrosEncontrados
	 *        O {@code DefaultListModel} que deve ser atualizado com a ausência dos livros removidos.
	 */
	public void removerLivrosDaPasta(String pathPasta, DefaultListModel modelLivrosEncontrados) {
		boolean inclusa = false;
		boolean haOutraPasta = false;
		ArrayList<String> apagarEstes = new ArrayList<String>();

		// This is a plain string prefix test. If the removed folder lies under a base folder still
		// listed, no book is removed.
		for (String pasta : getPastasBibliotecaList()) {
			if (pathPasta.startsWith(pasta)) {
				inclusa = true;
			}
		}

		if (!inclusa) {
			for (String livro : getLivrosBibliotecaList()) {
				for (String pasta : getPastasBibliotecaList()) {
					if (pathPasta.startsWith(pasta)) {
						haOutraPasta = true;
					}

					// A book whose path starts with any remaining base folder is kept, because
					// that folder still covers it.
					if (livro.startsWith(pasta)) {
						haOutraPasta = true;
					}
				}
				if (livro.startsWith(pathPasta) && !haOutraPasta) {

					modelLivrosEncontrados.removeElement(livro);
					apagarEstes.add(livro);
				}
				haOutraPasta = false;
			}
		}
		// Books are removed after the loop, so the list is not changed while it is being iterated.
		removerLivroBiblioteca(apagarEstes);
	}

	public void addLivroBiblioteca(String pathLivro) {
		if (livrosBibliotecaList != null) {
			livrosBibliotecaList.add(pathLivro);
		}
	}

	public void removerLivroBiblioteca(String pathLivro) {
		if (livrosBibliotecaList != null) {
			livrosBibliotecaList.remove(pathLivro);
		}
	}

	public void removerLivroBiblioteca(ArrayList<String> livros) {
		if (livrosBibliotecaList != null) {
			livrosBibliotecaList.removeAll(livros);
		}
	}

	public void setLivrosBibliotecaList(ArrayList<String> livros) {
		this.livrosBibliotecaList = livros;

	}

	public void setPastasBibliotecaList(ArrayList<String> pastas) {
		this.pastasBibliotecaList = pastas;
	}

	public ArrayList<String> getPastasBibliotecaList() {
		return this.pastasBibliotecaList;
	}

	public ArrayList<String> getLivrosBibliotecaList() {
		return this.livrosBibliotecaList;
	}

}
