/*
 * Loads the native QuadTTS library once per class and exposes its speech controls as native
 * methods, while the Java side keeps only the chosen voice, a selection flag and a lazily fetched
 * voice list.
 */
package br.org.brilemex.tts;

/**
 * Classe responsavel por chamar as bibliotecas nativas.
 * 
 *
 */

public class BrarilixTTS {
	private  String strVoice = "";
	private boolean blnItemSelected = false;
	private static String xmlVozes = "";
	
	static {
		System.loadLibrary("QuadTTS");
		xmlVozes = ""; 
	}
	
	public void speakDarling(String texto) {
	}
	
	public native boolean pauseDarling();

	public native boolean continueDarling();

	public native boolean stopDarling();

	public native boolean speakDarling(String strInput, int rate, int volume);

	public native int setVolume(int nValue);
	
	public native int getVolume();
	public native int getRate();
	public native int setRate(int nValue);
	public native boolean setVoiceToken(String strToken);
	private native String getVoiceToken();
											
	public BrarilixTTS() {}
	
	public String getXMLVozes(){
		// The cache is static, so all instances share it; the native lookup runs only while it is
		// null or empty, so an empty native result is fetched again next call.
		if(xmlVozes == null || xmlVozes.equals("")){
			xmlVozes = this.getVoiceToken();
		}
		return xmlVozes;
	}
	
	public void setVoice(String strValue) {
		this.strVoice = strValue;
		this.setVoiceToken(strValue);
	}
	
	public String getVoice() {
		return this.strVoice;
	}
	
	public boolean isItemSelected() {
		return this.blnItemSelected;
	}
	
	public void setItemSelected(boolean blnValue) {
		this.blnItemSelected = blnValue;
	}
	
}
