/*
 * Opens a small Swing window for trying playback by hand. Escolher asks for a file path and builds
 * the shared static MP3 from it. Play starts that sound. Pause calls pausar, but only while the
 * play flag is set. Stop stops the sound and drops the reference, so a path must be chosen again
 * before Play or Pause do anything. The Volume label only shows text.
 */
package br.org.brilemex.audio;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.UnsupportedAudioFileException;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class PlayerTest {

	/**
	 * Set by Play and cleared by Stop and Pause, so Pause acts at most once per Play.
	 */
	private static boolean play;
	/**
	 * Null until a path is chosen, and null again after Stop; every button checks it before use.
	 */
	private static MP3 audio = null;
	
	
	public static void main(String[] args) throws UnsupportedAudioFileException, IOException, LineUnavailableException{
		
		JFrame frame = new JFrame("Player");
		frame.setLocation(400, 300);
		JPanel cont = new JPanel(new BorderLayout());
		frame.add(cont);
		
		JButton button = new JButton("Play");
		button.addActionListener(new ActionListener(){
			
			@Override
			public void actionPerformed(ActionEvent e) {
				if(audio != null){
					play = true;
					try {
						audio.tocar();
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
					
			}
		});
		cont.add(button, BorderLayout.NORTH);
		
		JButton button2 = new JButton("Stop");
		button2.addActionListener(new ActionListener(){
			
			@Override
			public void actionPerformed(ActionEvent e) {
				if(audio != null){
					play = false;
					button2.setVisible(true);
					try {
						audio.parar();
						audio = null;
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			}
		});
		cont.add(button2, BorderLayout.AFTER_LINE_ENDS);
		
		JButton button3 = new JButton("Escolher \ufffdudio");
		button3.addActionListener(new ActionListener(){
			
			@Override
			public void actionPerformed(ActionEvent e) {
				button3.setVisible(true);
				try {
					PlayerTest.chooseAudio();
					if(audio != null)
						audio.parar();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		});
		cont.add(button3, BorderLayout.BEFORE_LINE_BEGINS);
		
		JButton button1 = new JButton("Pause");
		button1.addActionListener(new ActionListener(){
			
			@Override
			public void actionPerformed(ActionEvent e) {
				if(play && audio != null){
					audio.pausar();
					play = false;
				}
					
			}
		});
			
		

		cont.add(button1, BorderLayout.CENTER);
		
		JLabel label = new JLabel();
		label.setText("Volume: ");
		cont.add(label, BorderLayout.SOUTH);
		
		frame.pack();
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.setVisible(true);
	}
	
	private static void chooseAudio(){
		String enderecoAudio = JOptionPane.showInputDialog(null, "Digite o endere\ufffdo do \ufffdudio.", "\ufffdudio", JOptionPane.QUESTION_MESSAGE);
		if(audio != null)
			audio.parar();
		// A cancelled dialog gives null, and an empty entry is also skipped. In both cases audio
		// keeps the old object, which was already stopped above.
		if((enderecoAudio != null) && (!enderecoAudio.equals("")))
			audio = new MP3(enderecoAudio);
	}
}
