package br.org.brilemex.tts;

import com.brarilix.tts.TTSVoiceGetter;

public class TestTts {

	public static void main(String[] args) {
		String lastVoice = "ScanSoft Raquel_Full_22kHz";
		TTSVoiceGetter.setVoice(lastVoice);
		TTSVoiceGetter.setItemSelected(true);
		// Speaks through the native com.brarilix.tts classes directly, bypassing TTS and the
		// socket server.
		com.brarilix.tts.BrarilixTTS ttss = new com.brarilix.tts.BrarilixTTS();    
		String strToken = TTSVoiceGetter.getVoice();
		ttss.setVoiceToken(strToken); 
		String conteudo = "Ol\uFFFD Mundo!";
		ttss.speakDarling(conteudo);
	}
}
