package elvotro;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.SourceDataLine;

import melnevan.Util;

/**
 * Plays part of a sample buffer (values -1 to 1) as 16-bit mono sound at 44100 Hz.
 */
public class PlayAudioArray {

	/**
	 * Plays samples start to end-1, clipped to -1..1, and returns once they have been played.
	 */
	public static void playAudio(double[] buffer, int start, int end) throws Exception {
		AudioFormat format = new AudioFormat(Util.SAMPLE_RATE, 16, 1, true, false);
		byte[] bytes = new byte[2 * (end - start)];
		for (int i = start; i < end; i++) {
			double sample = Math.max(-1.0, Math.min(1.0, buffer[i]));
			int value = (int) (sample * 32767);
			bytes[2 * (i - start)] = (byte) value;
			bytes[2 * (i - start) + 1] = (byte) (value >> 8);
		}

		SourceDataLine line = AudioSystem.getSourceDataLine(format);
		line.open(format);
		line.start();
		line.write(bytes, 0, bytes.length);
		line.drain();
		line.close();
	}
}
