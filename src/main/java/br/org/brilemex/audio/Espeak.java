package br.org.brilemex.audio;

import br.org.brilemex.dirce.controle.ControladorDePropriedades;
import br.org.brilemex.dirce.controle.ControladorDeSom;
import br.org.brilemex.tts.BrarilixTTS;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Speaks text through BrarilixTTS on Windows and through the espeak command elsewhere. The end of
 * each utterance is reported to the listener.
 */
public class Espeak implements FimDoSomListener{
	
	private FimDoSomListener fimDoSomListener;
	private static Logger logger = Logger.getLogger(Espeak.class);
	
	private ThreadMod thread = new ThreadMod();
	private Som som = new MP3();
	private BrarilixTTS ttss;
	/**
	 * windows is static, so all instances share it; falandoSinc, like the monitor its waits and
	 * notifies use, belongs to each instance.
	 */
	private static boolean windows = false;
	private float volume;
	private int velocidade;
	private int vel;
	private boolean somInterrompido = false;
	
	private boolean falandoSinc = false;
	
	
	/**
	 * Ao terminar de tocar um som, o FimDoSomListener eh notificado.
	 */
	public Espeak(FimDoSomListener fimDoSomListener){
		this();
		this.fimDoSomListener = fimDoSomListener;
	}
	
	public Espeak(){
		volume = 10;
		
		// ttss is created only when os.name starts with "windows". The windows flag below uses
		// contains.
		ttss = iniciarSAPI();
		
		String sistemaOperacional = System.getProperty("os.name");
		logger.info("Sistema operacional = "+sistemaOperacional);
		if(sistemaOperacional.toLowerCase().contains("windows")){
			windows = true;
		}
	}
	
	private boolean ttsOcupado = false;
	
	public List<String> getVozes(){
		
		// Off Windows this returns null, not an empty list.
		if(!windows){
			return null;
		}
		
		List<String>retorno = new ArrayList<String>();
		
		String strVoiceList = ttss.getXMLVozes();
		logger.debug("Vozes = "+strVoiceList);

		String lastVoice = "";
		int intPosition = 0;
		// Each pass skips the 7 characters of "<voice>" and takes the text up to "</voice>". For
		// example, "x<voice>A</voice><voice>B</voice>" gives [A, B]. The loop runs only while the
		// tag is found past position 0.
		intPosition = strVoiceList.indexOf("<voice>");
		while (intPosition > 0) {
			strVoiceList = strVoiceList.substring(intPosition + 7);
			intPosition = strVoiceList.indexOf("</voice>");
			lastVoice = strVoiceList.substring(0, intPosition);
			retorno.add(lastVoice);
			intPosition = strVoiceList.indexOf("<voice>");
		}
		return retorno;
	}
	
	public void setVoz(String selecao) {
		if(!windows){
			return;
		}
		// setVoice necessita de ser chamado antes de speakDarling
		ttss.setVoice(selecao);
		// test the new voice
		ttss.speakDarling("",0,0);
		// mark this item as selected
		ttss.setItemSelected(true);

		logger.debug("Vozes iniciadas");
		
	}
	
	/**
	 * Interrompe a leitura em andamento.
	 */
	public void parar(){
		
		// On Windows only the SAPI stop runs, on its own thread, so the caller is not blocked.
		if(windows){
		
			somInterrompido = true;
			Thread t = new Thread(){
				public void run() {
					ttss.stopDarling();
				}
			};
			t.start();
			return;
		}
		
		if (thread != null){
			thread.interrupt();
		}
		if(som != null){
			try {
				som.parar();
				
			} catch (Exception e) {
			}
		}
	}
	
	public void falarSincrono(String txt) {
		
		logger.debug("falarSincrono("+txt+")");
		
		synchronized (this) {
			// Waits while a synchronous utterance is running. avisoSomTerminado clears the flag
			// and notifies.
			while(falandoSinc){
				try {
					wait();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			falandoSinc = true;
			
			falarInterno(txt);
		}
		
	}
	
	private void falarInterno(final String txt) {
		
		final Espeak isto = this;
		
		
		if(windows){

			ttsOcupado = true;
			
			somInterrompido = false;
			// Blank text is reported finished at once, with no thread started.
			if(txt.trim().length() == 0){
				ttsOcupado = false;
				if(fimDoSomListener != null){
					isto.avisoSomTerminado(false);
				}
				return;
			}
			if(thread != null && !thread.isInterrupted()){
				thread.interromper();
			}
			// a velocidade do SAPI fica 5 abaixo da selecionada
			vel = velocidade - 5;
			ttss.setVolume((int) volume);
			ttss.setRate(vel);

			thread = new ThreadMod(){
				
				@Override
				public void run() {
					
					try {
						// Stops any earlier SAPI utterance, then waits 500 ms before speaking.
						ttss.stopDarling();
						sleep(500);
						// The text is URL-encoded as ISO-8859-1 with spaces as %20, so "a b"
						// becomes "a%20b".
						ttss.speakDarling(URLEncoder.encode(txt, "ISO-8859-1").replace("+", "%20"), vel, (int) volume);
					} catch (Exception e) {
					}finally{
						ttsOcupado = false;
						if(fimDoSomListener != null){
							// Interrupted when interromper was called on this thread or parar
							// stopped the speech.
							isto.avisoSomTerminado(interrompeu || somInterrompido);
						}
					}
				}
			};
			
			thread.start();

		}else{
			
			// Quotes and line breaks are removed and "/" is spoken as " barra ". The whole text
			// then goes to espeak as one argument.
			final String tratado = txt
					.replace("\"", "")
					.replace("\n", "")
					.replace("\r", "")
					.replace("/", " barra ");
			
			try{
				// Locks the current som object. som is replaced inside the thread, so later calls
				// may lock a different object.
				synchronized (som) {
					if (thread != null)
						thread.interrupt();
					
					thread = new ThreadMod(){
						@Override
						public void run() {
							try {
								// pare a síntese anterior, se houver
								if (null != som) {
									try {
										Thread.sleep(1000);// dá um tempo para
										// a interação do
										// usuário finalizada
										som.parar();
									} catch (NullPointerException nullErr) {
									} catch (Exception err) {
										return;
									}
								}
								// define uma velocidade de acordo com a
								// seleção do usuário
								int vel = 80 + (velocidade - 1) * 29;
								Runtime r = Runtime.getRuntime();
								// monta uma linha de comando para o terminal
								// com o espeak
								Process p = r.exec(new String[] { "espeak",
										"-s " + vel, "-a " + volume, "-v", "pt",
										"-m", "--stdout", tratado });
								// obtém som do resultado da linha de comando
								logger.debug("Chamando som memoria para tocar '"
										+ tratado + "'");
								// Audio is read from espeak's stdout, and this object receives the
								// end notice.
								som = new SomMemoria(p.getInputStream(), isto);
								// toca o som
								som.tocar();
							} catch (Exception ex) {
								ex.printStackTrace();
								isto.avisoSomTerminado(true);
							}
						}
					};
					thread.start();
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
			
			
			
		}
	}

	public void falar(final String txt) {
		
		logger.debug("Espeak.falar: '"+(txt==null?"":txt.trim())+"'");
		
		synchronized (this) {
			while(falandoSinc){
				try {
					logger.debug("waiting....");
					wait();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				logger.debug("wakeup!");
			}
		}

		falarInterno(txt);
	}
	

	
	public float getVolume() {
		return volume;
	}

	public void setVolume(float volume) {
		// Values below 10 are ignored. The volume starts at 10.
		if(volume >= 10){
			this.volume = volume;
		}
	}

	public int getVelocidade() {
		return velocidade;
	}

	public void setVelocidade(int velocidade) {
		this.velocidade = velocidade;
	}

	@Override
	public void avisoSomTerminado(boolean somInterrompido) {
		
		logger.debug("somTerminado");
		synchronized (this) {
			if(falandoSinc){
				falandoSinc = false;
				notifyAll();
				logger.debug("notificado");
			}
		}
		// Book state 2 suppresses the listener notice.
		if(ControladorDeSom.getInstance().getEstadoLivro() == ControladorDeSom.PAUSADO){

			return;
		}
		fimDoSomListener.avisoSomTerminado(somInterrompido);
	}

	private BrarilixTTS iniciarSAPI(){
		if(!System.getProperty("os.name").toLowerCase().startsWith("windows")){
			return null;
		}
		
		// TODO jamais salvo preferencias da voz selecionada.
		BrarilixTTS ttss = new BrarilixTTS();
		String preferedVoice = ControladorDePropriedades.getInstance().getVozPadrao();

		String strVoiceList = ttss.getXMLVozes();
		String lastVoice = "";
		int intPosition = 0;
		intPosition = strVoiceList.indexOf("<voice>");
		
		while (intPosition > 0) {
			strVoiceList = strVoiceList.substring(intPosition + 7);
			intPosition = strVoiceList.indexOf("</voice>");
			lastVoice = strVoiceList.substring(0, intPosition);
			
			if(lastVoice.equals(preferedVoice)){
				break;
			}

			intPosition = strVoiceList.indexOf("<voice>");
		}
		
		ttss.setVoice(lastVoice);
		// mark this item as selected
		ttss.setItemSelected(true);

		return ttss;
	}

	/**
	 * Indica se o tts esta ocupado.
	 */
	public boolean isTtsOcupado() {
		return ttsOcupado;
	}
	
	class ThreadMod extends Thread{
		
		boolean interrompeu = false;
		/**
		 * Sets interrompeu before interrupting, so the finally block in run can report a forced
		 * stop.
		 */
		public void interromper(){
			try{
				interrompeu = true;
				interrupt();
			}catch (Exception e) {
			}
		}
	}
	
}
