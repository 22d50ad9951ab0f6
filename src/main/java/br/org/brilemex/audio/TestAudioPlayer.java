/*
 * Manual check: plays an MP3 file through the JDK-internal sun.audio AudioPlayer for about five
 * seconds, then stops it; errors are only printed.
 */
package br.org.brilemex.audio;

import java.io.FileInputStream;
import java.io.InputStream;

import sun.audio.AudioPlayer;
import sun.audio.AudioStream;

public class TestAudioPlayer
{

	public static void main(String[] args)
	{
		try {
			InputStream in = new FileInputStream("./CD/machado_c_1_pag_1.mp3");
			AudioStream as = new AudioStream(in);
			AudioPlayer.player.start(as);
			
			Thread.sleep(5000);
			
			AudioPlayer.player.stop(as);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

}
