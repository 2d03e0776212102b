/*
 * Writes a small hyphenated pronunciation dictionary to the fixed input path, runs the converter's
 * main, and compares the edited file it writes; a second case checks that an unknown phoneme stops
 * the run with a message.
 */
package weldevex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

class ConvertDictionaryTest {
	static final Path IN = Path.of("data/cmu_dict_hyphenate_phonemes.txt");
	static final Path OUT = Path.of("data/edited_phonemes.txt");

	@Test
	void mainConvertsTheHyphenatedDictionary() throws Exception {
		Files.createDirectories(IN.getParent());
		// The input holds a comment line, a line opening with "(", an alternate SING(1) and a
		// hyphenated word, none of which appear in the expected output.
		Files.writeString(IN, "# a comment\n(alternate\nHELLO  HH AH0 - L OW1\nSING  S IH1 NG\n"
				+ "SING(1)  S IH1 N\nNEW-YORK  N UW1 - Y AO1 R K\nJUDGE  JH AH1 JH\n");
		ConvertDictionary.main(new String[0]);
		// Stress digits are dropped, HH becomes H, NG becomes NX and JH becomes J, while the "-"
		// syllable mark is kept.
		assertEquals("HELLO:H AH - L OW\nSING:S IH NX\nJUDGE:J AH J\n", Files.readString(OUT));
	}

	@Test
	void anUnknownPhonemeStopsTheConversion() throws Exception {
		Files.createDirectories(IN.getParent());
		Files.writeString(IN, "XYZZY  Q1 AH0\n");
		Exception e = assertThrows(Exception.class, () -> ConvertDictionary.main(new String[0]));
		assertEquals("Unknown phoneme Q", e.getMessage());
	}
}
