package br.org.brilemex.audio;

import java.io.File;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;

/**
 * Som com base de clips, permitindo o reposicionamento
 * na linha do tempo.
 */
public class ClipMP3 extends SuperSom {

	private Clip clip;
	
	public ClipMP3() {
	}
	
	@Override
	public void tocar() {
		try {
			ocupado = true;
			clip.start();
			System.out.println(clip.getFormat().getSampleSizeInBits());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void tocar(long inicioMilisegundos) {
		try {
			// o .mp3 já foi lido quando o prepararSom foi invocado; o clip
			// aberto é apenas reposicionado.
			
			System.out.println("ClipMP3.tocar("+inicioMilisegundos+")");
			
			ocupado = true;
			super.inicioMilisegundos = inicioMilisegundos;
			
			// Clip positions are in microseconds, so 2500 ms becomes 2500000.
			clip.setMicrosecondPosition(inicioMilisegundos * 1000);
			clip.start();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public long getPosicao() {
		// Reads as 0 until prepararSom has set a clip.
		if(clip == null)
			return 0;
		// Converts microseconds back to milliseconds: 2500000 gives 2500.
		return clip.getMicrosecondPosition() / 1000;
	}
	
	@Override
	public void parar() {
		ocupado = false;
		// clip stays null when prepararSom failed
		if(clip != null)
			clip.stop();
	}

	@Override
	public void fechar() {
		if(clip != null)
			clip.close();
	}
	
	@Override
	public void prepararSom(File file) {
		this.arquivoDeSom = file;
		try {
			AudioInputStream in = AudioSystem.getAudioInputStream(arquivoDeSom);
			if (in != null) {
				// get the encoding of the original stream
				AudioFormat baseFormat = in.getFormat();

				System.out.println("baseFormat.getSampleRate()"
						+ baseFormat.getSampleRate());

				System.out.println("baseFormat.getChannels()"
						+ baseFormat.getChannels());

				System.out.println("baseFormat.getSampleRate()"
						+ baseFormat.getSampleRate());

				// get the corresponding format with signed PCM encoding
				AudioFormat decodedFormat = new AudioFormat(
						AudioFormat.Encoding.PCM_SIGNED,
						baseFormat.getSampleRate(), // Sample rate
						16, // Sample size in bits
						baseFormat.getChannels(), // Channels
						baseFormat.getChannels() * 2, // Frame size
						baseFormat.getSampleRate(), // Frame rate
						false);

				
				// get a wrapper stream used by the .wav codec
				audioInputStream = AudioSystem.getAudioInputStream(
						decodedFormat, in);
				// create the clip using getClip(), but with `decodedFormat`
				clip = getClip(decodedFormat);
				// load the decoded stream into the clip
				clip.open(audioInputStream);
				duracaoMicroSegundos = clip.getMicrosecondLength();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
