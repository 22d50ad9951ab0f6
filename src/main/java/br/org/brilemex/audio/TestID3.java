/*
 * Prints the first 32 bytes of an MP3 file, one per line, each as its own string, so the leading
 * tag bytes can be inspected by eye.
 */
package br.org.brilemex.audio;

import java.io.File;
import java.io.FileInputStream;

public class TestID3
{
	public static void main(String[] args)
	{
		try
		{
			String nomeArquivo = "./CD/chimpanzees/audio/Page02.mp3";

			File file = new File(nomeArquivo);
			FileInputStream is = new FileInputStream(file);
			byte[] b = new byte[1024];
			int t = 32;
			// tag size = 32
			is.read(b, 0, t);
			for (int i = 0; i < t; i++)
			{
				System.out.println(new String(new byte[]{b[i]}));
			}

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
