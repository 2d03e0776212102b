package weldevex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static testing.Harness.onEdt;

import java.io.File;

import org.junit.jupiter.api.Test;

import testing.Audio;

class SingingTest extends EditorFixture {
	static final int BEAT = 22050; // at 120 bpm
	static final String NEEDS_ORDER = "Sections must be placed in order first.\nUse: 'Song | Order Song Sections' in menu.";

	// The sung pitch dips up to 30 cents mid-note and jitters up to 40 cents, so periods are
	// checked within 8%: far closer than the octaves and other notes the tests tell apart.
	/** A quarter note on A of the given octave, sung "la". */
	void la(int octave) throws Exception {
		type("q");
		MusicNote n = note(section().currentIndex);
		n.step = MusicNote.STEP_A;
		n.octave = octave;
		onEdt(() -> window.lyrics.setText(window.lyrics.getText() + " la"));
	}

	@Test
	void playSectionSingsTheActiveSection() throws Exception {
		la(4);
		la(3);
		double[] audio = TranslateEvents.renderSection(window.song, section());
		// a beat of rest, then the two notes
		assertEquals(3 * BEAT, audio.length);
		assertEquals(0, Audio.rms(audio, 0, BEAT - 3000));
		assertTrue(Audio.rms(audio, BEAT + 5000, BEAT + 15000) > 0.02);
		Audio.assertPeriod(100.2, audio, BEAT + 8000, 0.08);
		Audio.assertPeriod(200.5, audio, 2 * BEAT + 8000, 0.08);
		act(MainWindow.ACTION_PLAY_SECTION);
	}

	@Test
	void playSongNeedsAnOrderOnceThereAreSeveralSections() throws Exception {
		la(4);
		answer("low");
		act(MainWindow.ACTION_PLAY_SONG, MainWindow.ACTION_NEW_SECTION);
		la(3);
		act(MainWindow.ACTION_PLAY_SONG);
		assertEquals(NEEDS_ORDER, dialogs.messages.get(dialogs.messages.size() - 1));
		window.song.order.add(section());
		act(MainWindow.ACTION_PLAY_SONG);
		assertEquals(2, dialogs.messages.size());
	}

	@Test
	void renderSongWritesTheSectionsInTheirOrder() throws Exception {
		la(4);
		MusicSection high = section();
		new File("data").mkdirs();
		answer("low", "data/ordered", "data/unordered");
		act(MainWindow.ACTION_NEW_SECTION);
		la(3);
		window.song.order.add(section());
		window.song.order.add(high);
		window.song.order.add(section());
		act(MainWindow.ACTION_RENDER_SONG);
		double[] audio = Audio.read("data/ordered.wav");
		assertEquals(4 * BEAT, audio.length);
		Audio.assertPeriod(200.5, audio, BEAT + 8000, 0.08);
		Audio.assertPeriod(100.2, audio, 2 * BEAT + 8000, 0.08);
		Audio.assertPeriod(200.5, audio, 3 * BEAT + 8000, 0.08);

		window.song.order.clear();
		act(MainWindow.ACTION_RENDER_SONG);
		assertEquals(NEEDS_ORDER, dialogs.messages.get(dialogs.messages.size() - 1));
		assertTrue(!new File("data/unordered.wav").exists());
	}

	@Test
	void sixFlatsFlattenCAndLeaveF() throws Exception {
		act(MainWindow.ACTION_6_FLATS);
		la(3);
		note(0).step = MusicNote.STEP_C;
		la(3);
		note(1).step = MusicNote.STEP_F;
		double[] audio = TranslateEvents.renderSection(window.song, section());
		// C flat (B2) up to F3 is six half steps; C3 up to F flat would be four
		double ratio = Audio.period(audio, BEAT + 4000, 2048) / (double) Audio.period(audio, 2 * BEAT + 4000, 2048);
		assertEquals(Math.pow(2, 6 / 12.0), ratio, 0.06 * Math.pow(2, 6 / 12.0));
	}
}
