package br.org.brilemex.editordirce;

import static br.org.brilemex.editordirce.Usuario.*;
import static org.junit.jupiter.api.Assertions.assertEquals;

import br.org.brilemex.dirce.Dirce;
import br.org.brilemex.dirce.controle.ControladorDeNavegacao;
import br.org.brilemex.dirce.controle.ControladorDeSom;
import br.org.brilemex.dirce.modelo.Atomo;

import com.sun.org.apache.xpath.internal.XPathAPI;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Ida e volta: o livro que o editor salva abre no leitor Dirce e toca um capítulo depois do outro.
 */
public class LivroDoEditorNoDirceTest {

	private static File pasta;

	@BeforeAll
	static void iniciar(@TempDir File dir) {
		pasta = Usuario.iniciarEditor(dir);
	}

	@Test
	public void livroSalvoPeloEditorAbreNoDirceETocaCapituloPorCapitulo() throws Exception {
		File projeto = livroDeDoisCapitulos(pasta);

		// Fechado o editor, o leitor começa sem a janela nem o navegador dele, como num programa novo.
		naEdt(() -> {
			tela().dispose();
			return null;
		});
		EditorDirce.mainFrameEditor = null;
		Field navegador = ControladorDeNavegacao.class.getDeclaredField("instance");
		navegador.setAccessible(true);
		navegador.set(null, null);

		Dirce.iniciar();
		Dirce.abrirLivro(new File(projeto, "livro.opf"));
		esperar(() -> ControladorDeNavegacao.getInstance().getNcxRootNode() != null);
		menu(Dirce.getMainFrame(), "Reprodução", "Tocar início do livro");

		// cada trecho tocado: o capítulo (navLabel) e o início do clipe
		List<String> tocados = new ArrayList<String>();
		long fim = System.currentTimeMillis() + 30000;
		while (tocados.size() < 2 && System.currentTimeMillis() < fim) {
			Thread.sleep(20);
			Atomo atomo;
			try {
				atomo = ControladorDeNavegacao.getInstance().getAtomoAtual();
			} catch (IndexOutOfBoundsException trocandoDeSmil) {
				continue;
			}
			String tocado = XPathAPI.selectSingleNode(atomo.getNavPoint(), "navLabel/text").getTextContent() + " "
					+ atomo.getSrcAudio() + " " + atomo.getClipBeginAudio();
			if (atomo.getSrcAudio() != null && !tocados.contains(tocado))
				tocados.add(tocado);
		}
		assertEquals(List.of("Um audio/fala.mp3 0", "Dois audio/fala.mp3 1000"), tocados);
		ControladorDeSom.getInstance().parar();
	}
}
