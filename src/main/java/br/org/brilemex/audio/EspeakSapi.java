package br.org.brilemex.audio;

import br.org.brilemex.dirce.controle.ControladorDeSom;
import br.org.brilemex.tts.GerenteTTS;
import br.org.brilemex.tts.TTS;

import java.util.List;

import org.apache.log4j.Logger;

/**
 * Same interface as Espeak, but speaks through GerenteTTS. On Windows it waits for state 3 before
 * reporting the end.
 */
public class EspeakSapi implements FimDoSomListener{
	
	private FimDoSomListener fimDoSomListener;
	private static Logger logger = Logger.getLogger(EspeakSapi.class);
	
	private ThreadMod thread = new ThreadMod();
	private Som som = new MP3();
	private GerenteTTS ttss;
	private static boolean windows = false;
	private float volume;
	private int velocidade;
	/**
	 * INTERFACE and LIVRO both hold 1 and are public and mutable.
	 */
	public static byte INTERFACE = 1;
	public static byte LIVRO = 1;
	private boolean falandoSinc = false;
	
	
	/**
	 * Ao terminar de tocar um som, o FimDoSomListener eh notificado.
	 */
	public EspeakSapi(FimDoSomListener fimDoSomListener){
		this();
		this.fimDoSomListener = fimDoSomListener;
	}
	
	public EspeakSapi(){
		volume = 10;
		
		ttss = new GerenteTTS();
		
		String sistemaOperacional = System.getProperty("os.name");
		logger.info("Sistema operacional = "+sistemaOperacional);
		if(sistemaOperacional.toLowerCase().contains("windows")){
			windows = true;
		}
	}
	
	private boolean ttsOcupado = false;
	
	public List<String> getVozes(){
		
		// Off Windows this returns null.
		if(!windows){
			return null;
		}
		
		List<String> strVoiceList = ttss.getListaVozes();
		logger.debug("Vozes = "+strVoiceList);
		
		return ttss.getListaVozes();
	}
	
	public void setVoz(String selecao) {
		if(!windows){
			return;
		}
		ttss.setVoz(selecao);

		logger.debug("Vozes iniciadas");
		
	}
	
	/**
	 * Interrompe a leitura em andamento.
	 */
	public void parar(){
		
		// On Windows only GerenteTTS is asked to stop, and the speaking thread, which clears
		// ttsOcupado later, reports the stop as an interruption.
		if(windows){
			thread.interrompeu = true;
		
			Thread t = new Thread(){
				public void run() {
					ttss.parar();
				}
			};
			t.start();
		}else{
			
			if (thread != null){
				thread.interrupt();
			}
			if(som != null){
				try {
					som.parar();
					
				} catch (Exception e) {
				}
			}
			// Off Windows the state is forced to 3, the value the Windows wait loop treats as
			// finished.
			ttss.setEstado(TTS.PARADO);
			ttsOcupado = false;
		}
	}
	
	public void falarSincrono(String txt) {
		
		logger.debug("falarSincrono("+txt+")");
		
		synchronized (this) {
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
		
		final EspeakSapi isto = this;
		
		
		if(windows){

			ttsOcupado = true;
			
			// Blank text is reported finished at once with false.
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
			ttss.setVolume((int) volume);
			ttss.setVelocidade(velocidade);

			thread = new ThreadMod(){
				
				@Override
				public void run() {
					
					try {
						// Waits half a second before speaking, also after interrupting an earlier
						// thread.
						sleep(500);
						ttss.falar(txt);
					} catch (Exception e) {
					}finally{
						
						// aguarda o tts chegar ao estado 3 antes de avisar o fim
						try {
							// Polls every 500 ms with no upper bound. An exception from
							// testarLinha or getEstado ends the wait.
							while(true){
								sleep(500);
								ttss.testarLinha();
								if(ttss.getEstado() == TTS.PARADO )
									break;
							}
							// Waits another 500 ms after state 3 before clearing ttsOcupado.
							sleep(500);

						} catch (Exception e) {
						}
						
						ttsOcupado = false;
						if(fimDoSomListener != null){
							isto.avisoSomTerminado(interrompeu);
						}
					}
				}
			};
			
			thread.start();

		}else{
			
			// Quotes and line breaks are removed and "/" is spoken as " barra " before espeak
			// receives the text.
			final String tratado = txt
					.replace("\"", "")
					.replace("\n", "")
					.replace("\r", "")
					.replace("/", " barra ");
			
			try{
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
		
		logger.debug("falar: '"+(txt==null?"":txt.trim())+"'");
		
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

	/**
	 * Values below 10 are ignored.
	 */
	public void setVolume(float volume) {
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
		
		logger.debug("somTerminado somInterrompido = "+somInterrompido);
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

	/**
	 * Indica se o tts esta ocupado.
	 */
	public boolean isTtsOcupado() {
		return ttsOcupado;
	}
	
	class ThreadMod extends Thread{
		
		boolean interrompeu = false;
		public void interromper(){
			try{
				interrompeu = true;
				interrupt();
			}catch (Exception e) {
			}
		}
	}
	
}
