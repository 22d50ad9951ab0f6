/*
 * Plays a sound file on a background thread, using state and helpers from SuperSom. The path
 * constructor prepares the file. tocar runs iniciar and then starts a thread running
 * tocarBytesLoop. parar clears tocandoLoop, interrupts that thread, and stops and flushes the
 * line. continuar restarts the line and calls tocar again.
 */
package br.org.brilemex.audio;

import java.io.File;

public class MP3 extends SuperSom{

	public MP3(){}
	
	public MP3(String pathAudio) {
		
		prepararSom(new File(pathAudio));
	}
	
	@Override
	public void tocar(){
		
		
		try {
			// Any earlier playback thread is stopped and awaited before a new one starts.
			if(threadTocar != null){
				tocandoLoop = false;
				threadTocar.interrupt();
				threadTocar.join();
			}
			iniciar();
			threadTocar = new Thread(new Runnable() {
				@Override
				public void run() {
					tocarBytesLoop();
				}
			});
			threadTocar.start();
			
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
	}
	
	public void parar(){
		tocandoLoop = false;
		if(threadTocar != null){
			threadTocar.interrupt();
		}
		if(sourceDataLine != null){
			sourceDataLine.stop();
			sourceDataLine.flush();
		}
		
	}
	
	public void continuar(){
		sourceDataLine.start();
		tocandoLoop = true;
		try {
			tocar();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
