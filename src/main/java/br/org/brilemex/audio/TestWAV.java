/*
 * Manual check: loads a WAV file through Som, plays it, waits three seconds.
 */
package br.org.brilemex.audio;

public class TestWAV 
{

	public static void main(String[] args) 
	{
		Som sm = new WAV();
		sm.carregarSom("/home/usuario/teste.wav");
		sm.tocar();

		try {
			Thread.sleep(3000);
		} catch (Exception e) {
		}		
	}
}
