/*
 * Lets code hold a SourceDataLine-typed object whose lifecycle calls (open, start, stop, drain,
 * close) and queries all land on the one line given at construction; nothing is buffered, checked
 * or counted here.
 */
package br.org.brilemex.audio;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.Control;
import javax.sound.sampled.Line;
import javax.sound.sampled.LineListener;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.SourceDataLine;

/**
 * Encapsula um SourceDataLine, repassando a ele todas as chamadas.
 *
 */
public class SourceDataLinePool implements SourceDataLine
{
	/**
	 * Never reassigned after construction; if it is null, every call throws NullPointerException.
	 */
	private SourceDataLine sourceDataLine;

	/**
	 * Only stores the reference; the line is neither opened nor started here.
	 */
	public SourceDataLinePool(SourceDataLine sourceDataLine)
	{
		this.sourceDataLine = sourceDataLine;
	}

	public void open(AudioFormat format) throws LineUnavailableException
	{
		sourceDataLine.open(format);
	}

	public void open(AudioFormat format, int bufferSize) throws LineUnavailableException
	{
		sourceDataLine.open(format, bufferSize);
	}

	/**
	 * Returns the wrapped line's count; under the Java Sound contract write blocks until the
	 * requested bytes are written.
	 */
	public int write(byte[] b, int off, int len)
	{
		return sourceDataLine.write(b, off, len);
	}

	public int available()
	{
		return sourceDataLine.available();
	}

	public void drain()
	{
		sourceDataLine.drain();
	}

	public void flush()
	{
		sourceDataLine.flush();
	}

	public int getBufferSize()
	{
		return sourceDataLine.getBufferSize();
	}

	public AudioFormat getFormat()
	{
		return sourceDataLine.getFormat();
	}

	public int getFramePosition()
	{
		return sourceDataLine.getFramePosition();
	}

	public float getLevel()
	{
		return sourceDataLine.getLevel();
	}

	public long getLongFramePosition()
	{
		return sourceDataLine.getLongFramePosition();
	}

	public long getMicrosecondPosition()
	{
		return sourceDataLine.getMicrosecondPosition();
	}

	public boolean isActive()
	{
		return sourceDataLine.isActive();
	}

	public boolean isRunning()
	{
		return sourceDataLine.isRunning();
	}

	public void start()
	{
		sourceDataLine.start();
	}

	public void stop()
	{
		sourceDataLine.stop();
	}

	public void addLineListener(LineListener listener)
	{
		sourceDataLine.addLineListener(listener);
	}

	/**
	 * Closes the wrapped line itself, so further playback through this wrapper needs open again.
	 */
	public void close()
	{
		sourceDataLine.close();
	}

	public Control getControl(Control.Type control)
	{
		return sourceDataLine.getControl(control);
	}

	public Control[] getControls()
	{
		return sourceDataLine.getControls();
	}

	public Line.Info getLineInfo()
	{
		return sourceDataLine.getLineInfo();
	}

	public boolean isControlSupported(Control.Type control)
	{
		return sourceDataLine.isControlSupported(control);
	}

	public boolean isOpen()
	{
		return sourceDataLine.isOpen();
	}

	public void open() throws LineUnavailableException
	{
		sourceDataLine.open();

	}

	public void removeLineListener(LineListener listener)
	{
		sourceDataLine.removeLineListener(listener);
	}

}
