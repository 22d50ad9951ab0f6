package sun.audio;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;

/**
 * Stands in for sun.audio.AudioPlayer, removed in JDK 9: plays an AudioStream through a
 * javax.sound Clip, decoded to 16-bit PCM. Only the members TestAudioPlayer calls.
 */
public class AudioPlayer
{
	public static final AudioPlayer player = new AudioPlayer();

	public void start(AudioStream as)
	{
		try
		{
			AudioFormat f = as.audio.getFormat();
			as.clip = AudioSystem.getClip();
			as.clip.open(AudioSystem.getAudioInputStream(new AudioFormat(f.getSampleRate(), 16, f.getChannels(), true, false), as.audio));
			as.clip.start();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public void stop(AudioStream as)
	{
		as.clip.close();
	}
}
