/*
 * MP3 subclass that adds nothing and inherits all behaviour unchanged.
 */
package br.org.brilemex.audio;

public class WAV extends MP3 {
	
}
