package br.org.brilemex.audio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * A fala pelo espeak como o ControladorDeSom a usa: uma instância para a interface, que fala de
 * forma síncrona, e outra para o livro.
 */
public class EspeakSapiTest {

	static class Avisos implements FimDoSomListener {
		List<Boolean> lista = Collections.synchronizedList(new ArrayList<Boolean>());

		public void avisoSomTerminado(boolean somInterrompido) {
			lista.add(somInterrompido);
		}
	}

	@Test
	void falaFrasesSeguidasSemTravar() throws Exception {
		final Avisos avisosInterface = new Avisos();
		final Avisos avisosLivro = new Avisos();
		final EspeakSapi espeakInterface = new EspeakSapi(avisosInterface);
		final EspeakSapi espeakLivro = new EspeakSapi(avisosLivro);

		assertTimeoutPreemptively(Duration.ofSeconds(10), () -> {
			espeakInterface.falarSincrono("um");
			// A outra instância não espera a fala síncrona; a mesma espera o fim dela.
			espeakLivro.falar("dois");
			espeakInterface.falar("três");
		});
		for (int i = 0; i < 100 && avisosInterface.lista.size() < 2; i++) {
			Thread.sleep(50);
		}
		assertEquals(Arrays.asList(false, false), avisosInterface.lista);
		assertEquals(Arrays.asList(false), avisosLivro.lista);
	}
}
