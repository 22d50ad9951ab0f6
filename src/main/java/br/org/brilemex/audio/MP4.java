package br.org.brilemex.audio;

public class MP4 extends SuperSom{

	@Override
	public void tocar() {
		
	}
	
}
