/*
 * Manual timing check of ClipMP3 through Som: times loading, the duration lookup and the start,
 * prints the position after six seconds, stops, restarts, then jumps to 42500 ms.
 */
package br.org.brilemex.audio;

import br.org.brilemex.debug.G_Cronometro;

public class TestClipMP3
{

	public static void main(String[] args)
	{
		try
		{
			G_Cronometro cro = new G_Cronometro();
			Som mp3 = new ClipMP3();

			cro.start();
			mp3.carregarSom("./CD/machado_c_1_pag_1.mp3");

			cro.stop("carregado");

			cro.start();
			System.out.println("duracao = " + mp3.getDuracao());
			cro.stop("duracao ok");

			cro.start();
			mp3.tocar();

			cro.stop("tocado?");
			System.out.println("start");

			Thread.sleep(6000);

			System.out.println(mp3.getPosicao());

			System.out.println("stop");
			mp3.parar();

			Thread.sleep(3000);
			System.out.println("start");
			mp3.tocar();

			Thread.sleep(3000);
			System.out.println("pulando para \"a ciencia\"");
			mp3.tocar(42500);

			Thread.sleep(4000);
			System.out.println("fim main");

		}
		catch (Exception e)
		{
			e.printStackTrace();

		}
	}

}
