package br.org.brilemex.audio;

public class OGG extends SuperSom{

	@Override
	public void tocar() {
	}
	
}
