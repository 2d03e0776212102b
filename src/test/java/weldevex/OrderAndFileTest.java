/*
 * Exercises the section order dialog and saving and opening song files. The order test opens the
 * dialog through an action, finds it among the open windows, clicks its buttons on the event
 * thread and reads the song's order list after each click. The file test builds a song with a
 * title, tempo, key, time, notes, lyrics, two sections and an order, saves it, opens it into a new
 * song and compares every event through describe. A last test feeds truncated song text straight
 * to the XML parser and expects each parse to fail.
 */
package weldevex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static testing.Harness.onEdt;

import java.awt.Window;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ListModel;

import org.junit.jupiter.api.Test;

import simple_xml.XMLParser;
import testing.Dialogs;

class OrderAndFileTest extends EditorFixture {

	/**
	 * Returns the first OrderDialog that is showing, or null when none is.
	 */
	static OrderDialog showingOrderDialog() {
		for (Window w : Window.getWindows())
			if (w instanceof OrderDialog && w.isShowing())
				return (OrderDialog) w;
		return null;
	}

	/**
	 * Each element is listed by its toString, which for the section list is the section name.
	 */
	static List<String> names(ListModel<?> model) {
		List<String> list = new ArrayList<>();
		for (int i = 0; i < model.getSize(); i++)
			list.add(model.getElementAt(i).toString());
		return list;
	}

	List<String> order() {
		List<String> list = new ArrayList<>();
		for (MusicSection s : window.song.order)
			list.add(s.name);
		return list;
	}

	@Test
	void orderDialogAddsMovesAndRemovesSections() throws Exception {
		// The two answers name the two new sections in turn.
		answer("alpha", "beta");
		act(MainWindow.ACTION_NEW_SECTION, MainWindow.ACTION_NEW_SECTION, MainWindow.ACTION_ORDER_SECTIONS);
		OrderDialog dialog = showingOrderDialog();
		List<String> listed = names(dialog.sectionList.getModel());
		onEdt(() -> {
			// The section list's order is read once into listed, so each name is found by index,
			// and alpha is added twice to show that a section may repeat in the order.
			for (String name : new String[] {"alpha", "beta", "alpha"}) {
				dialog.sectionList.setSelectedIndex(listed.indexOf(name));
				Dialogs.button(dialog, "Add >>").doClick();
			}
		});
		assertEquals(List.of("alpha", "beta", "alpha"), order());
		onEdt(() -> {
			// Moving index 1 up swaps beta with the alpha above it, and the selection follows the
			// moved item to index 0.
			dialog.orderList.setSelectedIndex(1);
			Dialogs.button(dialog, "Move Up").doClick();
		});
		assertEquals(List.of("beta", "alpha", "alpha"), order());
		assertEquals(0, dialog.orderList.getSelectedIndex());
		// The selection is still 0, so Move Down puts beta back at index 1.
		onEdt(() -> Dialogs.button(dialog, "Move Down").doClick());
		assertEquals(List.of("alpha", "beta", "alpha"), order());
		onEdt(() -> {
			// Removing the last item leaves the selection on the new last item, index 1.
			dialog.orderList.setSelectedIndex(2);
			Dialogs.button(dialog, "Remove").doClick();
		});
		assertEquals(List.of("alpha", "beta"), order());
		assertEquals(List.of("alpha", "beta"), names(dialog.orderList.getModel()));
		assertEquals(1, dialog.orderList.getSelectedIndex());
		onEdt(() -> Dialogs.button(dialog, "OK").doClick());
		assertFalse(dialog.isDisplayable());
	}

	@Test
	void orderDialogMainShowsAlphaBetaAndGamma() throws Exception {
		// The dialog is disposed before its model is read, and the model stays readable after
		// dispose.
		onEdt(() -> OrderDialog.main(new String[0]));
		OrderDialog dialog = showingOrderDialog();
		assertNotNull(dialog);
		onEdt(dialog::dispose);
		assertTrue(names(dialog.sectionList.getModel()).containsAll(List.of("alpha", "beta", "gamma")));
	}

	@Test
	void savedSongOpensWithEverythingItHad() throws Exception {
		// The file is deleted first so the save has to create it.
		File file = new File("data/round trip.syn").getAbsoluteFile();
		file.getParentFile().mkdirs();
		file.delete();
		// The answers go to the title, the rename, the new section, the save path and the open
		// path, in that order.
		answer("Waltz", "Verse", "Chorus", file.getPath(), file.getPath());
		act(MainWindow.ACTION_SONG_TITLE, MainWindow.ACTION_RENAME_SECTION);
		window.song.bpm = 96;
		act(MainWindow.ACTION_2_FLATS, MainWindow.ACTION_TIME_SIGNATURE_3_4);
		// The keys give a dotted half with a sharp, an eighth with a flat, a sixteenth with a
		// natural, a quarter and a barline.
		type("h.+e-x=qb");
		act(MainWindow.ACTION_ACCIDENTAL_DOUBLE_SHARP, MainWindow.ACTION_REST_8, MainWindow.ACTION_DOTTED,
				MainWindow.ACTION_NOTE_2, MainWindow.ACTION_ACCIDENTAL_DOUBLE_FLAT, MainWindow.ACTION_UP_STEP);
		onEdt(() -> window.lyrics.setText("twinkle little star"));
		MusicSection first = section();
		act(MainWindow.ACTION_NEW_SECTION);
		MusicSection chorus = section();
		type("w");
		// The order is built directly on the list as Verse, Chorus, Verse, with the same section
		// object used twice.
		window.song.order.add(first);
		window.song.order.add(chorus);
		window.song.order.add(first);
		act(MainWindow.ACTION_SAVE_FILE);
		assertEquals(file.getPath(), window.fileChooser.getSelectedFile().getPath());

		// A new file resets the song, shown by the default title.
		act(MainWindow.ACTION_NEW_FILE);
		assertEquals("No Title", window.song.title);
		act(MainWindow.ACTION_OPEN_FILE);
		Song opened = window.song;
		assertEquals("Waltz", opened.title);
		assertEquals(96, opened.bpm);
		// only the file's sections, without the "Section 1" of a new song
		assertEquals(List.of("Chorus", "Verse"), opened.sections.keySet().stream().sorted().toList());
		assertEquals(List.of("Verse", "Chorus", "Verse"), order());
		MusicSection back = opened.sections.get("Verse");
		// Opening builds new section objects rather than reusing the saved ones.
		assertNotSame(first, back);
		// Two flats are stored as -2 fifths, and the 3/4 time as 3 beats of type 4.
		assertEquals(-2, back.fifths);
		assertEquals(3, back.beats);
		assertEquals(4, back.beatType);
		assertEquals("twinkle little star", back.lyrics);
		// describe compares pitch, accidental, length, dot, syllable, phonemes and hyphen for
		// every event.
		assertEquals(describe(first), describe(back));
		assertEquals(describe(chorus), describe(opened.sections.get("Chorus")));
		// The new section keeps 4 beats rather than taking the 3/4 set on Verse.
		assertEquals(4, chorus.beats);

		// Save writes to the opened file, Save As to the chosen one
		opened.title = "Waltz 2";
		// Save writes to the open file without asking for a path.
		act(MainWindow.ACTION_SAVE_FILE);
		assertEquals(true, Files.readString(file.toPath()).contains("<title>Waltz 2</title>"));
		File other = new File("data/other.syn").getAbsoluteFile();
		answer(other.getPath());
		act(MainWindow.ACTION_SAVE_AS_FILE);
		// The two files are compared as whole texts, so Save As writes the same content and then
		// makes the new file the open one.
		assertEquals(Files.readString(file.toPath()), Files.readString(other.toPath()));
		assertEquals(other, window.openFile);

		act(MainWindow.ACTION_EXIT);
		assertFalse(window.isDisplayable());
	}

	@Test
	void aSongFileCutShortFailsToOpen() throws Exception {
		String song = "<?xml version=\"1.0\"?>\n<song>\n<!-- a lullaby -->\n<title>Hush</title>\n<section name=\"Verse\">\n<beats>3</beats>\n</section>\n</song>\n";
		// inside a comment, a closing tag, a quoted value, a tag name, and after an element
		for (String end : new String[] {"<!-- a lul", "</ti", "name=\"Ve", "<sec", "</section>\n"}) {
			// Each prefix runs through the end of its marker, cutting the text inside a comment, a
			// closing tag, a quoted value and a tag name, and finally just before the closing song
			// tag.
			String cut = song.substring(0, song.indexOf(end) + end.length());
			// A parser that hangs on cut input fails the test after ten seconds instead of
			// blocking it, and the prefix is the failure message.
			assertThrows(Exception.class, () -> assertTimeoutPreemptively(Duration.ofSeconds(10),
					() -> XMLParser.parse(new ByteArrayInputStream(cut.getBytes("UTF-8")), new SynXMLHandler())), cut);
		}
	}

	/**
	 * One string per event, holding every field the file keeps; any event that is neither a note
	 * nor a rest is written as a barline.
	 */
	static List<String> describe(MusicSection section) {
		List<String> list = new ArrayList<>();
		for (MusicEvent ev : section.events) {
			if (ev instanceof MusicNote) {
				MusicNote n = (MusicNote) ev;
				list.add("note " + n.stepName() + n.octave + " " + n.accidental + " " + n.baseDuration + " " + n.isDotted
						+ " '" + n.syllable + "' '" + n.phonemes + "' " + n.isHyphenated);
			} else if (ev instanceof MusicRest) {
				list.add("rest " + ((MusicRest) ev).baseDuration + " " + ((MusicRest) ev).isDotted);
			} else {
				list.add("barline");
			}
		}
		return list;
	}
}
