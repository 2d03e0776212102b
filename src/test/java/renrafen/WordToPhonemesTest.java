package renrafen;

import static org.junit.jupiter.api.Assertions.assertEquals;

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
}
