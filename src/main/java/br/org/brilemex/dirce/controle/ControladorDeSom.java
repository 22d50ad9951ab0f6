/*
 * Central audio controller for the reader, created once through getInstance and shared by its
 * callers. It drives three outputs: a SuperSom for the book's recorded audio, chosen by file
 * extension, and two EspeakSapi engines, one speaking interface text and one narrating book text.
 * Interface speech pauses the book, and the interface engine's end event resumes it while
 * estadoLivro is still TOCANDO. Recorded clips are timed by a sleeping thread that calls
 * encerrarPorThreadSleep after clipEnd minus clipBegin. If prepararProximo has announced a next
 * clip that continues the same file exactly where this one ends, the audio is left running and the
 * following tocarSomPorPath only moves clipEnd.
 */
package br.org.brilemex.dirce.controle;

import br.org.brilemex.audio.AudioNotFoundException;
import br.org.brilemex.audio.ClipMP3;
import br.org.brilemex.audio.EspeakSapi;
import br.org.brilemex.audio.FimDoSomListener;
import br.org.brilemex.audio.SuperSom;

import java.io.File;
import java.util.List;

import org.apache.log4j.Logger;

public class ControladorDeSom
{
	private static Logger logger = Logger.getLogger(ControladorDeSom.class);
	/** audio atual sendo carregado na memória */
	private static SuperSom audioDoLivro=null;

	/**
	 * recebe um evento sempre que terminar o audio atual do livro
	 */
	private FimDoSomListener fimDoSomListener=null;

	private EspeakSapi espeakInterface;
	private EspeakSapi espeakLivro;
	
	private String ttsLivroAtual = null;
	
	/**
	 * End of the clip now playing, as passed to tocarSomPorPath; play() subtracts the current
	 * position from it, and the continuity checks compare it with the next clip's begin.
	 */
	private long clipEnd;
	/**
	 * Next clip announced by prepararProximo; parar() resets these to an empty source and -1 so no
	 * earlier clip counts as a continuation.
	 */
	private long proximoClipEnd;
	private long proximoClipBegin;
	private String proximoSrc;
	/**
	 * Last file tocarSomPorPath handled; a request for the same file seeks inside the loaded audio
	 * instead of building a new one.
	 */
	private String ultimoSrc=null;

	
	/**
	 * Values of estadoLivro; the interface engine resumes the book only while it is TOCANDO.
	 */
	public static final int PARADO = 0;
	public static final int TOCANDO = 1;
	public static final int PAUSADO = 2;
	
	private int estadoLivro = PARADO; 
	
	/** indica sobre o livro se está tocando uma narração */
	private boolean tocandoLivro = false;
	
	/**
	 * Set only when interface speech paused a busy book audio, so the resume after interface
	 * speech applies to audio that speech had paused.
	 */
	private boolean livroFoiPausadoPelaUI = false;
	
	/** habilita ou desabilita a fala da interface gráfica (botoes,texbox, textareas,...) */
	private boolean falarInterface = true;

	/** volume atual; começa no nível 1 da barra, que só avisa quando muda de valor */
	private  float volume = 0.1f;

	private boolean mandouFalarInterface = false;
	
	/**
	 * Timer for the current clip; a new one is made per clip or per resume, and interrupting it
	 * cancels the end-of-clip handling.
	 */
	private Thread threadTempoSom = null;
	
	/**
	 * Assigned by the constructor itself, so getInstance only needs to call new.
	 */
	private static ControladorDeSom instance;

	private ControladorDeSom()
	{
		// Book TTS engine; its end event clears ttsLivroAtual and forwards a normal end to
		// fimDoSomListener, unless that end came from interface speech stopping it.
		espeakLivro = new EspeakSapi(new FimDoSomListener()
		{
			@Override
			public void avisoSomTerminado(boolean somInterrompido)
			{
				logger.debug("Evento 'som Livro TTS acabou' "+somInterrompido);

				if(mandouFalarInterface)
				{
					somInterrompido = true;
				}
				if(!somInterrompido)
				{
					ttsLivroAtual = null;
					if (fimDoSomListener!=null)
					{
						fimDoSomListener.avisoSomTerminado(false);
					}
				}
				
				if(mandouFalarInterface)
				{
					mandouFalarInterface = false;
				}
			}
			
		});
		
		// Interface engine; only an uninterrupted end resumes the book, either restarting the
		// stored book TTS text or continuing audio that interface speech paused.
		espeakInterface = new EspeakSapi(new FimDoSomListener()
		{
			@Override
			public void avisoSomTerminado(boolean somInterrompido)
			{
				logger.debug("Evento 'som interface acabou' "+somInterrompido);
				
				if(!somInterrompido)
				{
					if(estadoLivro==TOCANDO)
					{
						if(ttsLivroAtual!=null)
						{
							logger.debug("Voltar a narrar o livro TTS");
							// falar restarts ttsLivroAtual from its beginning, since only the text
							// is kept, not a position inside it.
							espeakLivro.falar(ttsLivroAtual);
						}
						
						else if(audioDoLivro!=null && livroFoiPausadoPelaUI)
						{
							logger.debug("Voltar a narrar o livro");
							livroFoiPausadoPelaUI = false;
							audioDoLivro.continuar();
						}
					}
				}
			}

		});

		logger.info("Controlador de som instanciado.");
		
		instance = this;
	}
	
	public static ControladorDeSom getInstance()
	{
		if(instance == null)
		{
			new ControladorDeSom();
		}
		
		return instance;
	}

	private void initTocarSomInterface()
	{
		// -1 is ignored by setVolumes, so this only pushes the stored volume to every output.
		setVolumes(-1);
		
		if(audioDoLivro!=null)
		{
			if(audioDoLivro.isOcupado())
			{
				audioDoLivro.pausar();
				livroFoiPausadoPelaUI = true;
			}
		}

		espeakLivro.parar();
		// Makes the book TTS end event caused by the parar() above count as interrupted. Only a
		// busy book TTS sends that event; otherwise the flag would swallow the next real end.
		mandouFalarInterface = espeakLivro.isTtsOcupado();
	}
		
	/**
	 * Fala o texto da interface gráfica de forma síncrona, pausando o livro
	 * @param texto
	 */
	public void tocarSomInterfaceGraficaSincrono(String texto)
	{
		// With falarInterface off nothing happens, and the book keeps playing.
		if(!falarInterface)
		{
			return;
		}

		initTocarSomInterface();

		espeakInterface.falarSincrono(texto);
	}

	/**
	 * Fala o texto da interface gráfica, pausando o livro
	 * @param texto
	 */
	public void tocarSomInterfaceGrafica(String texto)
	{
		if(!falarInterface)
		{
			return;
		}

		initTocarSomInterface();
		
		espeakInterface.falar(texto);
	}
	
	
	public void pausar()
	{
		try
		{
			// With no timer yet the call throws NullPointerException, which the empty catch
			// absorbs.
			threadTempoSom.interrupt();
		}
		catch (Exception e){}

		if (audioDoLivro != null)
		{
			audioDoLivro.pausar();
		}
		
		if (espeakLivro != null)
		{
			espeakLivro.parar();
		}

		estadoLivro = PAUSADO;
		tocandoLivro = false;
	}

	public void play()
	{
		// Without loaded audio only the state changes; book TTS is not restarted here.
		if (audioDoLivro != null)
		{
			setVolumes(-1);
			audioDoLivro.tocar();
			// pausar() interrompeu a contagem do trecho: conta de novo o que falta dele
			if (estadoLivro == PAUSADO)
			{
				// Example: clipEnd 12000 and a position of 9500 give a 2500 wait before
				// encerrarPorThreadSleep runs.
				threadTempoSom = criarThreadTempoSom(clipEnd - audioDoLivro.getPosicao());
				threadTempoSom.start();
			}
		}
		
		estadoLivro = TOCANDO;
		tocandoLivro = true;
	}
	
	/**
	 * aborta a reprodução do livro em si, não aborta o audio da interface. 
	 */
	public void parar()
	{
		if (audioDoLivro != null)
		{
			logger.debug("Parando audioDoLivro...");
			audioDoLivro.parar();
			audioDoLivro.fechar();
			logger.debug("audioDoLivro parado!");
		}

		if(threadTempoSom!=null)
		{
			try
			{
				threadTempoSom.interrupt();
			}
			catch (Exception e){}
		}
		
		try
		{
			// Clearing the next-clip fields keeps the following tocarSomPorPath from taking the
			// continuation branch.
			proximoSrc = "";
			proximoClipBegin = -1;
			proximoClipEnd = -1;

			ttsLivroAtual = null;
			espeakLivro.parar();
		}
		catch (Exception e)
		{
			logger.error("Erro ao para o espeakLivro", e);
		}
		estadoLivro = PARADO;
		tocandoLivro = false;
	}

	/**
	 * Takes the last three characters: "cap1.mp3" gives "mp3", "a.flac" gives "lac", and a string
	 * shorter than three throws StringIndexOutOfBoundsException.
	 */
	private String getExtensao(String fileSrc)
	{
		StringBuilder sb = new StringBuilder();
		for (int i = fileSrc.length()-3; i < fileSrc.length(); i++)
		{
			sb.append(fileSrc.charAt(i));
		}
		
		return sb.toString();
	}

	/**
	 * Only records the next clip; being synchronized with tocarSomPorPath and
	 * encerrarPorThreadSleep lets the end-of-clip check see a complete set. The Long arguments are
	 * unboxed, so null throws NullPointerException.
	 */
	public synchronized void prepararProximo(String src, Long clipBegin,
			Long clipEnd)
	{
		logger.info("prepararProximo("+src+","+clipBegin+","+clipEnd+")");
		proximoClipEnd = clipEnd;
		proximoClipBegin = clipBegin;
		proximoSrc = src;
	}

	/**
	 * Plays src from clipBegin and arms the timer to end at clipEnd, reusing, seeking or reloading
	 * the audio as needed. A missing file throws AudioNotFoundException before any state changes.
	 */
	public synchronized void tocarSomPorPath(String src, Long clipBegin, Long clipEnd) throws Exception
	{
		if(src!=null)
			if(!new File(src).exists())
			{
				throw new AudioNotFoundException("O livro possui um erro.\nArquivo inexistente '"+src+"'");
			}
		
		tocandoLivro = true;
		estadoLivro = TOCANDO;

		setVolumes(-1);

		// Vindo do fim do trecho anterior, a própria thread de tempo chega aqui: interrompê-la faria
		// o SuperSom.tocar(long) seguinte falhar no join.
		if (threadTempoSom != null && threadTempoSom != Thread.currentThread())
		{
			try
			{
				threadTempoSom.interrupt();
			}
			catch (Exception e) {}
		}

		// Created here but started only at the end, after the audio is set up; its sleep is the
		// clip length, so 5000 to 9000 waits 4000.
		threadTempoSom = criarThreadTempoSom(clipEnd-clipBegin);


		// Continuation: the announced next clip is this request, lies in the file already loaded
		// and begins exactly at the current clipEnd. Example: 0-5000 playing, next prepared as
		// 5000-9000 in the same file, a request for (src, 5000, 9000) leaves the audio running and
		// only moves clipEnd to 9000.
		if(
				proximoSrc!=null &&
				proximoSrc.equals( ultimoSrc ) &&
				proximoSrc.equals(src)  && 
				clipEnd == proximoClipEnd &&
				clipBegin == proximoClipBegin &&
				this.clipEnd==clipBegin
				)
		{
			ultimoSrc = src;
			tocandoLivro=true;
			this.clipEnd = clipEnd;
			logger.debug("tocarSomPorPath(): continuando anterior");
		}
		else
		{
			logger.info("tocarSomPorPath("+src+","+clipBegin+","+clipEnd+"): iniciando audioDoLivro...");
			this.clipEnd = clipEnd;
	
			try
			{
				SuperSom novoAudio = null;

				// Same file but not contiguous: seek inside it with tocar(clipBegin); a ClipMP3
				// skips the stop and close first.
				if (audioDoLivro != null && src.equals(ultimoSrc) )
				{
					if(!(audioDoLivro instanceof ClipMP3))
					{
						audioDoLivro.parar();
						audioDoLivro.fechar();
					}

					audioDoLivro.setVolume(volume);

					audioDoLivro.tocar(clipBegin);
				}
				else
				{
					// Different file: the old audio is stopped and closed before the new one is
					// built, loaded, given the stored volume and played.
					if(audioDoLivro !=null)
					{
						audioDoLivro.parar();
						audioDoLivro.fechar();
					}

					String ext = getExtensao(src).toUpperCase();
					File file = new File(src);
					if(ext.equals("MP3") && file.length()<0 )
					{
						novoAudio = new ClipMP3();
					}
					else
					{
						// The class is named after the upper-cased extension, e.g. "x.wav" loads
						// br.org.brilemex.audio.WAV.
						novoAudio =  (SuperSom)Class.forName("br.org.brilemex.audio."+ext).newInstance();
					}
					novoAudio.carregarSom(src);
					novoAudio.setVolume(volume);
					novoAudio.tocar(clipBegin);
					
					audioDoLivro = novoAudio;
				}
			} catch (Exception e)
			{
				// A loading failure only clears tocandoLivro; ultimoSrc is still updated and the
				// timer still starts.
				tocandoLivro=false;
				e.printStackTrace();
			}
			ultimoSrc = src;
		}
		threadTempoSom.start();
	}

	/** Encerra o trecho quando passar a duração dada, em ms. */
	private Thread criarThreadTempoSom(final long duracao)
	{
		// A negative length is clamped to 0; an interrupt during the sleep ends the thread without
		// calling encerrarPorThreadSleep.
		return new Thread()
		{
			@Override
			public void run() {
				try
				{
					Thread.sleep(Math.max(0, duracao));
					encerrarPorThreadSleep();
				} catch (InterruptedException e) {}
			}
		};
	}

	/**
	 * Runs on the timer thread when a clip's time is up. The audio stops unless the announced next
	 * clip continues the same file at clipEnd, in which case it keeps playing for the next
	 * tocarSomPorPath; fimDoSomListener hears a normal end in both cases.
	 */
	private synchronized void encerrarPorThreadSleep()
	{
		if(!ultimoSrc.equals(proximoSrc) || clipEnd != proximoClipBegin )
		{
			logger.debug("vefificarTempo() " +
					"\n\t Parando o audio atual" +
					"\n\t ultimoSrc = "+ultimoSrc +
					"\n\t proximSrc = "+proximoSrc +
					"\n\t clipEnd = "+clipEnd +
					"\n\t proxClipBegin = "+proximoClipBegin);
			audioDoLivro.parar();
			tocandoLivro=false;
			
			logger.info("vefificarTempo()" +
					"\n\t Parou o audio atual" +
					"\n\t ultimoSrc = "+ultimoSrc +
					"\n\t proximSrc = "+proximoSrc +
					"\n\t clipEnd = "+clipEnd +
					"\n\t proxClipBegin = "+proximoClipBegin);
		}
		if (fimDoSomListener!=null)
		{
			fimDoSomListener.avisoSomTerminado(false);
		}
	}

	public FimDoSomListener getFimDoSomListener()
	{
		return fimDoSomListener;
	}

	protected void setFimDoSomListener(FimDoSomListener fimDoSomListener)
	{
		this.fimDoSomListener = fimDoSomListener;
	}

	/**
	 * Values of 0 or less keep the stored volume and only reapply it. The TTS engines take it
	 * times 100, so 0.1 becomes 10.
	 */
	public void setVolumes(float volume)
	{
		if (volume > 0)
		{
			this.volume = volume;
		}
		
		if (audioDoLivro != null)
		{
			audioDoLivro.setVolume(this.volume);
		}
		
		if (espeakInterface!=null)
		{
			espeakInterface.setVolume(this.volume*100);
		}
		
		if(espeakLivro!=null)
		{
			espeakLivro.setVolume(this.volume*100);
		}
	}
	
	public void setVelocidadeTTS(int velocidade)
	{
		espeakInterface.setVelocidade(velocidade);
		espeakLivro.setVelocidade(velocidade);
	}

	public float getVolume()
	{
		return volume;
	}

	/**
	 * Não implementado
	 * @return
	 */
	public float getVelocidade()
	{
		return 0;
	}
	
	/**
	 * Applies to the recorded audio only; TTS speed goes through setVelocidadeTTS.
	 */
	public void setVelocidade(float velocidade)
	{
		if (audioDoLivro != null)
		{
			audioDoLivro.setVelocidade(velocidade);
		}
	}

	/**
	 * Keeping the text lets the interface engine's end event restart it after interface speech.
	 */
	public void tocarLivroTTS(String texto)
	{
		tocandoLivro = true;
		estadoLivro = TOCANDO;
		ttsLivroAtual = texto;
		espeakLivro.falar(texto);
	}
	
	public boolean isTocandoLivro()
	{
		return tocandoLivro;
	}

	public SuperSom getAudio()
	{
		return audioDoLivro;
	}

	public boolean isFalarInterface()
	{
		return falarInterface;
	}

	public void setFalarInterface(boolean falarInterface)
	{
		this.falarInterface = falarInterface;
	}

	public int getEstadoLivro()
	{
		return estadoLivro;
	}

	public void setVoz(String selecao)
	{
		espeakInterface.setVoz(selecao);
		espeakLivro.setVoz(selecao);
	}

	public List<String> getVozesEspeak()
	{
		return espeakInterface.getVozes();
	}

	public EspeakSapi getEspeak()
	{
		return espeakInterface;
	}

	public boolean espeakOcupado()
	{
		if( espeakInterface.isTtsOcupado() || espeakLivro.isTtsOcupado() )
		{
			return true;
		}
		return false;
	}

	public void pararEspeak()
	{
		espeakInterface.avisoSomTerminado(true);
		espeakLivro.avisoSomTerminado(true);
		espeakInterface.parar();
		espeakLivro.parar();
	}
}
