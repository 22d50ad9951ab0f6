/*
 * Plays raw audio from an InputStream on a line opened for 22050 Hz, 16-bit, mono, signed
 * little-endian PCM. tocar runs the same read-and-write sequence as tocarSincrono, but on
 * processoAux instead of the caller's thread. That sequence drops the first 44 bytes and keeps one
 * chunk in hand so a short final chunk can trim the one before it. It then drains, tells
 * FimDoSomListener whether it was stopped, and closes the stream and the line in finally. parar
 * stops it from another thread through somInterrompido.
 */
package br.org.brilemex.audio;

import java.io.BufferedInputStream;
import java.io.InputStream;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.LineUnavailableException;

import org.apache.log4j.Logger;

public class SomMemoria extends SuperSom
{
	private InputStream inputStream;
	private Thread processoAux;
	private static Logger logger = Logger.getLogger(SomMemoria.class);

	/**
	 * Set by parar; each read checks it, and its value is passed to the listener.
	 */
	private boolean somInterrompido = false;

	private FimDoSomListener fimDoSomListener;

	public SomMemoria(InputStream inputStream, FimDoSomListener fimDoSomListener) throws LineUnavailableException,
			Exception
	{
		AudioFormat decodedFormat = new AudioFormat(AudioFormat.Encoding.PCM_SIGNED, 22050, 16, 1, 2, 22050, false);

		// Closes any line already held before getSourceDataLine opens one for this format.
		if (sourceDataLine != null)
		{
			sourceDataLine.close();
		}

		sourceDataLine = getSourceDataLine(decodedFormat);
		this.inputStream = inputStream;
		this.fimDoSomListener = fimDoSomListener;

		// Placeholder thread so that parar has something to interrupt even before tocar creates
		// the real one.
		processoAux = new Thread()
		{
		};

	}

	/**
	 * A read buffer with the byte count of its last read; -1 means not yet read or end of stream.
	 */
	class ArrByte
	{
		byte[] b = new byte[6096];
		int len = -1;
	}

	/**
	 * Blocks the caller until the audio has drained and the listener has been notified.
	 */
	public void tocarSincrono()
	{
		try
		{
			getSourceDataLine().start();

			BufferedInputStream bi = new BufferedInputStream(inputStream);
			ArrByte arr01 = new ArrByte();
			ArrByte arr02 = new ArrByte();
			ArrByte corr = arr01;
			ArrByte ant = arr02;

			// iniCrop bytes are dropped from the front of the first chunk; endCrop counts bytes to
			// drop from the end. At 0, the trimming below leaves lengths as they were read.
			int iniCrop = 44;
			int endCrop = 0;

			// deixa o próximo já gravado
			if (!somInterrompido && (corr.len = bi.read(corr.b)) != -1)
			{
				// The first chunk is written at once; corr moves to arr02 for the next read.
				corr = arr02;
				getSourceDataLine().write(arr01.b, iniCrop, arr01.len - iniCrop);
				iniCrop = 0;
				// deixa o próximo já gravado
				if (!somInterrompido && (corr.len = bi.read(corr.b)) != -1)
				{
					// arr02 now holds an unwritten chunk and becomes ant; if this read hit the
					// end, ant.len stays -1 and nothing more is written.
					corr = arr01;
					ant = arr02;
				}

				int i = 0;
				// Each pass reads into corr, writes the previous chunk held in ant, then swaps the
				// two buffers' roles, so every write lags one read behind.
				while (!somInterrompido && (corr.len = bi.read(corr.b)) != -1)
				{
					// A read shorter than the buffer is taken as the final chunk, e.g. endCrop 100
					// and a 150-byte last chunk leave 50 bytes of it.
					if (corr.len != corr.b.length)
					{ // se corr não cheio
						if (corr.len > endCrop)
						{
							// gravo somente a parcela do anterior que falta
							corr.len -= endCrop;
						}
						else
						{
							// eu não gravei nada deste arquivo
							endCrop -= corr.len;
							if (ant.len > endCrop)
							{
								// gravo o restante do anterior
								ant.len -= endCrop;
							}
							else
							{
								// não gravo nada
								ant.len = 0;
								// ignora todo o ant.
								break;
								// ******************************************************
								// **************** SAI fora *****************************
								// ******************************************************
							}
						}
					}

					getSourceDataLine().write(ant.b, 0, ant.len);
					// alterno entre os array
					if (i % 2 == 1)
					{
						corr = arr01;
						ant = arr02;
					}
					else
					{
						corr = arr02;
						ant = arr01;
					}
					i++;
				}
				// Writes the chunk still held in ant; ant.len is -1 when no second chunk was read.
				if (ant.len != -1)
				{
					getSourceDataLine().write(ant.b, 0, ant.len);
				}
			}

			// Waits until the queued audio has played, then pauses 500 ms; an interrupt from parar
			// cuts the pause short and is ignored.
			sourceDataLine.drain();

			logger.debug("SomMemoria: drain " + somInterrompido);
			try
			{
				Thread.sleep(500);
			}
			catch (InterruptedException e)
			{
			}
			// The listener learns whether playback ended because parar was called.
			if (fimDoSomListener != null)
			{
				fimDoSomListener.avisoSomTerminado(somInterrompido);
			}
		}
		catch (Exception e)
		{
			// An exception skips the listener, but finally still releases the stream and the line.
			e.printStackTrace();
			return;
		}
		finally
		{
			try
			{
				inputStream.close();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

			getSourceDataLine().drain();
			getSourceDataLine().stop();
			getSourceDataLine().close();
		}
	}

	/**
	 * Resetting somInterrompido lets a new run proceed after parar; the thread runs the
	 * tocarSincrono sequence, and this method returns at once.
	 */
	public void tocar()
	{
		somInterrompido = false;
		processoAux = new Thread()
		{

			public void run()
			{
				try
				{
					getSourceDataLine().start();

					BufferedInputStream bi = new BufferedInputStream(inputStream);
					ArrByte arr01 = new ArrByte();
					ArrByte arr02 = new ArrByte();
					ArrByte corr = arr01;
					ArrByte ant = arr02;

					int iniCrop = 44;
					int endCrop = 0;

					// deixa o próximo já gravado
					if (!somInterrompido && (corr.len = bi.read(corr.b)) != -1)
					{
						corr = arr02;
						getSourceDataLine().write(arr01.b, iniCrop, arr01.len - iniCrop);
						iniCrop = 0;
						// deixa o próximo já gravado
						if (!somInterrompido && (corr.len = bi.read(corr.b)) != -1)
						{
							corr = arr01;
							ant = arr02;
						}

						int i = 0;
						while (!somInterrompido && (corr.len = bi.read(corr.b)) != -1)
						{
							if (corr.len != corr.b.length)
							{ // se corr não cheio
								if (corr.len > endCrop)
								{
									// gravo somente a parcela do anterior que falta
									corr.len -= endCrop;
								}
								else
								{
									// eu não gravei nada deste arquivo
									endCrop -= corr.len;
									if (ant.len > endCrop)
									{
										// gravo o restante do anterior
										ant.len -= endCrop;
									}
									else
									{
										// não gravo nada
										ant.len = 0;
										// ignora todo o ant.
										break;
										// ******************************************************
										// **************** SAI fora *****************************
										// ******************************************************
									}
								}
							}

							getSourceDataLine().write(ant.b, 0, ant.len);
							// alterno entre os array
							if (i % 2 == 1)
							{
								corr = arr01;
								ant = arr02;
							}
							else
							{
								corr = arr02;
								ant = arr01;
							}
							i++;
						}
						if (ant.len != -1)
						{
							getSourceDataLine().write(ant.b, 0, ant.len);
						}
					}

					sourceDataLine.drain();

					logger.debug("SomMemoria: drain " + somInterrompido);
					try
					{
						Thread.sleep(500);
					}
					catch (InterruptedException e)
					{
					}
					if (fimDoSomListener != null)
					{
						fimDoSomListener.avisoSomTerminado(somInterrompido);
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
					return;
				}
				finally
				{
					try
					{
						inputStream.close();
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}

					getSourceDataLine().drain();
					getSourceDataLine().stop();
					getSourceDataLine().close();
				}
			}
		};
		processoAux.start();
	}

	/**
	 * Sets the flag first so the loop stops at its next check, interrupts the pause, discards
	 * queued audio with flush, then closes the line and the stream. Each step's exception is only
	 * printed, so the later steps still run.
	 */
	public void parar()
	{
		somInterrompido = true;

		try
		{
			processoAux.interrupt();
		}
		catch (Exception e1)
		{
			e1.printStackTrace();
		}

		try
		{
			sourceDataLine.flush();
			sourceDataLine.stop();
			sourceDataLine.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		try
		{
			inputStream.close();
		}
		catch (Exception e1)
		{
			e1.printStackTrace();
		}

	}
}
