package br.org.brilemex.audio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.junit.jupiter.api.Test;

/**
 * Clipes de um livro tocados como o ControladorDeSom os toca (a classe da extensão, carregarSom,
 * setVolume e tocar(ms)). fala.mp3 (espeak-ng e lame, 32 kbps mono, 83 quadros) dura 2168 ms,
 * fala.wav (8000 Hz) 1304 ms, fala.ogg 2282 ms e fala.mp4 (ffmpeg, AAC mono) 1847 ms.
 */
public class SuperSomTest {

	static SuperSom abrir(SuperSom som, String nome) throws Exception {
		som.carregarSom(new File(SuperSomTest.class.getResource("/audio/" + nome).toURI()).getPath());
		som.setVolume(0.5f);
		return som;
	}

	static void esperarFim(SuperSom som) throws InterruptedException {
		for (int i = 0; i < 100 && !som.chegouAoFim(); i++) {
			Thread.sleep(50);
		}
		assertTrue(som.chegouAoFim(), "não chegou ao fim");
	}

	@Test
	void mp3TocaDoMsPedidoAteOFim() throws Exception {
		SuperSom som = abrir(new MP3(), "fala.mp3");
		assertEquals(2168, som.getDuracao());
		assertEquals(2.168, som.getDuracaoSemRound(), 1e-9);

		som.tocar(1000);
		esperarFim(som);
		// Se o início não fosse pulado, a posição passaria de 3000 ms.
		assertEquals(2168, som.getPosicao(), 30);
		som.fechar();
	}

	@Test
	void pausaEContinuaDeOndeParou() throws Exception {
		SuperSom som = abrir(new MP3(), "fala.mp3");
		som.tocar(0);
		while (som.getPosicao() < 500) {
			Thread.sleep(1);
		}
		som.pausar();
		// A escrita em curso ainda termina depois de pausar().
		Thread.sleep(100);
		long pausado = som.getPosicao();
		Thread.sleep(300);
		assertFalse(som.chegouAoFim());
		assertEquals(pausado, som.getPosicao());

		som.continuar();
		esperarFim(som);
		assertEquals(2168, som.getPosicao(), 100);
		som.fechar();
	}

	@Test
	void wavTocaAteOFim() throws Exception {
		SuperSom som = abrir(new WAV(), "fala.wav");
		assertEquals(1304, som.getDuracao());
		som.tocar(500);
		esperarFim(som);
		assertEquals(1303, som.getPosicao());
		som.fechar();
	}

	@Test
	void oggDecodificaETocaAteOFim() throws Exception {
		SuperSom som = abrir(new OGG(), "fala.ogg");
		assertEquals(2282, som.getDuracao());
		som.tocar(500);
		esperarFim(som);
		assertTrue(som.getPosicao() > 500);
		som.fechar();
	}

	@Test
	void oggContinuaDeOndePausou() throws Exception {
		SuperSom som = abrir(new OGG(), "fala.ogg");
		som.tocar(0);
		while (som.getPosicao() < 300) {
			Thread.sleep(1);
		}
		som.pausar();
		Thread.sleep(100);
		long pausado = som.getPosicao();
		assertFalse(som.chegouAoFim());

		// Como o ControladorDeSom.play() retoma depois de pausar().
		som.tocar();
		esperarFim(som);
		assertTrue(som.getPosicao() > pausado);
		som.fechar();
	}

	@Test
	void mp4TocaDoMsPedidoAteOFim() throws Exception {
		SuperSom som = abrir(new MP4(), "fala.mp4");
		assertEquals(1847, som.getDuracao());
		som.tocar(1000);
		esperarFim(som);
		// o AAC traz alguns ms de enchimento além da duração
		assertEquals(1847, som.getPosicao(), 30);
		som.fechar();
	}

	@Test
	void clipQueNaoAbriuParaEFechaSemErro() {
		SuperSom som = new ClipMP3();
		som.carregarSom("nao-existe.mp3");
		som.parar();
		som.fechar();
	}
}
