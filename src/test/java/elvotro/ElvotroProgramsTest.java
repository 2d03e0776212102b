package elvotro;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import testing.Audio;
import testing.Harness;

class ElvotroProgramsTest {

	@BeforeEach
	void dataFolder() {
		new File("data").mkdirs();
	}

	// The sung pitch dips up to 30 cents mid-note and jitters up to 40 cents, so periods are
	// checked within 8%: far closer than the octaves and other notes the tests tell apart.
	@Test
	void singWritesAndPlaysItsSong() throws Exception {
		String text = Harness.printed(() -> Sing.main(new String[0]));
		assertTrue(text.contains("\n710.0, SILENCE\n10.0, SILENCE\n30.0, B\n375.0, AA\n"), text);
		double[] song = Audio.read("data/song.wav");
		assertTrue(text.contains("Samples = " + song.length + "\n"));
		// 68 beats at 80 bpm; the song starts with a beat of rest
		assertEquals(68 * 33075, song.length);
		assertEquals(0, Audio.rms(song, 0, 30000));
		Audio.assertPeriod(44100 / 130.81, song, 33075 + 4000, 0.08); // C3
		Audio.assertPeriod(44100 / 164.81, song, 33075 + 16537 + 4000, 0.08); // E3
	}

	@Test
	void elvoTroRendersItsPhrase() throws Exception {
		ElvoTro.main(new String[0]);
		double[] audio = Audio.read("data/singer.wav");
		assertEquals(441 * 900, audio.length);
		// the U of "dure" at C5
		Audio.assertPeriod(44100 / 523.25, audio, 16000, 0.08);
		assertTrue(Audio.rms(audio, 16000, 20000) > 0.05);
	}

	@Test
	void directFormantsRendersItsVowel() throws Exception {
		DirectFormants.main(new String[0]);
		double[] audio = Audio.read("data/singer.wav");
		assertEquals(88200, audio.length);
		Audio.assertPeriod(44100 / 146.83, audio, 20000, 0.08); // D3
		assertTrue(Audio.rms(audio, 20000, 30000) > 0.05);
		assertEquals(0, Audio.rms(audio, 83200, 88200));
	}
}
