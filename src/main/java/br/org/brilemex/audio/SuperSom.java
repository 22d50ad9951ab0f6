package br.org.brilemex.audio;

import java.io.File;
import java.io.IOException;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.FloatControl;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.SourceDataLine;

import org.apache.log4j.Logger;

/**
 * Base dos sons: decodifica o arquivo para PCM de 16 bits pelo AudioSystem, pula até o início
 * pedido em ms e escreve numa SourceDataLine a partir de uma thread própria enquanto tocandoLoop
 * valer.
 */
public abstract class SuperSom implements Som
{
	private static Logger logger = Logger.getLogger(SuperSom.class);

	protected SourceDataLine sourceDataLine;
	/** o som já decodificado em PCM de 16 bits */
	protected AudioInputStream audioInputStream;
	protected File arquivoDeSom;
	protected Thread threadTocar;
	protected volatile boolean tocandoLoop;
	protected volatile boolean ocupado;
	protected long inicioMilisegundos;
	protected long duracaoMicroSegundos;
	/** bytes decodificados por segundo: taxa x canais x 2 */
	protected long bytesPorSegundo;
	/** bytes já escritos na linha, contando os pulados no início */
	protected long numeroDeBytesEscritos;

	private float volume = 1f;
	private float velocidade;
	private volatile boolean chegouAoFim;

	public void carregarSom(String caminho)
	{
		carregarSom(new File(caminho));
	}

	public void carregarSom(File arquivo)
	{
		chegouAoFim = false;
		prepararSom(arquivo);
	}

	/**
	 * Decodifica o arquivo, lê a duração e abre uma linha, se houver uma; sem linha o som só
	 * serve para ler a duração.
	 */
	public void prepararSom(File arquivo)
	{
		fechar();
		arquivoDeSom = arquivo;
		numeroDeBytesEscritos = 0;
		try
		{
			AudioInputStream in = AudioSystem.getAudioInputStream(arquivo);
			AudioFormat base = in.getFormat();
			AudioFormat pcm = new AudioFormat(base.getSampleRate(), 16, base.getChannels(), true, false);
			if (!AudioSystem.isConversionSupported(pcm, base))
			{
				// o AAC só sai em PCM big-endian: decodifica primeiro, depois converte
				in = AudioSystem.getAudioInputStream(AudioFormat.Encoding.PCM_SIGNED, in);
			}
			audioInputStream = AudioSystem.getAudioInputStream(pcm, in);
			bytesPorSegundo = (long) pcm.getSampleRate() * pcm.getFrameSize();

			AudioFileFormat aff = AudioSystem.getAudioFileFormat(arquivo);
			Long duracao = (Long) aff.properties().get("duration");
			duracaoMicroSegundos = duracao != null ? duracao
					: (long) (aff.getFrameLength() / (double) aff.getFormat().getFrameRate() * 1000000);
		}
		catch (Exception e)
		{
			logger.error("prepararSom(" + arquivo + ")", e);
			return;
		}
		try
		{
			sourceDataLine = getSourceDataLine(audioInputStream.getFormat());
		}
		catch (Exception e)
		{
			logger.warn("Sem linha de som para " + arquivo + ": " + e);
		}
	}

	/**
	 * Toca a partir de inicioMilisegundos, decodificando o arquivo de novo.
	 */
	public void tocar(long inicioMilisegundos)
	{
		logger.debug("SuperSom.tocar(inicioMilisegundos = " + inicioMilisegundos + ")");
		try
		{
			parar();
			if (threadTocar != null)
			{
				threadTocar.join();
			}
			carregarSom(arquivoDeSom);
			this.inicioMilisegundos = inicioMilisegundos;
			skip(audioInputStream, calcularBytesSkip(this, arquivoDeSom, inicioMilisegundos * 1000));
			numeroDeBytesEscritos = inicioMilisegundos * bytesPorSegundo / 1000;
			continuar();
		}
		catch (Exception e)
		{
			logger.error("tocar(" + inicioMilisegundos + ") " + arquivoDeSom, e);
		}
	}

	protected void iniciar()
	{
		sourceDataLine.start();
		tocandoLoop = true;
	}

	/**
	 * Escreve o som na linha enquanto tocandoLoop valer; no fim do som espera a linha esvaziar.
	 */
	protected void tocarBytesLoop()
	{
		byte[] dados = new byte[4096];
		int lidos = 0;
		ocupado = true;
		try
		{
			while (tocandoLoop && (lidos = audioInputStream.read(dados)) != -1)
			{
				numeroDeBytesEscritos += sourceDataLine.write(dados, 0, lidos);
			}
			if (lidos == -1)
			{
				sourceDataLine.drain();
				chegouAoFim(true);
			}
		}
		catch (IOException e)
		{
			logger.error("tocarBytesLoop() " + arquivoDeSom, e);
		}
		ocupado = false;
	}

	protected void chegouAoFim(boolean chegouAoFim)
	{
		this.chegouAoFim = chegouAoFim;
	}

	public boolean chegouAoFim()
	{
		return chegouAoFim;
	}

	public void parar()
	{
		tocandoLoop = false;
		if (sourceDataLine != null)
		{
			sourceDataLine.stop();
			sourceDataLine.flush();
		}
	}

	/**
	 * Para a escrita sem fechar a linha; continuar() segue do mesmo ponto.
	 */
	public void pausar()
	{
		logger.debug("SuperSom.pausar()");
		tocandoLoop = false;
		sourceDataLine.stop();
	}

	/**
	 * Espera a thread anterior acabar e escreve o resto do som numa nova.
	 */
	public void continuar()
	{
		try
		{
			tocandoLoop = false;
			if (threadTocar != null)
			{
				threadTocar.join();
			}
		}
		catch (InterruptedException e)
		{
			logger.error("continuar()", e);
		}
		iniciar();
		threadTocar = new Thread(this::tocarBytesLoop);
		threadTocar.start();
	}

	public void fechar()
	{
		tocandoLoop = false;
		if (sourceDataLine != null)
		{
			sourceDataLine.close();
		}
		try
		{
			if (audioInputStream != null)
			{
				audioInputStream.close();
			}
		}
		catch (IOException e)
		{
			logger.error("fechar()", e);
		}
	}

	/** Duração em ms. */
	public long getDuracao()
	{
		return Math.round(duracaoMicroSegundos / 1000.0);
	}

	/** Duração em segundos, sem arredondar; 0 quando desconhecida. */
	public double getDuracaoSemRound()
	{
		return duracaoMicroSegundos / 1000000.0;
	}

	/** Posição em ms: os bytes escritos menos os que ainda esperam na linha. */
	public long getPosicao()
	{
		long naLinha = sourceDataLine.getBufferSize() - sourceDataLine.available();
		return (numeroDeBytesEscritos - naLinha) * 1000 / bytesPorSegundo;
	}

	/**
	 * Bytes de áudio codificado do MP3: o tamanho do arquivo menos o que vem antes do primeiro
	 * quadro (a etiqueta ID3v2).
	 */
	public long calcularTotalBytesAudio() throws Exception
	{
		return arquivoDeSom.length() - (Integer) AudioSystem.getAudioFileFormat(arquivoDeSom).properties().get("mp3.header.pos");
	}

	/**
	 * O que skip deve pular para chegar a microsegundos: no MP3 o mp3spi pula quadros na
	 * proporção do tamanho do arquivo; nos outros, bytes decodificados alinhados ao quadro.
	 */
	protected static long calcularBytesSkip(SuperSom som, File arquivo, long microsegundos) throws Exception
	{
		if (AudioSystem.getAudioFileFormat(arquivo).properties().containsKey("mp3.header.pos"))
		{
			return (long) ((double) microsegundos / som.duracaoMicroSegundos * arquivo.length());
		}
		int quadro = som.audioInputStream.getFormat().getFrameSize();
		return som.bytesPorSegundo * microsegundos / 1000000 / quadro * quadro;
	}

	/**
	 * Pula de uma vez no som decodificado, na medida de calcularBytesSkip; devolve o que pulou.
	 */
	protected long skip(AudioInputStream stream, long bytes) throws IOException
	{
		return stream.skip(bytes);
	}

	public SourceDataLine getSourceDataLine()
	{
		return sourceDataLine;
	}

	/**
	 * Uma linha já aberta no formato, com o volume atual.
	 */
	protected SourceDataLine getSourceDataLine(AudioFormat formato) throws LineUnavailableException
	{
		SourceDataLine linha = AudioSystem.getSourceDataLine(formato);
		linha.open(formato);
		aplicarVolume(linha);
		return linha;
	}

	/** Um clip ainda fechado, para o formato. */
	protected Clip getClip(AudioFormat formato) throws LineUnavailableException
	{
		return (Clip) AudioSystem.getLine(new DataLine.Info(Clip.class, formato));
	}

	public boolean isOcupado()
	{
		return ocupado;
	}

	public File getArquivoDeSom()
	{
		return arquivoDeSom;
	}

	public float getVolume()
	{
		return volume;
	}

	/** volume de 0.1 a 1.0 */
	public void setVolume(float volume)
	{
		this.volume = volume;
		aplicarVolume(sourceDataLine);
	}

	private void aplicarVolume(SourceDataLine linha)
	{
		if (linha != null && linha.isControlSupported(FloatControl.Type.MASTER_GAIN))
		{
			FloatControl ganho = (FloatControl) linha.getControl(FloatControl.Type.MASTER_GAIN);
			ganho.setValue(Math.max(ganho.getMinimum(), (float) (20 * Math.log10(volume))));
		}
	}

	public float getVelocidade()
	{
		return velocidade;
	}

	public void setVelocidade(float velocidade)
	{
		this.velocidade = velocidade;
	}
}
