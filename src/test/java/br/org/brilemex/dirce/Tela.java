package br.org.brilemex.dirce;

import static org.junit.jupiter.api.Assertions.assertTrue;

import br.org.brilemex.audio.EspeakSapi;
import br.org.brilemex.dirce.controle.ControladorDeNavegacao;
import br.org.brilemex.dirce.controle.daisy.Daisy3;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;

/**
 * Mãos do usuário nos testes: menus, janelas e o que a interface fala.
 */
class Tela {

	/** Textos mandados ao espeak, na ordem. */
	static final List<String> falas = Collections.synchronizedList(new ArrayList<String>());

	/** Passa a guardar em falas o que o EspeakSapi registra ao falar. */
	static void ouvir() {
		Logger espeak = Logger.getLogger(EspeakSapi.class);
		espeak.setLevel(Level.DEBUG);
		espeak.addAppender(new AppenderSkeleton() {
			@Override
			protected void append(LoggingEvent e) {
				String m = e.getRenderedMessage();
				if (m.startsWith("falar: '")) {
					falas.add(m.substring(8, m.length() - 1));
				}
			}

			public void close() {
			}

			public boolean requiresLayout() {
				return false;
			}
		});
	}

	/** Abre o livro como Dirce.abrirLivro e espera a carga terminar. */
	static void abrir(File livro) {
		Dirce.executou = false;
		Dirce.abrirLivro(livro);
		esperar(() -> Dirce.executou);
	}

	/** Liga ou desliga a passagem para a unidade seguinte no fim de cada clipe. */
	static void avancoAutomatico(boolean ligado) {
		new Daisy3() {
			{
				setFimDoSomListener(ligado ? ControladorDeNavegacao.getInstance() : null);
			}
		};
	}

	/** O primeiro id do átomo atual, ou "fim" depois do último. */
	static String atual() {
		try {
			return ControladorDeNavegacao.getInstance().getAtomoAtual().getListIds().iterator().next();
		} catch (IndexOutOfBoundsException e) {
			return "fim";
		}
	}

	/** O item do menu pelo caminho de textos, como "Reprodução", "Tocar". */
	static JMenuItem item(String... caminho) {
		JMenuBar barra = Dirce.getMainFrame().getJMenuBar();
		Component[] itens = new Component[barra.getMenuCount()];
		for (int i = 0; i < itens.length; i++) {
			itens[i] = barra.getMenu(i);
		}
		JMenuItem achado = null;
		for (String texto : caminho) {
			achado = null;
			for (Component c : itens) {
				if (c instanceof JMenuItem && texto.equals(((JMenuItem) c).getText())) {
					achado = (JMenuItem) c;
				}
			}
			if (achado instanceof JMenu) {
				itens = ((JMenu) achado).getMenuComponents();
			}
		}
		return achado;
	}

	/** Clica o item pelo EDT e espera a ação acabar. */
	static void clicar(String... caminho) throws Exception {
		JMenuItem item = item(caminho);
		SwingUtilities.invokeAndWait(item::doClick);
	}

	/** Clica o item pelo EDT sem esperar: para os que abrem diálogo modal. */
	static void clicarSemEsperar(String... caminho) {
		JMenuItem item = item(caminho);
		SwingUtilities.invokeLater(item::doClick);
	}

	static void noEdt(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
	}

	/** A janela visível com o título, esperando até ela aparecer. */
	static Window janela(String titulo) {
		return janela(w -> titulo.equals(w instanceof Dialog ? ((Dialog) w).getTitle()
				: w instanceof Frame ? ((Frame) w).getTitle() : null));
	}

	/** A janela visível que contém um componente do tipo. */
	static Window janelaCom(Class<? extends Component> tipo) {
		return janela(w -> achar(w, tipo, c -> true) != null);
	}

	private static Window janela(Predicate<Window> teste) {
		Window[] achada = new Window[1];
		esperar(() -> {
			for (Window w : Window.getWindows()) {
				if (w.isShowing() && teste.test(w)) {
					achada[0] = w;
					return true;
				}
			}
			return false;
		});
		return achada[0];
	}

	/** O primeiro componente do tipo que aceita o teste, procurando em profundidade. */
	static <T extends Component> T achar(Container c, Class<T> tipo, Predicate<T> teste) {
		for (Component filho : c.getComponents()) {
			if (tipo.isInstance(filho) && teste.test(tipo.cast(filho))) {
				return tipo.cast(filho);
			}
			if (filho instanceof Container) {
				T achado = achar((Container) filho, tipo, teste);
				if (achado != null) {
					return achado;
				}
			}
		}
		return null;
	}

	/** O botão com o texto, sem contar espaços nas pontas. */
	static <T extends AbstractButton> T botao(Container c, Class<T> tipo, String texto) {
		return achar(c, tipo, b -> texto.equals(b.getText().trim()));
	}

	/** Espera a condição valer, por até 30 s: abrir um texto novo leva 10 s. */
	static void esperar(BooleanSupplier condicao) {
		long fim = System.currentTimeMillis() + 30000;
		while (!condicao.getAsBoolean() && System.currentTimeMillis() < fim) {
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
			}
		}
		assertTrue(condicao.getAsBoolean());
	}
}
