/*
 * A serializable record of one book. It holds descriptive text (title, date, format, charset,
 * generator, author), the book's path, a page bookmark, the lists of pages and chapters, and
 * numeric metadata such as page counts and note totals. Only the path is given at construction.
 * Every other field stays null until its setter runs, including the Integer metadata, which is
 * boxed and so reads null rather than 0 until set. Getters hand back the stored references
 * directly, so a caller that changes a returned list changes the book's state.
 */
package br.org.brilemex.dirce.modelo;

import java.io.Serializable;
import java.util.List;

public class Livro implements Serializable {
	/**
	 * Fixed at 1, so Java serialization treats instances as compatible across changes to the
	 * fields. Changing this value makes previously serialized books fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	private String titulo;
	private String data;
	private String formato;
	private String charset;
	private String gerador;
	private String path;
	private String autor;
	/**
	 * Serialized along with the book, since MarcadorDePagina is Serializable.
	 */
	private MarcadorDePagina marcadorDePagina;
	/**
	 * Whatever list the caller passed is stored as is, null until setPagina runs. Its Pagina
	 * entries each carry their own paragraph list.
	 */
	private List<Pagina> pagina;
	private List<Capitulo> capitulo;

	// metadados
	private Integer numeroItensTocaveis;
	private Integer paginaInicial;
	private Integer niveisDeNavegabilidade;
	private Integer numeroMaxDePaginasNormais;
	private Integer numeroPaginasDeConteudo;
	private Integer numeroDePaginasEspeciais;
	private Integer sideBars;
	private Integer footNotes;
	private Integer prodNotes;
	/**
	 * Kept as text in whatever format the caller supplies. Nothing here parses or checks it.
	 */
	private String tempoTotal;

	/**
	 * The path is the only value required at creation; setPath can still replace it later.
	 */
	public Livro(String path) {
		this.path = path;
	}

	public String getCharset() {
		return charset;
	}

	public void setCharset(String charset) {
		this.charset = charset;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public Integer getNiveisDeNavegabilidade() {
		return niveisDeNavegabilidade;
	}

	public void setNiveisDeNavegabilidade(Integer niveisDeNavegabilidade) {
		this.niveisDeNavegabilidade = niveisDeNavegabilidade;
	}

	public Integer getFootNotes() {
		return footNotes;
	}

	public void setFootNotes(Integer footNotes) {
		this.footNotes = footNotes;
	}

	public String getFormato() {
		return formato;
	}

	public void setFormato(String formato) {
		this.formato = formato;
	}

	public String getGerador() {
		return gerador;
	}

	public void setGerador(String gerador) {
		this.gerador = gerador;
	}

	public Integer getNumeroMaxDePaginasNormais() {
		return numeroMaxDePaginasNormais;
	}

	public void setNumeroMaxDePaginasNormais(Integer numeroMaxDePaginasNormais) {
		this.numeroMaxDePaginasNormais = numeroMaxDePaginasNormais;
	}

	public Integer getPaginaInicial() {
		return paginaInicial;
	}

	public void setPaginaInicial(Integer paginaInicial) {
		this.paginaInicial = paginaInicial;
	}

	public Integer getNumeroPaginasDeConteudo() {
		return numeroPaginasDeConteudo;
	}

	public void setNumeroPaginasDeConteudo(Integer numeroPaginasDeConteudo) {
		this.numeroPaginasDeConteudo = numeroPaginasDeConteudo;
	}

	public Integer getNumeroDePaginasEspeciais() {
		return numeroDePaginasEspeciais;
	}

	public void setNumeroDePaginasEspeciais(Integer numeroDePaginasEspeciais) {
		this.numeroDePaginasEspeciais = numeroDePaginasEspeciais;
	}

	public Integer getProdNotes() {
		return prodNotes;
	}

	public void setProdNotes(Integer prodNotes) {
		this.prodNotes = prodNotes;
	}

	public Integer getSideBars() {
		return sideBars;
	}

	public void setSideBars(Integer sideBars) {
		this.sideBars = sideBars;
	}

	public String getTitulo() {
		return titulo;
	}

	public void setTitulo(String titulo) {
		this.titulo = titulo;
	}

	public Integer getNumeroItensTocaveis() {
		return numeroItensTocaveis;
	}

	public void setNumeroItensTocaveis(Integer numeroItensTocaveis) {
		this.numeroItensTocaveis = numeroItensTocaveis;
	}

	public String getTempoTotal() {
		return tempoTotal;
	}

	public void setTempoTotal(String tempoTotal) {
		this.tempoTotal = tempoTotal;
	}

	/**
	 * Returns the same list instance that was stored, not a copy, or null if none was set.
	 */
	public List<Pagina> getPagina() {
		return pagina;
	}

	public void setPagina(List<Pagina> pagina) {
		this.pagina = pagina;
	}

	public List<Capitulo> getCapitulo() {
		return capitulo;
	}

	public void setCapitulo(List<Capitulo> capitulo) {
		this.capitulo = capitulo;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getAutor() {
		return autor;
	}

	public MarcadorDePagina getMarcadorDePagina() {
		return marcadorDePagina;
	}

	public void setMarcadorDePagina(MarcadorDePagina marcadorDePagina) {
		this.marcadorDePagina = marcadorDePagina;
	}

	public void setAutor(String autor) {
		this.autor = autor;

	}
}
