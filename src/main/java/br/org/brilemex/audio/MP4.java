/*
 * Plays exactly like MP3; tocar only calls the inherited version.
 */
package br.org.brilemex.audio;

public class MP4 extends MP3{

	@Override
	public void tocar() {
		super.tocar();
	}
	
}
