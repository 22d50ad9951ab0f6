/*
 * Manual check of MP3: loads a file, prints its duration, and times calcularTotalBytesAudio
 * against an expected count. It then plays from 68200 ms, prints the position after 5.5 s, stops,
 * restarts with tocar() and stops again.
 */
package br.org.brilemex.audio;

import br.org.brilemex.debug.G_Cronometro;

import java.io.File;

public class TestMP3
{
	@SuppressWarnings("static-access")
	public static void main(String[] args)
	{
		
		try
		{
			G_Cronometro cro = new G_Cronometro();
			
			MP3 mp3 = new MP3();

			mp3.carregarSom("./CD/chimpanzees/audio/Page02.mp3");

			System.out.println("mp3.getDuracao() = " + mp3.getDuracao());

			System.out.println("calculando total de bytes");
			
			cro.start();
			long total = mp3.calcularTotalBytesAudio();
			
			// The expected count is tied to the file loaded above; a different file needs its own
			// value, otherwise Erro is printed.
			if(total != 1117753)
				System.err.print("Erro");				
			cro.stop("totalBytes calculado");
			
			System.out.println("Total de bytes do arquivo " + new File("./CD/chimpanzees/audio/Page02.mp3").length());
			

			Thread.sleep(3000);
			System.out.println("iniciando...");
			
			cro.start();
			mp3.tocar(68200);
			cro.stop("iniciado");
			
			Thread.sleep(5500);
			
			cro.start();
			System.out.println("mp3.getPosicao() = " + mp3.getPosicao());

			System.out.println("stop");
			mp3.parar();

			cro.stop("parou");
			
			Thread.sleep(3000);
			System.out.println("start");
			mp3.tocar();

			Thread.sleep(3000);
			System.out.println("fim main");

			mp3.parar();
			
		}
		catch (Exception e)
		{
			e.printStackTrace();

		}
	}

}
