package br.org.brilemex.dirce.swing;

/**
 * Text returned here is what KFocusListener sends to ControladorDeSom for speech.
 */
public interface KComponenteParaTTS {
	/**
	 * Retorna o texto formatado para o sistema TTS 
	 * @return texto a ser falado
	 */
	public String getTextoParaFalar();
}
