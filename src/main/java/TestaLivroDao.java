/*
 * Loads every book that LivroDao finds under a fixed directory and prints its outline to standard
 * output. For each book it prints the title, then each chapter's title, id and href, then each
 * page id, then the source and clip begin and end of every paragraph on that page. Any exception
 * ends the run with its stack trace.
 */
import br.org.brilemex.dirce.dao.LivroDao;
import br.org.brilemex.dirce.modelo.Capitulo;
import br.org.brilemex.dirce.modelo.Livro;
import br.org.brilemex.dirce.modelo.Pagina;
import br.org.brilemex.dirce.modelo.Paragrafo;

import java.util.List;

public class TestaLivroDao {
	public static void main(String[] args) {

		try{
			LivroDao livroDao =new LivroDao("C:\\workspace3.4\\Dirce\\CD");
			List<Livro> lista = livroDao.list();
			for(Livro livro : lista){
				System.out.println(livro.getTitulo());
				for (Capitulo capitulo : livro.getCapitulo()) {
					System.out.println("--> capitulo.titulo = "+capitulo.getTitulo());
					System.out.println("--> capitulo.id = "+capitulo.getId());
					System.out.println("--> capitulo.href = "+capitulo.getHref());
					// A chapter with no page list prints only its header lines.
					if(capitulo.getListaDePaginas() != null){
						for(Pagina pagina : capitulo.getListaDePaginas()){
							System.out.println("----> capitulo.pagina.id = "+pagina.getId());
							for(Paragrafo paragrafo : pagina.getListaDeParagrafos()){
								System.out.print("------> paragrafo = "+paragrafo.getSrc());							
								System.out.print(" begin = "+paragrafo.getClipBegin());							
								System.out.print(" end = "+paragrafo.getClipEnd());															
								System.out.println();
							}
						}
					}
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
}
