/*
 * Checks how notes, rests, barlines, dots, accidentals and lengths are entered and edited, and how
 * the cursor moves. Keys are sent as typed or pressed events to the notation panel, toolbar and
 * menu actions go through doAction, and mouse events go to the panel at positions worked out from
 * a render. events reduces the section to short strings so a whole sequence is compared at once.
 * Lengths are counted in quarter notes, from 4.0 for a whole down to 0.0625 for a sixty-fourth.
 */
package weldevex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class WriteMusicTest extends EditorFixture {

	/**
	 * Each event becomes "|" for a barline, or n or r followed by its length and "." when dotted.
	 */
	List<String> events() {
		List<String> list = new ArrayList<>();
		for (MusicEvent ev : section().events) {
			if (ev.getType() == MusicEvent.TYPE_BARLINE)
				list.add("|");
			else {
				MusicDurationalEvent d = (MusicDurationalEvent) ev;
				list.add((ev.getType() == MusicEvent.TYPE_NOTE ? "n" : "r") + d.baseDuration + (d.isDotted ? "." : ""));
			}
		}
		return list;
	}

	@Test
	void keysAndToolbarWriteNotesRestsBarlinesAndDots() throws Exception {
		// w, h, q, e, x and t give whole through thirty-second notes.
		type("whqext");
		act(MainWindow.ACTION_REST_1, MainWindow.ACTION_REST_2, MainWindow.ACTION_REST_4,
				MainWindow.ACTION_REST_8, MainWindow.ACTION_REST_16, MainWindow.ACTION_REST_32);
		// After the barline, the digits 1, 2, 4, 8, 6 and 3 give the same six lengths as notes.
		type("b124863");
		// The dot goes on the current event, the thirty-second note just entered.
		type(".");
		act(MainWindow.ACTION_BARLINE, MainWindow.ACTION_NOTE_2, MainWindow.ACTION_DOTTED);
		assertEquals(List.of("n4.0", "n2.0", "n1.0", "n0.5", "n0.25", "n0.125",
				"r4.0", "r2.0", "r1.0", "r0.5", "r0.25", "r0.125", "|",
				"n4.0", "n2.0", "n1.0", "n0.5", "n0.25", "n0.125.", "|", "n2.0."), events());
		// The cursor is on the last of the 21 events.
		assertEquals(20, section().currentIndex);
		// a dot pressed again comes off; a barline takes none
		type(".");
		act(MainWindow.ACTION_GO_PREVIOUS_EVENT);
		type(".");
		assertEquals("n2.0", events().get(20));
		assertEquals("|", events().get(19));
	}

	@Test
	void accidentalsToggleAndReplaceEachOther() throws Exception {
		type("q");
		MusicNote n = note(0);
		// Each accidental replaces the one before it, and choosing the same one again clears it.
		type("+");
		assertEquals(MusicNote.ACCIDENTAL_SHARP, n.accidental);
		type("+");
		assertEquals(MusicNote.ACCIDENTAL_NONE, n.accidental);
		type("-");
		assertEquals(MusicNote.ACCIDENTAL_FLAT, n.accidental);
		type("=");
		assertEquals(MusicNote.ACCIDENTAL_NATURAL, n.accidental);
		act(MainWindow.ACTION_ACCIDENTAL_DOUBLE_SHARP);
		assertEquals(MusicNote.ACCIDENTAL_DOUBLE_SHARP, n.accidental);
		act(MainWindow.ACTION_ACCIDENTAL_DOUBLE_FLAT);
		assertEquals(MusicNote.ACCIDENTAL_DOUBLE_FLAT, n.accidental);
		act(MainWindow.ACTION_ACCIDENTAL_DOUBLE_FLAT);
		assertEquals(MusicNote.ACCIDENTAL_NONE, n.accidental);
		// rests take no accidental
		act(MainWindow.ACTION_REST_4, MainWindow.ACTION_ACCIDENTAL_SHARP);
		assertEquals("r1.0", events().get(1));
	}

	@Test
	void arrowsStepNotesAndDeleteRemovesEvents() throws Exception {
		type("qqq");
		MusicNote n = note(2);
		// A new note is on B4, so one step up is C5.
		press(KeyEvent.VK_UP);
		assertEquals(MusicNote.STEP_C, n.step);
		assertEquals(5, n.octave);
		press(KeyEvent.VK_DOWN);
		// Two steps down and two up return to C5.
		act(MainWindow.ACTION_DOWN_STEP, MainWindow.ACTION_UP_STEP, MainWindow.ACTION_UP_STEP);
		assertEquals(MusicNote.STEP_C, n.step);
		assertEquals(5, n.octave);
		// not below octave 2
		n.octave = 2;
		press(KeyEvent.VK_DOWN);
		assertEquals(MusicNote.STEP_C, n.step);

		// Deleting the third note leaves two events with the cursor on the last.
		press(KeyEvent.VK_DELETE);
		assertEquals(2, section().events.size());
		assertEquals(1, section().currentIndex);
		press(KeyEvent.VK_BACK_SPACE);
		// Backspace and the delete action remove the two left, and deleting in an empty section
		// still leaves it empty.
		act(MainWindow.ACTION_DELETE);
		assertTrue(section().events.isEmpty());
		assertEquals(0, section().currentIndex);
		act(MainWindow.ACTION_DELETE);
		assertTrue(section().events.isEmpty());
	}

	@Test
	void eventsAndMeasuresAreWalkedAcrossBarlines() throws Exception {
		// The events are note, note, barline, note, note, barline, note, and the cursor ends on
		// index 6.
		type("qqbqqbq");
		// Rendering numbers the barlines, which the measure moves below rely on.
		render();
		press(KeyEvent.VK_LEFT);
		press(KeyEvent.VK_LEFT);
		assertEquals(4, section().currentIndex);
		act(MainWindow.ACTION_GO_NEXT_EVENT, MainWindow.ACTION_GO_NEXT_EVENT, MainWindow.ACTION_GO_NEXT_EVENT);
		// Moving past the last event leaves the cursor on index 6.
		press(KeyEvent.VK_RIGHT);
		assertEquals(6, section().currentIndex);

		// Two moves back reach index 0, in measure 0.
		act(MainWindow.ACTION_GO_PREVIOUS_MEASURE, MainWindow.ACTION_GO_PREVIOUS_MEASURE);
		assertEquals(0, section().currentIndex);
		assertEquals(0, section().currentBarline);
		act(MainWindow.ACTION_GO_NEXT_MEASURE);
		// Each next-measure move lands on the next barline, at index 2 and then at index 5.
		assertEquals(2, section().currentIndex);
		assertEquals(1, section().currentBarline);
		act(MainWindow.ACTION_GO_NEXT_MEASURE);
		assertEquals(5, section().currentIndex);
		// the last measure has no next one
		act(MainWindow.ACTION_GO_NEXT_MEASURE);
		assertEquals(5, section().currentIndex);
		assertEquals(2, section().currentBarline);
		act(MainWindow.ACTION_GO_PREVIOUS_MEASURE);
		assertEquals(2, section().currentIndex);
		// Stepping back over the barline at 2 puts the cursor on index 1, in measure 0.
		act(MainWindow.ACTION_GO_PREVIOUS_EVENT);
		assertEquals(1, section().currentIndex);
		assertEquals(0, section().currentBarline);
	}

	@Test
	void bracketsDoubleAndHalveWithinWholeAndThirtySecond() throws Exception {
		// ] doubles the length from a quarter to 2.0 and then to 4.0, and stops at a whole.
		type("q]]]");
		assertEquals("n4.0", events().get(0));
		// Six halvings go 4.0, 2.0, 1.0, 0.5, 0.25 and 0.125, then stop at a thirty-second.
		type("[[[[[[");
		assertEquals("n0.125", events().get(0));
		act(MainWindow.ACTION_REST_2);
		type("[");
		assertEquals("r1.0", events().get(1));
	}

	@Test
	void mouseDragChangesLengthAndPitch() throws Exception {
		type("qq");
		render();
		MusicNote n = note(0);
		double scale = window.notationPanel.scale;
		// The note's middle is kept in unscaled units, so it is multiplied by the panel's scale to
		// get a pixel position.
		int x = (int) ((n.xLeft + n.xRight) / 2 * scale);
		int mid = window.notationPanel.getHeight() / 2;

		mouse(MouseEvent.MOUSE_PRESSED, x, mid);
		assertEquals(0, section().currentIndex);
		// every 20 pixels sideways is one step of length: quarter, dotted quarter, half
		mouse(MouseEvent.MOUSE_DRAGGED, x + 45, mid);
		assertEquals("n2.0", events().get(0));
		// the length stays between a 64th and a dotted whole
		mouse(MouseEvent.MOUSE_DRAGGED, x + 1000, mid);
		assertEquals("n4.0.", events().get(0));
		mouse(MouseEvent.MOUSE_DRAGGED, x - 1000, mid);
		assertEquals("n0.0625", events().get(0));
		// without a sideways move, up and down set the pitch: two half lines above B4 is D5
		mouse(MouseEvent.MOUSE_DRAGGED, x, mid - 11);
		assertEquals("n1.0", events().get(0));
		assertEquals(MusicNote.STEP_D, n.step);
		assertEquals(5, n.octave);
		mouse(MouseEvent.MOUSE_RELEASED, x, mid - 11);
		// After the release, a drag with no press changes neither the length nor the dot.
		mouse(MouseEvent.MOUSE_DRAGGED, x + 200, mid);
		assertEquals("n1.0", events().get(0));
		assertFalse(n.isDotted);
	}
}
