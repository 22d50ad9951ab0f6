package com.brarilix.tts;

/**
 * Guarda de forma estática a voz escolhida e se ela foi selecionada.
 */
public class TTSVoiceGetter {

	private static String voice = "";
	private static boolean itemSelected = false;

	public static void setVoice(String strValue) {
		voice = strValue;
	}

	public static String getVoice() {
		return voice;
	}

	public static void setItemSelected(boolean blnValue) {
		itemSelected = blnValue;
	}
}
