/*
 * Covers the section actions and the song settings. Dialog answers are queued with answer before
 * the actions that prompt for names, titles or a tempo, and the messages the dialogs show are read
 * back by index. The first test creates, refuses, renames, copies and deletes sections while
 * switching tabs, then checks the section map, the tab titles and the song order. The others check
 * deleting the only section and the key, time, title and tempo actions.
 */
package weldevex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static testing.Harness.onEdt;

import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

class SectionsTest extends EditorFixture {

	/**
	 * indexOfTab returns -1 when no tab has that title.
	 */
	int tab(String title) {
		return window.tabbedPane.indexOfTab(title);
	}

	@Test
	void newRenameCopyDeleteAndSwitchSections() throws Exception {
		type("qq");
		onEdt(() -> window.lyrics.setText("twinkle"));
		// The answers go to the first new section, the refused duplicate, the rename and the copy.
		answer("Verse", "Verse", "Chorus", "Refrain");

		act(MainWindow.ACTION_NEW_SECTION);
		assertEquals("Verse", section().name);
		assertEquals("", window.lyrics.getText());
		assertEquals(tab("Verse"), window.tabbedPane.getSelectedIndex());
		// a name in use is refused
		act(MainWindow.ACTION_NEW_SECTION);
		// The refusal is the third recorded message.
		assertEquals("'Verse' is already in use.", dialogs.messages.get(2));
		assertEquals(2, window.tabbedPane.getTabCount());

		// switching tabs shows that section and its lyrics
		onEdt(() -> window.tabbedPane.setSelectedIndex(tab("Verse")));
		assertEquals("Verse", section().name);
		// A single notation panel is shared and sits in whichever tab is selected.
		assertSame(window.notationPanel, window.tabbedPane.getComponentAt(tab("Verse")));
		onEdt(() -> window.tabbedPane.setSelectedIndex(tab("Section 1")));
		assertEquals("twinkle", window.lyrics.getText());
		assertSame(window.notationPanel, window.tabbedPane.getSelectedComponent());

		onEdt(() -> window.tabbedPane.setSelectedIndex(tab("Verse")));
		act(MainWindow.ACTION_RENAME_SECTION);
		// Renaming replaces the section's key in the map, and the selected tab takes the new
		// title.
		assertEquals(Set.of("Section 1", "Chorus"), window.song.sections.keySet());
		assertEquals("Chorus", window.tabbedPane.getTitleAt(window.tabbedPane.getSelectedIndex()));

		onEdt(() -> window.tabbedPane.setSelectedIndex(tab("Section 1")));
		MusicSection original = section();
		act(MainWindow.ACTION_COPY_SECTION);
		MusicSection copy = window.song.sections.get("Refrain");
		assertNotSame(original, copy);
		// The copy holds the two quarter notes and the lyrics given to Section 1 at the start.
		assertEquals(2, copy.events.size());
		assertEquals("twinkle", copy.lyrics);
		assertEquals(3, window.tabbedPane.getTabCount());

		onEdt(() -> window.tabbedPane.setSelectedIndex(tab("Chorus")));
		// The section is placed in the order so the test can show that deleting it also removes it
		// from the order.
		window.song.order.add(section());
		act(MainWindow.ACTION_DELETE_SECTION);
		assertEquals(Set.of("Section 1", "Refrain"), window.song.sections.keySet());
		assertEquals(-1, tab("Chorus"));
		assertTrue(window.song.order.isEmpty());
	}

	@Test
	void deletingTheOnlySectionLeavesAFreshSectionOne() throws Exception {
		type("qq");
		MusicSection old = section();
		act(MainWindow.ACTION_DELETE_SECTION);
		assertNotSame(old, section());
		assertEquals("Section 1", section().name);
		assertTrue(section().events.isEmpty());
		assertEquals(List.of("Section 1"), List.of(window.tabbedPane.getTitleAt(0)));
	}

	@Test
	void keyAndTimeSignatureTitleAndTempo() throws Exception {
		// Flats are stored as negative fifths and sharps as positive ones.
		act(MainWindow.ACTION_3_FLATS);
		assertEquals(-3, section().fifths);
		act(MainWindow.ACTION_6_SHARPS);
		assertEquals(6, section().fifths);
		// Clearing the key signature and then adding one flat gives -1.
		act(MainWindow.ACTION_NO_ACCIDENTALS, MainWindow.ACTION_1_FLAT);
		assertEquals(-1, section().fifths);
		act(MainWindow.ACTION_TIME_SIGNATURE_6_8);
		assertEquals(6, section().beats);
		assertEquals(8, section().beatType);
		act(MainWindow.ACTION_TIME_SIGNATURE_3_4);
		assertEquals(3, section().beats);
		assertEquals(4, section().beatType);

		// The answers are the title, a valid tempo, and then a tempo that is not a number.
		answer("My Song", "90", "fast");
		act(MainWindow.ACTION_SONG_TITLE, MainWindow.ACTION_SONG_TEMPO);
		assertEquals("My Song", window.song.title);
		assertEquals(90, window.song.bpm);
		// a tempo that is not an integer is refused
		assertThrows(NumberFormatException.class, () -> act(MainWindow.ACTION_SONG_TEMPO));
		assertEquals(90, window.song.bpm);
		// The refusal is the fourth recorded message, after the three prompts.
		assertEquals("Tempo must be an integer. fast is not a valid value.", dialogs.messages.get(3));
	}
}
