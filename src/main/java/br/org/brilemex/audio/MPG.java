/*
 * MP3 whose duration is set in milliseconds and stored as microseconds.
 */
package br.org.brilemex.audio;

public class MPG extends MP3 {

	public void setDuration(long i) {
		this.duracaoMicroSegundos = i * 1000L;
	}
	
	@Override
	public long getDuracao() {
		return duracaoMicroSegundos / 1000L;
	}
}
