package br.org.brilemex.debug;

import org.apache.log4j.Logger;

/**
 * Mede o tempo desde o ultimo start(); stop nao reinicia a contagem.
 */
public class G_Cronometro {

	private long inicio = System.currentTimeMillis();

	public void start() {
		inicio = System.currentTimeMillis();
	}

	public long stop(String msg) {
		long tempo = System.currentTimeMillis() - inicio;
		System.out.println(msg + ": " + tempo + " ms");
		return tempo;
	}

	public long stop(String msg, Logger logger) {
		long tempo = System.currentTimeMillis() - inicio;
		logger.debug(msg + ": " + tempo + " ms");
		return tempo;
	}
}
