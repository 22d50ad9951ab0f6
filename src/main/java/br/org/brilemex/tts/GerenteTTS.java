package br.org.brilemex.tts;

import java.util.List;

/**
 * Gerencia as funcionalidades do Text-To-Speech
 *
 */
public class GerenteTTS {
	
	private TTS tts;
	/**
	 * Holds one of the TTS state constants. It starts at 0 (DISPONIVEL), and TTS reads and writes
	 * it through getEstado and setEstado.
	 */
	private int estado;
	
	public GerenteTTS(){
		// A TTS is obtained only on Windows. Elsewhere tts stays null, so the methods below
		// require a Windows host.
		tts = iniciarSAPI();
	}
	
	public int getEstado(){
		return estado;
	}
	
	public void setEstado(int e){
		estado = e;
	}
	
	private TTS iniciarSAPI(){
		
		if (!System.getProperty("os.name").toLowerCase().startsWith("windows")) {
			return null;
        }
		return TTS.getInstance();
	}
	
	public List<String> getListaVozes() {
		
		return tts.getListaVozes();
	}
	
	public void setVoz(String selecao){
		tts.setVoz(selecao);
	}
	
	public void parar() {
		tts.parar(this);
	}
	
	public void setVolume(int volume) {
		tts.setVolume(volume);
	}
	
	public void setVelocidade(int velocidade){
		tts.setVelocidade(velocidade);
	}
	
	/**
     * Habilita a voz, adicionando o texto a fala.
     * 
     * @param txt
     *        o <code>String</code> contendo o texto a ser falado
     */
    public void falar(String txt) {
    	tts.falar(txt, this);
    }
    
    public void testarLinha() {
    	tts.testarLinha(this);
    }
}
