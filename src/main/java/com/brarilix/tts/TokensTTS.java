/*
 * Loads the QuadTkns native library and exposes its voice-token query.
 */
package com.brarilix.tts;

public class TokensTTS {

	static {

		System.loadLibrary("QuadTkns");

	}

	public static void main(String[] args) {
	}
	
	public native String getVoiceToken();
}
