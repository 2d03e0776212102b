package renrafen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import testing.Harness;

class WordToPhonemesTest {

	@BeforeAll
	static void load() {
		WordToPhonemes.loadDictionaries();
	}

	@Test
	void mainPrintsThePhonemesOfSaid() throws Exception {
		String printed = Harness.printed(() -> WordToPhonemes.main(new String[0]));
		String[] lines = printed.trim().split("\\R");
		assertEquals("S EH D", lines[lines.length - 1]);
	}

	@Test
	void rulesSoundDigraphsMagicAndSilentE() throws Exception {
		assertEquals("TH IH NX ", WordToPhonemes.translate("thing"));
		assertEquals("SH EY D ", WordToPhonemes.translate("shade"));
		assertEquals("K W IY N ", WordToPhonemes.translate("queen"));
		assertEquals("S IH T IY ", WordToPhonemes.translate("city"));
		// apostrophes are not sent to the rules but kept in place
		assertEquals("K AE N 'T ", WordToPhonemes.translate("can't"));
	}

	@Test
	void pluralAndHyphenationFallBackToTheSingular() {
		assertEquals("TWIN-KLES", WordToPhonemes.fixHyphenation("twinkles"));
		assertEquals("zoke", WordToPhonemes.fixHyphenation("zoke"));
	}

	static boolean matches(String left, String match, String right, String text, int at) throws Exception {
		return new Rule(left, match, right, "", "").match(text.toCharArray(), at);
	}

	@Test
	void ruleContextsReadForwardAndStopAtTheEndsOfTheText() throws Exception {
		// a match on the last letter, vowels and no consonant up to the end, a lone final E
		assertFalse(matches("", "A", "#", "BA", 1));
		assertTrue(matches("", "B", "#", "BAE", 0));
		assertTrue(matches("", "B", ":", "BAE", 0));
		assertTrue(matches("", "B", "%", "BE", 0));
		// front vowels, voiced consonants and ING are stepped over
		assertTrue(matches("", "C", "+A", "CIA", 0));
		assertTrue(matches("", "X", ".A", "XDA", 0));
		assertTrue(matches("", "B", "%S", "BINGS", 0));
		// a left context that reaches the first letter
		assertTrue(matches("Q", "U", "", "QU", 1));
	}

	@Test
	void aDivisionAfterTheFirstPhonemeSplitsBeforeTheNextOnesLetter() {
		assertEquals("O-BOE", WordToPhonemes.tryToSplit("OBOE", "OW - B OW"));
	}
}
