/*
 * Callback for the end of a sound; the flag marks an interrupted sound.
 */
package br.org.brilemex.audio;

public interface FimDoSomListener {

	public void avisoSomTerminado(boolean somInterrompido);
}
