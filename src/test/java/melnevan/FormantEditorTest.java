/*
 * Swing tests of the formant editor. Each test opens a new FormantEditor window, and the test wave
 * and Praat-style formant table are written once for all tests. Actions, menu clicks and mouse
 * events are run on the event dispatch thread through Harness, and images are read back by
 * painting the panel. Modal dialogs are answered by a Dialogs instance, which must be created
 * before the action that shows them and hands out its answers in order. Exit is tested in a
 * separate Java process, and CepstrumTest's main is run on a copy of the test wave.
 */
package melnevan;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static testing.Harness.count;
import static testing.Harness.onEdt;

import java.awt.Color;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import testing.Dialogs;
import testing.Harness;

class FormantEditorTest {
	/**
	 * Absolute paths, because the file chooser is handed these strings as its selected files.
	 */
	static final String WAVE = new File("data/formant-test.wav").getAbsolutePath();
	static final String TABLE = new File("data/formant-test.txt").getAbsolutePath();

	FormantEditor editor;
	/**
	 * Stays null unless a test expects dialogs; close checks it for that reason.
	 */
	Dialogs dialogs;



	/** One second of a 200 Hz tone with harmonics up to 4 kHz, the fifth (1000 Hz) loudest. */
	@BeforeAll
	static void writeInputs() throws Exception {
		new File("data").mkdirs();
		double[] wave = new double[44100];
		for (int i = 0; i < wave.length; i++)
			for (int h = 1; h <= 20; h++)
				wave[i] += (h == 5 ? 0.4 : 0.02) * Math.sin(2 * Math.PI * 200 * h * i / 44100.0);
		Util.writeWaveFile(WAVE, wave);
		// The F2 of the second row is "--undefined--", and the open test expects it to be read
		// back as 0.
		Files.writeString(Path.of(TABLE), "Time_s   F1_Hz   F2_Hz   F3_Hz\n0.100000   500   1500   2500\n"
				+ "0.300000   700   --undefined--   2700\n");
	}

	@BeforeEach
	void open() throws Exception {
		onEdt(() -> {
			editor = new FormantEditor();
			// Showing the window lays out the panel, and paint sizes its image from the panel's
			// width and height.
			SwingUtilities.getWindowAncestor(editor.formantPanel).setVisible(true);
		});
	}

	@AfterEach
	void close() throws Exception {
		if (dialogs != null)
			dialogs.stop();
		onEdt(() -> SwingUtilities.getWindowAncestor(editor.formantPanel).dispose());
	}

	BufferedImage paint() throws Exception {
		return Harness.paint(editor.formantPanel);
	}

	void openWave() throws Exception {
		// The first file chooser gets WAVE and the next gets TABLE, so a later ACTION_OPEN loads
		// the table.
		dialogs = new Dialogs(WAVE, TABLE);
		onEdt(() -> editor.doAction(FormantEditor.ACTION_OPEN_WAVE_FILE));
	}

	JMenuItem menuItem(String text) {
		return Dialogs.menuItem(editor.formantPanel.getRootPane().getJMenuBar(), text);
	}

	void mouse(int id, int x, int y, int modifiers) throws Exception {
		FormantPanel panel = editor.formantPanel;
		// Each event is followed by a paint, as on screen, so anything the panel works out while
		// painting is current before the next event.
		onEdt(() -> panel.dispatchEvent(new MouseEvent(panel, id, 0, modifiers, x, y, 1, false, MouseEvent.BUTTON1)));
		paint();
	}

	@Test
	void openWaveFileShowsItsSpectrogram() throws Exception {
		openWave();
		BufferedImage image = editor.spectro.image;
		assertEquals(512, image.getWidth());
		// the 1000 Hz harmonic is bin 93, drawn in row 2048 - 93
		assertTrue((image.getRGB(256, 2048 - 93) & 0xff) < 64);
		assertTrue((image.getRGB(256, 1000) & 0xff) > 200);
		// louder is never lighter, below a magnitude of 1 too
		double[] column = editor.spectro.data[256];
		// Checks every pair of bins in column 256: the louder bin may never have the larger blue
		// value.
		for (int j = 1; j < 2048; j++)
			for (int k = 1; k < 2048; k++)
				if (column[j] > column[k])
					assertTrue((image.getRGB(256, 2048 - j) & 0xff) <= (image.getRGB(256, 2048 - k) & 0xff), j + " and " + k);
		BufferedImage shown = paint();
		// The panel stretches the 2048 rows over its own height, so the row is scaled by
		// shown.getHeight() / 2048.
		int row = (2048 - 93) * shown.getHeight() / 2048;
		assertTrue((shown.getRGB(shown.getWidth() / 2, row) & 0xff) < 64);
	}

	@Test
	void openDrawsThePraatTableOverTheSpectrogram() throws Exception {
		openWave();
		onEdt(() -> editor.doAction(FormantEditor.ACTION_OPEN));
		assertEquals(500, editor.spectro.f1[100]);
		assertEquals(0, editor.spectro.f2[300]);
		BufferedImage shown = paint();
		// The table has five defined values (the undefined F2 is skipped), and the test requires 9
		// magenta pixels for each.
		assertEquals(5 * 9, count(shown, Color.magenta));
		// 0.3 s is sample 13230, the centre of the frame in column (13230 - 2048) / 78; 700 Hz is
		// row 2048 - 65
		int x = (int) ((13230 - 2048) / 78.0 * shown.getWidth() / 512);
		int y = (int) ((2048 - 700 * 4096 / 44100.0) * shown.getHeight() / 2048);
		assertEquals(Color.magenta.getRGB(), shown.getRGB(x, y));
	}

	@Test
	void openBeforeAnyWaveFileEndsInAMessage() throws Exception {
		dialogs = new Dialogs(TABLE);
		onEdt(() -> editor.doAction(FormantEditor.ACTION_OPEN));
		// The editor reports the NullPointerException in a message dialog, which Dialogs records
		// before clicking OK.
		assertTrue(dialogs.messages.get(0).startsWith("java.lang.NullPointerException"));
	}

	@Test
	void formantsMenuShowsEstimatesAndPicksTheEditedSet() throws Exception {
		openWave();
		assertEquals(0, count(paint(), Color.red));
		// The item toggles: one click draws the estimates in red (over 100 pixels), and a second
		// click removes them.
		onEdt(() -> menuItem("Show Estimated Formants").doClick());
		assertTrue(count(paint(), Color.red) > 100);
		onEdt(() -> menuItem("Show Estimated Formants").doClick());
		assertEquals(0, count(paint(), Color.red));

		// The Formant items act as a group: picking 3 makes f3 the active set, clears f1's
		// isActive flag and deselects the Formant 1 item.
		onEdt(() -> menuItem("Formant 1").doClick());
		onEdt(() -> menuItem("Formant 3").doClick());
		assertSame(editor.formantPanel.f3, editor.formantPanel.activeFormantSegments);
		assertFalse(editor.formantPanel.f1.isActive);
		assertFalse(menuItem("Formant 1").isSelected());
		onEdt(() -> menuItem("Formant 2").doClick());
		assertSame(editor.formantPanel.f2, editor.formantPanel.activeFormantSegments);
		assertFalse(menuItem("Formant 3").isSelected());
		assertTrue(menuItem("Formant 2").isSelected());
	}

	@Test
	void mouseAddsDragsBranchesWeldsAndDeletesSegments() throws Exception {
		openWave();
		paint();
		FormantPanel panel = editor.formantPanel;
		FormantSegments set = panel.f1;
		// This pale yellow is drawn only while a drag is in progress.
		Color hint = new Color(255, 255, 225);

		// a press on empty space adds a segment whose end follows the mouse
		mouse(MouseEvent.MOUSE_PRESSED, 50, 50, 0);
		FormantSegment first = set.segments.get(0);
		mouse(MouseEvent.MOUSE_DRAGGED, 100, 80, 0);
		assertTrue(count(paint(), hint) > 0);
		mouse(MouseEvent.MOUSE_RELEASED, 100, 80, 0);
		assertEquals(0, count(paint(), hint));
		// The new segment's node1 followed the drag to x = 100, while node2 stayed at the press
		// point, x = 50.
		assertEquals(100, first.node1.displayX);
		assertEquals(50, first.node2.displayX);

		// a drag moves the node that was hit
		mouse(MouseEvent.MOUSE_PRESSED, 102, 79, 0);
		mouse(MouseEvent.MOUSE_DRAGGED, 150, 90, 0);
		mouse(MouseEvent.MOUSE_RELEASED, 150, 90, 0);
		// Node x is kept in data units: the display x divided by the panel's scaleX.
		assertEquals(150 / panel.scaleX, first.node1.x, 1e-9);
		assertEquals(1, set.segments.size());

		// Shift on a free node branches a new segment welded to it
		mouse(MouseEvent.MOUSE_PRESSED, 50, 50, InputEvent.SHIFT_DOWN_MASK);
		mouse(MouseEvent.MOUSE_DRAGGED, 30, 120, InputEvent.SHIFT_DOWN_MASK);
		mouse(MouseEvent.MOUSE_RELEASED, 30, 120, 0);
		FormantSegment branch = set.segments.get(1);
		assertSame(first.node2, branch.node1.weldedTo);
		assertEquals(30, branch.node2.displayX);
		// dragging a welded node moves its partner too
		mouse(MouseEvent.MOUSE_PRESSED, 50, 50, 0);
		mouse(MouseEvent.MOUSE_DRAGGED, 60, 55, 0);
		mouse(MouseEvent.MOUSE_RELEASED, 60, 55, 0);
		assertEquals(60, branch.node1.displayX);
		// Shift on a welded node unwelds it, and it is dragged away alone
		mouse(MouseEvent.MOUSE_PRESSED, 60, 55, InputEvent.SHIFT_DOWN_MASK);
		mouse(MouseEvent.MOUSE_DRAGGED, 70, 140, InputEvent.SHIFT_DOWN_MASK);
		mouse(MouseEvent.MOUSE_RELEASED, 70, 140, 0);
		assertNull(first.node2.weldedTo);
		// After unwelding, neither node refers to the other any longer.
		assertNull(branch.node1.weldedTo);
		assertEquals(60, branch.node1.displayX);

		// a free node dropped on another free node is welded to it
		mouse(MouseEvent.MOUSE_PRESSED, 30, 120, 0);
		// Drags branch.node2 from (30, 120) onto first.node1 at (150, 90).
		mouse(MouseEvent.MOUSE_DRAGGED, 150, 90, 0);
		mouse(MouseEvent.MOUSE_RELEASED, 150, 90, 0);
		assertSame(first.node1, branch.node2.weldedTo);

		// Delete removes the selected node's segment
		onEdt(() -> panel.dispatchEvent(new KeyEvent(panel, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_DELETE, KeyEvent.CHAR_UNDEFINED)));
		assertEquals(1, set.segments.size());
		assertSame(first, set.segments.get(0));
		assertNull(first.node1.weldedTo);
	}

	@Test
	void exitEndsTheProgram() throws Exception {
		// Runs in its own JVM so that the program's exit does not end the test run; a status of 0
		// means Exit ended the process before the driver's own exit.
		assertEquals(0, Harness.exitStatus(ExitDriver.class));
	}

	/** Starts the editor as its main does, chooses File > Exit and waits to be ended. */
	public static class ExitDriver {
		public static void main(String[] args) throws Exception {
			FormantEditor.main(args);
			// Gives the editor two seconds to show its frame before the menus are searched.
			Thread.sleep(2000);
			SwingUtilities.invokeAndWait(() -> {
				for (java.awt.Window w : java.awt.Window.getWindows())
					if (w instanceof javax.swing.JFrame)
						Dialogs.menuItem(((javax.swing.JFrame) w).getJMenuBar(), "Exit").doClick();
			});
			// If Exit does not end the process within 30 seconds, exit(3) gives a non-zero status;
			// the 32 seconds in total stay under exitStatus's 60-second limit.
			Thread.sleep(30000);
			System.exit(3);
		}
	}

	@Test
	void cepstrumTestWritesItsImages() throws Exception {
		// CepstrumTest reads data/dood.wav, so the generated wave is copied there first.
		Files.copy(Path.of(WAVE), Path.of("data/dood.wav"), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		// it prints every sample it plots
		Harness.printed(() -> CepstrumTest.main(new String[0]));
		BufferedImage first = javax.imageio.ImageIO.read(new File("data/cepstrum_000.png"));
		assertNotNull(first);
		assertEquals(2048, first.getWidth());
		assertTrue(count(first, Color.black) > 1000);
		// each pass analyses the recording and draws only its own frame
		BufferedImage tenth = javax.imageio.ImageIO.read(new File("data/cepstrum_010.png"));
		// The tenth image's count of black pixels must be within 20% of the first image's.
		assertEquals(count(first, Color.black), count(tenth, Color.black), 0.2 * count(first, Color.black));
		// The run must reach the image numbered 999.
		assertTrue(new File("data/cepstrum_999.png").exists());
	}
}
