package testing;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;

import com.github.psambit9791.wavfile.WavFile;

/**
 * Measures sound in tests: reads WAV files, finds a stretch's period and its loudness.
 */
public class Audio {

	/** Channel 0 of a WAV file. */
	public static double[] read(String fileName) throws Exception {
		WavFile wav = WavFile.openWavFile(new File(fileName));
		int frames = (int) wav.getNumFrames();
		double[][] channels = new double[wav.getNumChannels()][frames];
		wav.readFrames(channels, frames);
		wav.close();
		return channels[0];
	}

	/**
	 * The period in samples of the window starting at {@code at}: the shortest lag between 20 and
	 * 1000 samples whose normalised autocorrelation comes within 5% of the best.
	 */
	public static int period(double[] buffer, int at, int window) {
		double[] score = new double[1001];
		double best = 0;
		for (int lag = 20; lag <= 1000; lag++) {
			double sum = 0, a = 0, b = 0;
			for (int i = at; i < at + window; i++) {
				sum += buffer[i] * buffer[i + lag];
				a += buffer[i] * buffer[i];
				b += buffer[i + lag] * buffer[i + lag];
			}
			score[lag] = sum / Math.sqrt(a * b + 1e-30);
			best = Math.max(best, score[lag]);
		}
		for (int lag = 20; lag <= 1000; lag++)
			if (score[lag] >= 0.95 * best) {
				// climb to the top of this peak
				while (lag < 1000 && score[lag + 1] > score[lag])
					lag++;
				return lag;
			}
		return -1;
	}

	/** Root mean square of samples from..to-1. */
	public static double rms(double[] buffer, int from, int to) {
		double sum = 0;
		for (int i = from; i < to; i++)
			sum += buffer[i] * buffer[i];
		return Math.sqrt(sum / (to - from));
	}

	/** The period of the 2048 samples at {@code at} is within the share {@code tolerance} of expected. */
	public static void assertPeriod(double expected, double[] audio, int at, double tolerance) {
		assertEquals(expected, period(audio, at, 2048), expected * tolerance, "period at " + at);
	}
}
