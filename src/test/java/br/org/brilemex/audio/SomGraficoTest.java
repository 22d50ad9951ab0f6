package br.org.brilemex.audio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.junit.jupiter.api.Test;

/**
 * A linha do tempo do editor: TimeLineEditor.mostrar desenha as ondas de um MP3 e tocarClip toca
 * um trecho dele.
 */
public class SomGraficoTest {

	@Test
	void desenhaAsOndasETocaUmTrecho() throws Exception {
		SomGrafico som = new SomGrafico();
		som.carregarSom(new File(getClass().getResource("/audio/fala.mp3").toURI()));
		assertEquals(2168, som.getDuracao());

		som.tocar();
		SuperSomTest.esperarFim(som);
		// Uma coluna a cada 1/100 s de som.
		assertEquals(som.getTamanhoTotalScroll(), som.getLinhas().size(), 2);

		som.pararForcado();
		som.tocar(1000);
		assertTrue(som.isTocandoLoopInterno());
		SuperSomTest.esperarFim(som);
		assertEquals(2168, som.getPosicao(), 30);

		// Pausado no meio do trecho, continuar() segue tocando dali até o fim.
		som.tocar(0);
		while (som.getPosicao() < 500) {
			Thread.sleep(1);
		}
		som.pausar();
		som.continuar();
		SuperSomTest.esperarFim(som);
		assertEquals(2168, som.getPosicao(), 30);
		som.parar();
	}
}
