/*
 * Runs each command-line sound program of the root package with no arguments. Each program reads
 * input tones written here to fixed paths under data/, and the tests read back the WAV or PNG
 * files it writes. Pitch is checked by measured period, loudness by RMS, and graphs by the colour
 * of chosen pixels. The @BeforeAll inputs must exist before any program runs. One test overwrites
 * data/aah.wav and rewrites it in a finally block, because other programs read that file too.
 */
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.github.psambit9791.wavfile.WavFile;

import testing.Audio;
import testing.Harness;

/**
 * The command-line sound programs of the root package, each on inputs written here.
 */
class SoundProgramsTest {

	/** One second of a voice-like tone: the given number of harmonics of f, falling as 1/h. */
	static void tone(String fileName, double f, int harmonics) throws Exception {
		// One second at 44100 Hz.
		double[] wave = new double[44100];
		// The harmonics sum to at most 0.3 × 2.929 ≈ 0.88 for ten harmonics and about 0.69 for
		// five, so nothing clips.
		for (int i = 0; i < wave.length; i++)
			for (int h = 1; h <= harmonics; h++)
				wave[i] += 0.3 * Math.sin(2 * Math.PI * f * h * i / 44100.0) / h;
		// getAbsoluteFile ensures getParentFile is not null even for a bare file name, so the
		// folder can be created.
		new File(fileName).getAbsoluteFile().getParentFile().mkdirs();
		Util.writeWaveFile(fileName, wave);
	}

	@BeforeAll
	static void inputs() throws Exception {
		tone("data/aah.wav", 220, 10);
		tone("data/la_C4.wav", 261.63, 10);
		// Despite its name, this input uses only five harmonics.
		tone("data/aa_C4.wav", 196, 5);
		tone("data/moom.wav", 130.81, 10);
		tone("data/dood.wav", 146.83, 10);
		tone("data/la.wav", 220, 10);
		tone("data/air.wav", 330, 10);
		tone("data/doo.wav", 110, 10);
	}

	static BufferedImage image(String fileName) throws Exception {
		return ImageIO.read(new File(fileName));
	}

	static boolean is(BufferedImage image, int x, int y, Color color) {
		// The alpha byte is masked off, so only the RGB values are compared.
		return (image.getRGB(x, y) & 0xffffff) == (color.getRGB() & 0xffffff);
	}

	@Test
	void pitchShift2DrawsTheSpectrumItsEnvelopeAndTheSpectrumRaisedTenPercent() throws Exception {
		PitchShift2.main(new String[0]);
		// the fifth harmonic, 1100 Hz, is bin 102.2 of 4096 points
		BufferedImage graph = image("data/graph.png");
		assertEquals(2048, graph.getWidth());
		// At row 150, bin 102 is part of the fifth harmonic's peak; bin 112, about 10 % higher, is
		// background.
		assertTrue(is(graph, 102, 150, Color.black));
		assertTrue(is(graph, 112, 150, Color.white));
		// analysed without a window, the harmonics leak into bins far above them
		assertTrue(is(graph, 400, 480, Color.black));
		// the peaks crossed in blue, the envelope through them in red
		BufferedImage envelope = image("data/graph2.png");
		int blue = 0, red = 0;
		// Blue and red pixels are counted over the whole 2048 by 500 area.
		for (int x = 0; x < 2048; x++)
			for (int y = 0; y < 500; y++) {
				blue += is(envelope, x, y, Color.blue) ? 1 : 0;
				red += is(envelope, x, y, Color.red) ? 1 : 0;
			}
		assertTrue(blue > 100);
		assertTrue(red > 0);
		BufferedImage raised = image("data/graph3.png");
		// Raising the spectrum 10 % moves the fifth harmonic from bin 102 to about 112.4, so the
		// two pixels swap colours.
		assertTrue(is(raised, 112, 150, Color.black));
		assertTrue(is(raised, 102, 150, Color.white));
	}

	@Test
	void testPitchShiftRaisesTheVoiceTwoSemitones() throws Exception {
		TestPitchShift.main(new String[0]);
		double[] out = Audio.read("data/shifted_fft_preserved.wav");
		assertEquals(44100, out.length);
		// The expected period is 44100 divided by 220 raised by the ratio of two table steps,
		// measured at sample 20000 within 2 %.
		Audio.assertPeriod(44100 / (220 * Note.PITCH_TABLE[2] / Note.PITCH_TABLE[0]), out, 20000, 0.02);
	}

	@Test
	void testPitchTrackPrintsTheFrequencyOfEveryStep() throws Exception {
		// Harness.printed captures what the program prints; \R splits on any line break.
		String[] lines = Harness.printed(() -> TestPitchTrack.main(new String[0])).split("\\R");
		int steps = 0, tracked = 0;
		for (String line : lines)
			if (line.startsWith("Frequency is ")) {
				steps++;
				// "Frequency is " is 13 characters long, so the number starts at index 13.
				double f = Double.parseDouble(line.substring(13));
				// the voice or its octave below
				if (Math.abs(f - 220.5) < 1 || Math.abs(f - 110) < 1)
					tracked++;
			}
		// One step per 128 samples: 44100 / 128 = 344, plus one.
		assertEquals(44100 / 128 + 1, steps);
		// Over 95 % of the estimates must land on the voice or the octave below it.
		assertTrue(tracked > steps * 0.95);
		double[] shifted = Audio.read("data/pc_shifted.wav");
		assertEquals(44100, shifted.length);
		assertTrue(Audio.rms(shifted, 10000, 30000) > 0.01);
	}

	@Test
	void testSimpleMorphTurnsTheFirstVoiceIntoTheSecond() throws Exception {
		TestSimpleMorph.main(new String[0]);
		double[] out = Audio.read("data/simple_morph.wav");
		// Early in the output the period is the first voice's; by sample 40000 it is the second's.
		Audio.assertPeriod(44100 / 261.63, out, 2000, 0.02);
		Audio.assertPeriod(44100 / 220.0, out, 40000, 0.02);
	}

	@Test
	void testSpectralMorphTurnsTheFirstVoiceIntoTheSecond() throws Exception {
		TestSpectralMorph.main(new String[0]);
		double[] out = Audio.read("data/morph.wav");
		Audio.assertPeriod(44100 / 261.63, out, 2000, 0.02);
		Audio.assertPeriod(44100 / 196.0, out, 40000, 0.02);
	}

	@Test
	void testHarmonicCrossfadeGoesFromMoomToDood() throws Exception {
		TestHarmonicCrossfade.main(new String[0]);
		double[] out = Audio.read("data/crossfade2.wav");
		// Two seconds of output; the periods are checked at 0.1 s and 0.8 s.
		assertEquals(88200, out.length);
		Audio.assertPeriod(44100 / 130.81, out, 4410, 0.02);
		Audio.assertPeriod(44100 / 146.83, out, 35280, 0.02);
		// the inputs last one second
		assertEquals(0, Audio.rms(out, 46000, 88200));
	}

	@Test
	void testCrossfadeFadesLaIntoTheEndOfAir() throws Exception {
		TestCrossfade.main(new String[0]);
		double[] out = Audio.read("data/crossfade.wav");
		assertEquals(3 * 44100, out.length);
		Audio.assertPeriod(44100 / 220.0, out, 2205, 0.02);
		// The output is silent from sample 27600 on.
		Audio.assertPeriod(44100 / 330.0, out, 20948, 0.02);
		assertEquals(0, Audio.rms(out, 27600, 3 * 44100));
	}

	@Test
	void testPSOLASpacesGrainsByTheShift() throws Exception {
		TestPSOLA.main(new String[0]);
		double[] out = Audio.read("data/psola.wav");
		assertEquals(44100, out.length);
		// two-period grains of the 401-sample period laid PITCH_TABLE[0] / PITCH_TABLE[13] of
		// their width apart
		Audio.assertPeriod((int) (802 * Note.PITCH_TABLE[0] / Note.PITCH_TABLE[13]), out, 20000, 0.02);
	}

	@Test
	void testPSOLA2RaisesDooAFifthAndWritesItsDebugFiles() throws Exception {
		TestPSOLA2.main(new String[0]);
		double[] out = Audio.read("data/psola_MINIMUM_7.wav");
		// 401 is the period of the 110 Hz doo.wav, about 44100 / 110; seven table steps up gives
		// the fifth.
		Audio.assertPeriod((int) (401 * Note.PITCH_TABLE[0] / Note.PITCH_TABLE[7]), out, 20000, 0.02);
		for (String name : new String[] {"NORMALIZE_INPUT_FILE", "debug", "DEBUG_MINMA", "DEBUG_MINMA_RANGE",
				"DEBUG_MARKER", "DEBUG_EXTRA_CYCLES"})
			assertEquals(44100, Audio.read("data/" + name + ".wav").length, name);
		assertTrue(Audio.rms(Audio.read("data/DEBUG_MARKER.wav"), 0, 44100) > 0);
	}

	@Test
	void testPSOLA3RaisesAahAMinorThird() throws Exception {
		TestPSOLA3.main(new String[0]);
		double[] out = Audio.read("data/psola_AUTOCORRELATE.wav");
		// 200 is about 44100 / 220, the period of aah.wav, raised three table steps.
		Audio.assertPeriod((int) (200 * Note.PITCH_TABLE[0] / Note.PITCH_TABLE[3]), out, 20000, 0.02);
		// a voice too short to estimate its pitch is copied through at half its level
		double[] shortTone = new double[500];
		for (int i = 0; i < shortTone.length; i++)
			shortTone[i] = 0.5 * Math.sin(2 * Math.PI * 220 * i / 44100.0);
		Util.writeWaveFile("data/aah.wav", shortTone);
		try {
			// The timeout stops the test if the program hangs on the short input; its printed
			// output is captured.
			assertTimeoutPreemptively(Duration.ofSeconds(20), () -> Harness.printed(() -> TestPSOLA3.main(new String[0])));
			// Doubling the output must give back the input within 0.0001. The input is compared as
			// read from the file, so WAV rounding affects both sides alike.
			assertArrayEquals(Audio.read("data/aah.wav"), Arrays.stream(Audio.read("data/psola_AUTOCORRELATE.wav")).map(v -> 2 * v).toArray(), 0.0001);
		} finally {
			// The full tone is restored for the other tests even when an assertion fails.
			tone("data/aah.wav", 220, 10);
		}
	}

	@Test
	void simpleFilterLowPassKeepsLowTonesAndStopsHighOnes() {
		SimpleFilter filter = new SimpleFilter();
		filter.setLowPass(1000);
		double[] low = new double[44100], high = new double[44100];
		for (int i = 0; i < low.length; i++) {
			low[i] = Math.sin(2 * Math.PI * 100 * i / 44100.0);
			high[i] = Math.sin(2 * Math.PI * 10000 * i / 44100.0);
		}
		// The first 4410 samples (0.1 s) are left out so that the filter's start-up response is
		// not measured. The 100 Hz sine must keep its RMS within 0.01.
		assertEquals(Audio.rms(low, 4410, 44100), Audio.rms(filter.filter(low), 4410, 44100), 0.01);
		// A 10 kHz sine has RMS ≈ 0.707 unfiltered; it must drop below 0.02.
		assertTrue(Audio.rms(filter.filter(high), 4410, 44100) < 0.02);
	}

	@Test
	void identifySoundMarksTheRepeatingSegments() throws Exception {
		// The input goes to the absolute path that IdentifySound.main reads.
		tone("C:/Users/Alex/Desktop/UTAU CZ/MAIN FOLDER + F3/C4/C4/_aAaEa1ng_.wav", 261.63, 10);
		IdentifySound.main(new String[0]);
		double[] normalized = Audio.read("data/normalized.wav");
		assertEquals(44100, normalized.length);
		// The normalized output must peak at 1.0, provided it is not silent.
		assertEquals(1.0, Audio.rms(normalized, 0, 44100) > 0 ? maxAbs(normalized) : 0, 0.001);
		assertTrue(Audio.rms(Audio.read("data/debug.wav"), 0, 44100) > 0.1);
		assertEquals(44100, Audio.read("data/debug_segment.wav").length);
		assertEquals(44100, Audio.read("data/debug_simplified.wav").length);
	}

	/**
	 * Largest absolute sample, or 0 for an empty buffer.
	 */
	static double maxAbs(double[] buffer) {
		double max = 0;
		for (double v : buffer)
			max = Math.max(max, Math.abs(v));
		return max;
	}

	@Test
	void playFormantsPlaysItsTable() throws Exception {
		PlayFormants.main(new String[0]);
		double[] out = Audio.read("data/play_formants.wav");
		// 176400 samples is four seconds.
		assertEquals(176400, out.length);
		// 57 rows of 550 samples
		assertTrue(Audio.rms(out, 0, 31350) > 0.05);
		assertEquals(0, Audio.rms(out, 31350, 176400));
	}

	@Test
	void playFormants2PlaysItsTable() throws Exception {
		PlayFormants2.main(new String[0]);
		double[] out = Audio.read("data/play_formants.wav");
		// 441000 samples is ten seconds.
		assertEquals(441000, out.length);
		// 57 rows of 275 samples, the phases restarting every 300
		assertTrue(Audio.rms(out, 0, 15675) > 0.01);
		// A measured period of 300 samples shows the phases restarting every 300 samples.
		assertEquals(300, Audio.period(out, 2000, 2048), 3);
		assertEquals(0, Audio.rms(out, 15675, 441000));
	}

	@Test
	void talkerSaysItsSyllable() throws Exception {
		Talker.main(new String[0]);
		double[] out = Audio.read("data/speak.wav");
		assertEquals(44100, out.length);
		// the vowel, at the glottis's 100 Hz
		Audio.assertPeriod(441, out, 5000, 0.02);
	}

	@Test
	void testSplinesDrawsTheCurveThroughItsKnots() throws Exception {
		TestSplines.main(new String[0]);
		BufferedImage image = image("data/image.png");
		assertEquals(500, image.getWidth());
		// Each checked pixel may be either of two curve colours; 400,250 must be gray and 100,300
		// white.
		assertTrue(is(image, 50, 450, Color.red) || is(image, 50, 450, Color.green));
		assertTrue(is(image, 100, 150, Color.green) || is(image, 100, 150, Color.blue));
		assertTrue(is(image, 150, 250, Color.blue) || is(image, 150, 250, Color.red));
		assertTrue(is(image, 400, 250, Color.gray));
		assertTrue(is(image, 100, 300, Color.white));
	}

	@Test
	void writeExampleWritesFiveSecondsOf400HertzOnChannelZero() throws Exception {
		WriteExample.main(new String[0]);
		WavFile wav = WavFile.openWavFile(new File("outfile.wav"));
		assertEquals(2, wav.getNumChannels());
		// Five seconds of stereo in outfile.wav, written to the working folder.
		assertEquals(5 * 44100, wav.getNumFrames());
		double[][] channels = new double[2][5 * 44100];
		wav.readFrames(channels, 5 * 44100);
		wav.close();
		// 110.25 = 44100 / 400, checked on channel 0; channel 1 must be silent.
		Audio.assertPeriod(110.25, channels[0], 100000, 0.02);
		assertEquals(0, Audio.rms(channels[1], 0, 5 * 44100));
	}
}
