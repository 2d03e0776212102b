package elvotro;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

class SingerAndMelodyTest {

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
		Melody melody = new Melody();
		melody.singer = new Singer("data/singer.syn");
		assertEquals("Unable to find the phoneme 'QQ'",
				assertThrows(Exception.class, () -> melody.add(440, 1, "L QQ")).getMessage());
		melody.singer = new Singer("singers/only-silence.syn");
		assertEquals("Phoneme 'AA' [5] is undefined for singer 'only silence'.",
				assertThrows(Exception.class, () -> melody.add(440, 1, "AA")).getMessage());
	}

	@Test
	void theFirstNoteCannotHavePreConsonants() throws Exception {
		Melody melody = new Melody();
		melody.singer = new Singer("data/singer.syn");
		melody.add("A3", 1, "L AA");
		assertEquals("Pre-consonants on note with no prior note",
				assertThrows(Exception.class, melody::buildPhonemeList).getMessage());
	}

	@Test
	void formantsAreKeptTwoHundredHertzApart() throws Exception {
		Melody melody = new Melody();
		melody.singer = new Singer("data/singer.syn");
		Phoneme aa = melody.singer.get(Phoneme.AA);
		aa.f1 = 700;
		aa.f2 = 800;
		aa.f3 = 1000;
		melody.add("A3", 1, "AA");
		melody.buildPhonemeList();
		PhonemeListItem item = melody.phonemeList.get(0);
		assertEquals(700, item.f1);
		assertEquals(900, item.f2);
		assertEquals(1100, item.f3);
	}
}
