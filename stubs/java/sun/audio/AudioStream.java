package sun.audio;

import java.io.BufferedInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;

/**
 * Stands in for sun.audio.AudioStream, removed in JDK 9: a stream AudioPlayer plays, read through
 * javax.sound. Only the constructor TestAudioPlayer calls.
 */
public class AudioStream extends FilterInputStream
{
	AudioInputStream audio;
	Clip clip;

	public AudioStream(InputStream in) throws IOException
	{
		super(in);
		try
		{
			audio = AudioSystem.getAudioInputStream(new BufferedInputStream(in));
		}
		catch (Exception e)
		{
			throw new IOException(e);
		}
	}
}
