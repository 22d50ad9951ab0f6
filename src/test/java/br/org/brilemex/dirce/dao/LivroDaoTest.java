package br.org.brilemex.dirce.dao;

import static org.junit.jupiter.api.Assertions.assertEquals;

import br.org.brilemex.dirce.modelo.Livro;
import br.org.brilemex.dirce.modelo.Paragrafo;

import java.io.File;

import org.junit.jupiter.api.Test;

public class LivroDaoTest {

	@Test
	public void listLeCapitulosPaginasEClipesDoNcc() throws Exception {
		File ncc = new File(getClass().getResource("/daisy2/ncc.html").toURI());
		Livro livro = new LivroDao(ncc.getParent() + File.separator).list().get(0);
		assertEquals("Livro Dois", livro.getTitulo());
		// no ncc, o link do primeiro h1 e do primeiro span vem entre espaços
		assertEquals("Capítulo Um", livro.getCapitulo().get(0).getTitulo());
		assertEquals(2, livro.getPagina().size());
		// a página 1 é o par pg1 de cap1.smil: npt=0.4s a npt=0.80s
		Paragrafo clipe = livro.getPagina().get(0).getListaDeParagrafos().get(0);
		assertEquals(400L, clipe.getClipBegin());
		assertEquals(800L, clipe.getClipEnd());
	}
}
