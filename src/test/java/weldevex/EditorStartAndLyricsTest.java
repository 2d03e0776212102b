/*
 * Checks the editor's starting layout and how typed lyrics are spread over the notes. The first
 * test reads the menu bar, the toolbar panel and the tab titles, then finds the staff lines in a
 * rendered image. The other tests enter notes and rests through actions, set the lyrics text on
 * the event thread, and read each note's syllable, phonemes and hyphen flag. The dictionary test
 * swaps a static dictionary path, so it restores and reloads it afterwards.
 */
package weldevex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static testing.Harness.onEdt;

import java.awt.Component;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenuBar;
import javax.swing.JToolBar;
import javax.swing.JPanel;

import org.junit.jupiter.api.Test;

import renrafen.WordToPhonemes;

class EditorStartAndLyricsTest extends EditorFixture {

	@Test
	void startsWithToolbarsMenusSectionTabAndStaff() throws Exception {
		JMenuBar bar = window.getJMenuBar();
		List<String> menus = new ArrayList<>();
		for (int i = 0; i < bar.getMenuCount(); i++)
			menus.add(bar.getMenu(i).getText());
		assertEquals(List.of("File", "Song", "Section", "Help"), menus);

		// The toolbars sit in a panel in the north region of the content pane's BorderLayout.
		JPanel toolbars = (JPanel) ((java.awt.BorderLayout) window.getContentPane().getLayout())
				.getLayoutComponent(java.awt.BorderLayout.NORTH);
		int toolbarCount = 0;
		for (Component c : toolbars.getComponents())
			if (c instanceof JToolBar)
				toolbarCount++;
		assertEquals(2, toolbarCount);
		assertEquals(1, window.tabbedPane.getTabCount());
		assertEquals("Section 1", window.tabbedPane.getTitleAt(0));

		// The five staff lines cross a column near the right edge as five dark runs.
		BufferedImage image = render();
		// A column ten pixels from the right edge is past any notes, so only the staff lines
		// darken it.
		int x = image.getWidth() - 10;
		int runs = 0;
		boolean dark = false;
		for (int y = 0; y < image.getHeight(); y++) {
			// Only the low byte of the RGB value, the blue channel, is compared, and a value under
			// 128 counts as dark.
			boolean now = (image.getRGB(x, y) & 0xff) < 128;
			// A run is counted on each change from light to dark, so a line several pixels thick
			// counts once.
			if (now && !dark)
				runs++;
			dark = now;
		}
		assertEquals(5, runs);
	}

	@Test
	void typedLyricsPutSyllablesAndPhonemesUnderTheNotes() throws Exception {
		// Events 0 and 1 are notes, 2 is a rest, and 3 to 5 are notes, so three words fill notes
		// 0, 1, 3 and 4 and leave note 5 empty.
		act(MainWindow.ACTION_NOTE_4, MainWindow.ACTION_NOTE_4, MainWindow.ACTION_REST_4,
				MainWindow.ACTION_NOTE_4, MainWindow.ACTION_NOTE_4, MainWindow.ACTION_NOTE_4);
		onEdt(() -> window.lyrics.setText("Twinkle stars zoke"));

		assertEquals("TWIN", note(0).syllable);
		assertEquals("T W IH NX", note(0).phonemes);
		assertTrue(note(0).isHyphenated);
		assertEquals("KLE", note(1).syllable);
		assertEquals("K AH L", note(1).phonemes);
		// the rest takes no syllable; a plural takes its singular's phonemes and Z
		assertEquals("stars", note(3).syllable);
		assertEquals("S T AA R Z", note(3).phonemes);
		// a word in no dictionary goes through the letter-to-sound rules
		assertEquals("zoke", note(4).syllable);
		assertEquals("Z OW K", note(4).phonemes);
		assertEquals("", note(5).syllable);
		assertEquals("Twinkle stars zoke", section().lyrics);
	}

	@Test
	void aWordTheHyphenationDictionaryLacksIsSplitWhereItsPhonemesDivide() throws Exception {
		String dictionary = WordToPhonemes.HYPHENATED_DICTIONARY_PATH;
		// The path is static, so the new dictionary is loaded here and the default is restored in
		// finally for the tests that follow.
		WordToPhonemes.HYPHENATED_DICTIONARY_PATH = "dictionaries/without-happy.txt";
		try {
			WordToPhonemes.loadDictionaries();
			act(MainWindow.ACTION_NOTE_4, MainWindow.ACTION_NOTE_4);
			onEdt(() -> window.lyrics.setText("happy"));
			// With HAPPY missing, the word is split between AE and P, giving HA with H AE and PPY
			// with P IY.
			assertEquals("HA", note(0).syllable);
			assertEquals("H AE", note(0).phonemes);
			assertEquals("PPY", note(1).syllable);
			assertEquals("P IY", note(1).phonemes);
		} finally {
			WordToPhonemes.HYPHENATED_DICTIONARY_PATH = dictionary;
			WordToPhonemes.loadDictionaries();
		}
	}
}
