/*
 * Loads QuadTTS and declares native speech, voice-token and rate calls; speakDarling forwards its
 * text to the private native SpeakDarling.
 */
package com.brarilix.tts;

public class BrarilixTTS {

	static {

		System.loadLibrary("QuadTTS");

	}

	public static void main(String[] args) {
	}
	
	public boolean speakDarling(String strInput)
	{
		return SpeakDarling(strInput);
	}
	
	private native boolean SpeakDarling(String texto);

	public native boolean setVoiceToken(String token);

	public native String getVoiceToken();
	public native boolean setRate(int valor);
}
