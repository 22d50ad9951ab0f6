/*
 * Manual check that Espeak speaks one fixed sentence.
 */
package br.org.brilemex.audio;

public class TestEspeak {
	public static void main(String[] args) 
	{
		Espeak espeak = new Espeak();

		espeak.falar("Ol\ufffd pessoal, o que voc\ufffd deseja?");
	}
}
