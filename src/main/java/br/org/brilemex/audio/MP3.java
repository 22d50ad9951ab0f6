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
			if(aux != null){
				tocandoLoop = false;
				aux.interrupt();
				aux.join();
			}
			iniciar();
			aux = new Thread(new Runnable() {
				@Override
				public void run() {
					tocarBytesLoop();
				}
			});
			aux.start();
			
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
	}
	
	public void parar(){
		// tocandoLoop is cleared first. Flushing the line drops audio that is still buffered.
		tocandoLoop = false;
		if(aux != null){
			aux.interrupt();
		}
		if(sourceDataLine != null){
			sourceDataLine.stop();
			sourceDataLine.flush();
		}
		
	}
	
	public void continuar(){
		// Requires sourceDataLine to exist already. Restarts the line, then starts a new playback
		// thread.
		sourceDataLine.start();
		tocandoLoop = true;
		try {
			tocar();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
