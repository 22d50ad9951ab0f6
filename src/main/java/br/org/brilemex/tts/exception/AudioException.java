package br.org.brilemex.tts.exception;

/**
 * Excessão de erros de áudio.
 * 
 *
 */
public class AudioException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * Construtor
	 * 
	 * @param mensagem
	 *        mensagem de erro
	 */
	public AudioException(String mensagem) {
		// Carries only a message. When an IOException is wrapped, only its message is kept.
		super(mensagem);
	}
}
