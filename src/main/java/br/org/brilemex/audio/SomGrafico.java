/*
 * Extends MP3 with two separate jobs that share threadTocar. tocar() reads audioInputStream to
 * build a waveform made of vertical segments, plus time ticks for a scrolling panel. tocar(long)
 * instead reopens the file as 16-bit signed little-endian PCM, skips to the offset and has
 * tocarReal write it to sourceDataLine. The tocandoClipInterno flag gates that write loop: parar,
 * pausar and pararForcado clear it, and continuar resumes the stream kept in audioInputStreamReal.
 */
package br.org.brilemex.audio;

import java.awt.geom.Line2D;
import java.io.IOException;
import java.util.ArrayList;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.SourceDataLine;

import org.apache.log4j.Logger;

public class SomGrafico extends MP3
{

	private static Logger logger = Logger.getLogger(SomGrafico.class);

	private int heightPanel = 110;
	/**
	 * Waveform segments, one per pixel column; each tocarBytesLoop run replaces this with a new
	 * list, so callers should fetch it again after tocar().
	 */
	private ArrayList<Line2D> linhas;
	
	/**
	 * Tick marks every pixelPorSegundo pixels across the scroll width, filled by a helper thread
	 * while the waveform is read.
	 */
	private ArrayList<Line2D> linhasDotempo;

	private int pixelPorSegundo = 100;
	
	/**
	 * Gate for the write loop in tocarBytesLoopReal: iniciar sets it, and parar, pausar and
	 * pararForcado clear it.
	 */
	private boolean tocandoClipInterno = false; 

	/** o som do trecho tocado por tocarReal, de onde continuar() segue */
	private AudioInputStream audioInputStreamReal;

	/**
	 * Runs on threadTocar, started by tocar(); it only reads audioInputStream to draw and writes
	 * nothing to sourceDataLine.
	 */
	protected void tocarBytesLoop()
	{
		byte[] audioBytes = null;

		linhasDotempo = new ArrayList<Line2D>();
		linhas = new ArrayList<Line2D>();
		ocupado = true;
		long total = 0;
		int res = 0;

		double x = 0.0;
		
		// Bytes per pixel column, e.g. 176400 bytes/s at 100 px/s gives one column every 1764
		// bytes. It must be at least 1: a zero makes the modulo below throw, and the generic catch
		// then returns without calling chegouAoFim.
		int quantidadeAmostraPorSegundo = (int)(bytesPorSegundo / pixelPorSegundo);

		double y_last = 0;

		try
		{
			audioBytes = new byte[200];
			
			// Ticks are built on their own thread so the read loop below starts at once; the two
			// threads fill different lists.
			Thread t = new Thread(new Runnable() {
	
				public void run()
				{
					long tamanhoScroll = getTamanhoTotalScroll(); 
					for(int marcadorX = 0; marcadorX < tamanhoScroll; marcadorX += pixelPorSegundo)
						linhasDotempo.add(new Line2D.Double(marcadorX, 1, marcadorX, 4));

				}});
			t.start();

			while ((res = audioInputStream.read(audioBytes)) != -1)
			{
				// i stops at res - 1 so that i + 1 stays inside the chunk; no byte pair is formed
				// across two reads.
				for (int i = 0; i < res - 1; i++)
				{
					int LSB = audioBytes[i];
					int MSB = audioBytes[i + 1];
					// Only the low byte is masked, so its sign bit does not spread; the high byte
					// keeps its sign, giving a signed value in -32768..32767.
					int alturaY = MSB << 8 | 255 & LSB;

					// total + i is the absolute byte offset, so columns stay evenly spaced across
					// chunk boundaries.
					if ((total + i) % quantidadeAmostraPorSegundo == 0)
					{

						x++;
						// y_new below is computed in int arithmetic before widening, e.g. with
						// heightPanel 110 a byte of 0 maps to 110*128/256 = 55, mid-panel.
						byte my_byte = (byte) (alturaY / 256);
						
						// 128 => y = 0
						// -128 => y = heightPanel
						
						double y_new = heightPanel*(128 - my_byte) / 256;

						// Each segment runs from the previous y to the new one at the same x, so
						// consecutive segments draw one continuous trace.
						linhas.add(new Line2D.Double(x, y_last, x, y_new));
						y_last = y_new;

					}
				}
				total += res;
			}
			logger.info("total = " + total);
		}
		catch (ArrayIndexOutOfBoundsException e)
		{
			// An index error is only logged and still reaches chegouAoFim below; any other
			// exception returns early and leaves ocupado true.
			logger.error("total = " + total + " res = " + res);
		}
		catch (Exception ex)
		{
			logger.error("", ex);
			return;
		}
		chegouAoFim(true);
		ocupado = false;
	}

	public ArrayList<Line2D> getLinhas()
	{
		return linhas;
	}

	public ArrayList<Line2D> getLinhasDotempo()
	{
		return linhasDotempo;
	}
	
	/**
	 * Replaces threadTocar with a waveform thread; the old thread is interrupted but not waited
	 * for.
	 */
	public void tocar()
	{
		try
		{
			if (threadTocar != null)
			{
				threadTocar.interrupt();
			}

			threadTocar = new Thread()
			{

				@Override
				public void run()
				{
					tocarBytesLoop();
				}

			};

			threadTocar.start();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Keeps the stream for continuar. Clearing the flag and joining lets a previous write loop
	 * finish before iniciar sets the flag true again; the join waits for whichever loop
	 * threadTocar is running.
	 */
	public void tocarReal(final AudioInputStream audioInputStreamInterno)
	{
		audioInputStreamReal = audioInputStreamInterno;
		try
		{
			if (threadTocar != null)
			{
				tocandoClipInterno = false;
				threadTocar.interrupt();
				threadTocar.join();
			}

			iniciar();

			threadTocar = new Thread(new Runnable()
			{

				public void run()
				{
					tocarBytesLoopReal(audioInputStreamInterno);
				}

			});

			threadTocar.start();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

	}

	protected void tocarBytesLoopReal(AudioInputStream audioInputStreamInterno)
	{
		// Writes in 4096-byte chunks; write blocks until the line takes the chunk, so this loop is
		// paced by playback.
		byte[] data = new byte[4096];
		int length = -1;

		try
		{
			// The end of the stream, clearing tocandoClipInterno (parar, pausar, pararForcado) or an
			// exception ends this loop.
			while (tocandoClipInterno && (length = audioInputStreamInterno.read(data, 0, data.length)) != -1)
			{
				numeroDeBytesEscritos += sourceDataLine.write(data, 0, length);
			}
		}
		catch (IOException e)
		{
			logger.info("Terminou por IOException " + arquivoDeSom.getAbsolutePath());
		}
		catch (Exception e)
		{
			logger.error("Erro ", e);
			e.printStackTrace();
		}
		// length is -1 only when the stream ended or the first read failed; a stop through the
		// flag leaves the last chunk length, so the stream stays open for continuar.
		if (length == -1)
		{
			chegouAoFim(true);
			try
			{
				audioInputStreamInterno.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
	}

	public void tocar(long inicioMilisegundos)
	{

		logger.debug("SuperSom.tocar(inicioMilisegundos = " + inicioMilisegundos + ")");

		AudioInputStream audioInputStreamInterno = null;
		
		try
		{
			AudioInputStream in = AudioSystem.getAudioInputStream(arquivoDeSom);
			
			if (in != null)
			{ 
				AudioFormat baseFormat = in.getFormat();
				// Decodes to 16-bit signed little-endian PCM at the source rate and channel count;
				// a frame is channels * 2 bytes, e.g. 4 for stereo.
				AudioFormat decodedFormat = new AudioFormat(AudioFormat.Encoding.PCM_SIGNED, baseFormat
						.getSampleRate(), 16, baseFormat.getChannels(), baseFormat.getChannels() * 2,
						baseFormat.getSampleRate(), false);

				audioInputStreamInterno = AudioSystem.getAudioInputStream(decodedFormat, in);
			}

			this.inicioMilisegundos = inicioMilisegundos;

			if (tocandoClipInterno)
			{
				pararForcado();
			}

			carregarSom(arquivoDeSom);

			// calcularBytesSkip takes microseconds, hence the * 1000; skip moves the freshly
			// decoded stream forward to the requested offset.
			long skipped = skip(audioInputStreamInterno, calcularBytesSkip(this, arquivoDeSom,
					inicioMilisegundos * 1000));

			logger.debug("Total de bytes " + arquivoDeSom.length() + " Bytes skipped: " + skipped);

			// contabiliza os bytes que não foram tocados

			numeroDeBytesEscritos = (long) ((inicioMilisegundos / 1000f) * this.bytesPorSegundo);

			// numeroDeBytesEscritos now starts at the bytes before the offset, e.g. 2500 ms at
			// 176400 bytes/s gives 441000, so the count continues from there.
			tocarReal(audioInputStreamInterno);
		}
		catch (Exception e)
		{
			logger.error("tocar(" + inicioMilisegundos + ") " + arquivoDeSom.getAbsolutePath(), e);
		}
	}

	
	/**
	 * Unlike pararForcado, this neither interrupts threadTocar nor flushes queued audio.
	 */
	public void parar()
	{
		tocandoLoop = false;
		tocandoClipInterno = false;

		sourceDataLine.stop();
		sourceDataLine.close();

	}

	/**
	 * Harder stop than parar: it also interrupts threadTocar, discards queued audio with flush and
	 * closes audioInputStream. A null line or stream is only logged, and audioInputStreamReal is
	 * left open.
	 */
	public void pararForcado()
	{
		tocandoLoop = false;
		tocandoClipInterno = false;
		
		if (threadTocar != null)
		{
			threadTocar.interrupt();
		}

		try {
			sourceDataLine.stop();
			sourceDataLine.flush();
			sourceDataLine.close();
		} catch (NullPointerException e) {
			logger.error("sourceDataLine is null");
		}
		
		try {
			audioInputStream.close();
		} catch (NullPointerException e) {
			logger.error("audioInputStream is null");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * threadTocar must already be set by tocar or tocarReal. stop() keeps queued data, so playback can
	 * resume where it left off.
	 */
	public void pausar()
	{
		logger.debug("SuperSom.pausar()");
		tocandoLoop = false;
		// Clearing the flag ends the write loop after its current write and leaves
		// audioInputStreamReal at its position for continuar.
		tocandoClipInterno = false;
		
		threadTocar.interrupt();
		
		sourceDataLine.stop();
		logger.debug("pausou");
	}

	/**
	 * Segue tocando o trecho pausado; tocar() só desenha as ondas.
	 */
	public void continuar()
	{
		tocarReal(audioInputStreamReal);
	}

	protected void iniciar()
	{
		sourceDataLine.start();
		tocandoLoop = true;
		tocandoClipInterno = true;
	}

	public long getBytesPorSegundo()
	{
		return bytesPorSegundo;
	}

	public SourceDataLine getSourceDataLine()
	{
		return super.getSourceDataLine();
	}

	public AudioInputStream getAudioInputStream()
	{
		return audioInputStream;
	}

	public long getTamanhoTotalScroll()
	{
		// Scroll width in pixels, e.g. 12.5 s at 100 px/s gives 1250.
		return (long) (getDuracaoSemRound() * pixelPorSegundo);
	}

	public int getPixelPorSegundo()
	{
		return pixelPorSegundo;
	}

	public void setPixelPorSegundo(int pixelPorSegundo)
	{
		this.pixelPorSegundo = pixelPorSegundo;
	}
	
	public boolean isTocandoLoopInterno(){
		return tocandoClipInterno;
	}
}
