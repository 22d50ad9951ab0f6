package br.org.brilemex.dirce.modelo;

/**
 * Um arquivo aberto recentemente: caminho e titulo, qualquer um pode ser null.
 */
public class Recente {

	private final String path;
	private final String titulo;

	public Recente(String path, String titulo) {
		this.path = path;
		this.titulo = titulo;
	}

	public String getPath() {
		return path;
	}

	public String getTitulo() {
		return titulo;
	}
}
