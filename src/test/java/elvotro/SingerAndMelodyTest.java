/*
 * Tests the singing synthesis: a Singer read from a .syn definition file, and a Melody whose notes
 * become a phoneme list, then a segment list, then rendered samples. They also cover the F0 pitch
 * curve, the high-pass Filter and NoiseGenerator. Rendering needs buildPhonemeList,
 * buildSegmentList and render called in that order. Refusals are checked by their exact message
 * text, so rewording a message breaks these tests.
 */
package elvotro;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import melnevan.Util;
import testing.Audio;

class SingerAndMelodyTest {

	/** A melody sung by the plain voice of data/singer.syn. */
	static Melody plainMelody() throws Exception {
		// Each test gets a fresh Melody, and its singer must be set before add, because add checks
		// phonemes against that singer.
		Melody melody = new Melody();
		melody.singer = new Singer("data/singer.syn");
		return melody;
	}

	/**
	 * Returns the message of whatever the Singer constructor throws; assertThrows fails the test
	 * if nothing is thrown.
	 */
	static String refusal(String uri) {
		return assertThrows(Exception.class, () -> new Singer(uri)).getMessage();
	}

	@Test
	void singerRefusesUnknownKeysUndefinedAndRepeatedPhonemes() {
		assertEquals("Unknown arg 'loudness' on line 4 of singers/unknown-key.syn", refusal("singers/unknown-key.syn"));
		assertEquals("The phoneme 'QQ' in the singer definition file is undefined in elvoTro.",
				refusal("singers/undefined-phoneme.syn"));
		assertEquals("The phoneme 'AA' (index 5) appears in the singer definition file twice.", refusal("singers/twice.syn"));
	}

	@Test
	void notesNeedKnownPhonemesThatTheSingerDefines() throws Exception {
		Melody melody = plainMelody();
		assertEquals("Unable to find the phoneme 'QQ'",
				assertThrows(Exception.class, () -> melody.add(440, 1, "L QQ")).getMessage());
		// Swapping the singer on the same melody shows that add consults whichever singer is set
		// at the time of the call.
		melody.singer = new Singer("singers/only-silence.syn");
		assertEquals("Phoneme 'AA' [5] is undefined for singer 'only silence'.",
				assertThrows(Exception.class, () -> melody.add(440, 1, "AA")).getMessage());
	}

	@Test
	void theFirstNoteCannotHavePreConsonants() throws Exception {
		Melody melody = plainMelody();
		melody.add("A3", 1, "L AA");
		assertEquals("Pre-consonants on note with no prior note",
				assertThrows(Exception.class, melody::buildPhonemeList).getMessage());
	}

	@Test
	void formantsAreKeptTwoHundredHertzApart() throws Exception {
		Melody melody = plainMelody();
		// The tests rely on get returning the Phoneme that buildPhonemeList reads, since the edits
		// below change its output.
		Phoneme aa = melody.singer.get(Phoneme.AA);
		aa.f1 = 700;
		aa.f2 = 800;
		aa.f3 = 1000;
		melody.add("A3", 1, "AA");
		melody.buildPhonemeList();
		PhonemeListItem item = melody.phonemeList.get(0);
		// Each formant is raised to 200 Hz above the one below it, after that one has been raised:
		// f1 700 stays, f2 800 becomes 900, and f3 1000 becomes 1100 rather than staying above
		// 800.
		assertEquals(700, item.f1);
		assertEquals(900, item.f2);
		assertEquals(1100, item.f3);
	}

	@Test
	void phonemesHoldTheirMinimumThenMoveToTheNext() throws Exception {
		Melody melody = plainMelody();
		melody.add("A3", 1, "AA");
		melody.add("A3", 1, "L AA");
		melody.buildPhonemeList();
		melody.buildSegmentList();
		// AA (450 ms before the L) holds 100 ms and moves for 350, L (50 ms) holds 30 and moves for 20
		assertEquals(Util.msToSamples(350), melody.segmentList.get(1).samples);
		// Differences are taken of converted sample counts rather than converting a difference, so
		// msToSamples rounds the same way here as in the code under test.
		assertEquals(Util.msToSamples(450) - Util.msToSamples(350), melody.segmentList.get(0).samples);
		assertEquals(Util.msToSamples(50) - Util.msToSamples(20), melody.segmentList.get(2).samples);
	}

	@Test
	void theVoiceClosesEachPeriodWithoutAClick() throws Exception {
		Melody melody = plainMelody();
		melody.add("A3", 2, "AA");
		melody.buildPhonemeList();
		melody.buildSegmentList();
		double[] audio = melody.render();
		// the second difference of a smooth voice is small beside the voice itself
		double curve = 0;
		// Starting at 10000 keeps i - 1 and i + 1 inside the buffer; the second difference's RMS
		// must stay under 1.5% of the signal's RMS.
		for (int i = 10000; i < 30000; i++)
			curve += Math.pow(audio[i + 1] - 2 * audio[i] + audio[i - 1], 2);
		assertTrue(Math.sqrt(curve / 20000) < 0.015 * Audio.rms(audio, 10000, 30000));
	}

	@Test
	void thePitchCurveGlidesFromAShortFirstNoteAndThroughALongScoop() throws Exception {
		Melody melody = plainMelody();
		// 50 ms, shorter than the glide into the next note, then a second whose scoop spans 17640
		// samples before its vibrato starts
		melody.add("A3", 0.1, "AA");
		melody.add("C4", 2, "AA");
		// The pitch curve is built straight from the notes, with no phoneme or segment list.
		double[] f0 = F0.buildFrequencyArray(melody.notes);
		// 6615 samples is 150 ms at 44100 Hz; the step between neighbouring samples, 1200 *
		// log2(f[i+1] / f[i]) cents, must stay under half a cent across the span, so the curve has
		// no jumps there.
		for (int i = 6615; i < 13229; i++)
			assertEquals(0, 1200 * Math.log(f0[i + 1] / f0[i]) / Math.log(2), 0.5, "cents at " + i);
	}

	@Test
	void highPassFilterKeepsHighTonesAndStopsLowOnes() {
		// Each tone gets its own filter with the same settings, so neither tone leaves state in
		// the filter that measures the other.
		Filter low = new Filter(Filter.HIGHPASS, 2000, 1000), high = new Filter(Filter.HIGHPASS, 2000, 1000);
		double lowSum = 0, highSum = 0;
		for (int i = 0; i < 44100; i++) {
			lowSum += Math.pow(low.filter(Math.sin(2 * Math.PI * 100 * i / 44100.0)), 2);
			highSum += Math.pow(high.filter(Math.sin(2 * Math.PI * 10000 * i / 44100.0)), 2);
		}
		// A unit sine has an RMS of about 0.707, so the 10 kHz tone must come through at above 85%
		// of its level, and the 100 Hz tone at under about a fourteenth.
		assertTrue(Math.sqrt(highSum / 44100) > 0.6);
		assertTrue(Math.sqrt(lowSum / 44100) < 0.05);
	}

	@Test
	void noiseThirtySevenStaysInsideItsSamples() {
		double[] buffer = new double[Util.msToSamples(10)];
		// The returned count must equal the buffer's length, so noise 37 fills the 10 ms buffer
		// exactly and does not run past it.
		assertEquals(buffer.length, NoiseGenerator.render(buffer, 0, 37, 10));
	}
}
