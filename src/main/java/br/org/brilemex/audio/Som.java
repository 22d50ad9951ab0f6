/*
 * Contract for a sound player: load from a File or path, play from the start or from a millisecond
 * offset, pause, continue, stop, close, and read duration and position or set speed and volume.
 */
package br.org.brilemex.audio;

import java.io.File;

public interface Som
{

	public abstract void tocar();

	public abstract void tocar(long inicioMilisegundos);

	public abstract void parar();

	public void pausar();

	public void continuar();

	public abstract long getDuracao();

	public abstract long getPosicao();

	public abstract float getVelocidade();

	public abstract void setVelocidade(float velocidade);

	public abstract float getVolume();

	public abstract void setVolume(float volume);

	public abstract void carregarSom(File arquivo);

	public abstract void carregarSom(String caminho);

	public void fechar();
}
