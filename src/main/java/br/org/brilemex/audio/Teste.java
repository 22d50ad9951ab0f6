/*
 * Manual seek test built on MP3: it plays a file and prints the playback position in whole seconds
 * every second from a background thread. A text field and button call tocar with the typed number,
 * and the two helpers convert between frames and microseconds using the stream's frame rate.
 */
package br.org.brilemex.audio;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JTextField;

public class Teste extends MP3 {
	
	public Teste() {
		Thread t = new Thread() {
			@Override
			public void run() {
				while(true)
					try {
						sleep(1000);
						long tempo = sourceDataLine.getMicrosecondPosition();
						System.out.println(tempo/1000000);
					} catch (Exception e) {}
			}
		};
		t.start();
	}
	
	public static void main(String[] args) {
		final Teste som = new Teste();
		som.prepararSom(new File("/home/exemplo/teste.mp3"));
		som.tocar();
		JFrame frame = new JFrame("Teste seek");
		JButton btn = new JButton("IR PARA");
		final JTextField campo = new JTextField(10);
		btn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Text that is not a number throws NumberFormatException inside this listener.
				som.tocar(Long.parseLong(campo.getText()));
			}
		});
		frame.setLayout(new FlowLayout(FlowLayout.CENTER));
		frame.add(campo);
		frame.add(btn);
		frame.pack();
		frame.setVisible(true);
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
	}

	/**
	 * Computes seconds as frame / frameRate, scales to nanoseconds, then divides to microseconds;
	 * e.g. 44100 frames at 44100 Hz gives 1.0 s and returns 1,000,000.
	 */
	public long frameParaMicrosegundos(long frame) {
		float tempo = frame / audioInputStream.getFormat().getFrameRate();
		long tempoLongo = (long)(tempo * 1000000000);
		return tempoLongo/1000;
	}

	/**
	 * Example: 2,000,000 µs at 44100 Hz gives 88,200,000,000, divided by 1,000,000 = 88200 frames.
	 */
	public long microsegundosParaFrame(long tempo) {
		float frame = tempo * audioInputStream.getFormat().getFrameRate();
		return ((long)frame/1000000);
	}
	
}
