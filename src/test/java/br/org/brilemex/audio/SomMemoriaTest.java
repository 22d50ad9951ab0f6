package br.org.brilemex.audio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

/**
 * A saída do espeak tocada por SomMemoria, como o EspeakSapi a toca.
 */
public class SomMemoriaTest {

	@Test
	void falaMaisCurtaQueUmaLeituraEhTocada() throws Exception {
		// Cabeçalho WAV de 44 bytes e 1000 amostras: menos que a primeira leitura de 6096 bytes,
		// como a fala de uma palavra curta; tocada numa thread e depois na do chamador.
		for (final boolean sincrono : new boolean[] { false, true }) {
			byte[] wav = new byte[44 + 2000];
			final SomMemoria[] som = new SomMemoria[1];
			final long[] quadros = new long[1];
			final CountDownLatch fim = new CountDownLatch(1);
			som[0] = new SomMemoria(new ByteArrayInputStream(wav), new FimDoSomListener() {
				public void avisoSomTerminado(boolean somInterrompido) {
					quadros[0] = som[0].getSourceDataLine().getLongFramePosition();
					fim.countDown();
				}
			});
			if (sincrono) {
				som[0].tocarSincrono();
			} else {
				som[0].tocar();
			}
			assertTrue(fim.await(5, TimeUnit.SECONDS));
			assertEquals(1000, quadros[0], "sincrono = " + sincrono);
		}
	}
}
