package br.org.brilemex.tts;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * A voz do Windows pelo servidor SAPI na porta 1955, que o TTS inicia e a que se conecta.
 */
public class TTSTest {

	@Test
	@Timeout(30)
	void conectaAoServidorQueAindaVaiEscutar() throws Exception {
		// O servidor só passa a escutar um segundo depois de iniciado.
		Thread servidor = new Thread(() -> {
			try {
				Thread.sleep(1000);
				try (ServerSocket porta = new ServerSocket(1955); Socket s = porta.accept()) {
					BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
					PrintWriter out = new PrintWriter(s.getOutputStream(), true);
					out.println("servsapi");
					for (String linha; (linha = in.readLine()) != null;) {
						if (linha.equals("~?")) {
							out.println("Voz Um;SAPI_1;pt-br;female");
							out.println(".");
						} else if (linha.startsWith("~S")) {
							out.println("ok");
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		});
		servidor.setDaemon(true);
		servidor.start();

		assertEquals(Arrays.asList("Voz Um"), TTS.getInstance().getListaVozes());
	}
}
