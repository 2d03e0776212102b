/*
 * Drives the Swing voice bank editor on the event dispatch thread. Each test writes a two-clip
 * bank and points the "priorFile" preference at it, so MainWindow.main reopens it. The test then
 * finds the frame by its title and the MainWindow through the table's selection listener. Tests
 * edit cells, drag markers and click buttons and menu items, then check painted pixels, clip
 * fields and saved files. Dialogs answers choosers and prompts from a scripted list and records
 * their messages. The preference is restored after each test.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static testing.Harness.count;
import static testing.Harness.onEdt;

import java.awt.Color;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JSlider;
import javax.swing.JTable;
import javax.swing.RepaintManager;
import javax.swing.event.ListSelectionListener;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import testing.Dialogs;
import testing.Harness;

class VoiceBankEditorTest {
	/**
	 * The absolute path gives getParentFile the bank folder, where the waves are written.
	 */
	static final File BANK = new File("data/bank/voicebank.ini").getAbsoluteFile();
	/**
	 * "ka" has 0 where "aa" has 150. Save As must reproduce this text exactly.
	 */
	static final String LINES = "aa.wav,aa,50,20,100,-50,150,22050\nka.wav,ka,40,30,60,-40,0,22050\n";

	/**
	 * The user's own preference, put back after each test.
	 */
	String priorFile;
	JFrame frame;
	MainWindow editor;
	Dialogs dialogs;



	/**
	 * Two half-second clips: "aa" a 150 Hz tone whose peaks reach 0.8 and troughs only -0.3, with
	 * its frequency cache, and "ka" without one. The editor last had the bank open.
	 */
	@BeforeEach
	void start() throws Exception {
		BANK.getParentFile().mkdirs();
		double[] wave = new double[22050];
		// 2205 samples of silence at each end; the phase counts cycles of 150 Hz.
		for (int i = 2205; i < 19845; i++) {
			double phase = (i * 150.0 / 44100) % 1.0;
			// The first quarter of each cycle is a positive half-sine peaking at 0.8. The other
			// three quarters are a negative half-sine reaching only -0.3.
			wave[i] = phase < 0.25 ? 0.8 * Math.sin(Math.PI * phase / 0.25) : -0.3 * Math.sin(Math.PI * (phase - 0.25) / 0.75);
		}
		Util.writeWaveFile(new File(BANK.getParentFile(), "aa.wav").getPath(), wave);
		Util.writeWaveFile(new File(BANK.getParentFile(), "ka.wav").getPath(), wave);
		// Only "aa" gets a frequency cache.
		new FrequencyCache().createCache(new File(BANK.getParentFile(), "aa.wav").getPath());
		Files.writeString(BANK.toPath(), LINES);

		priorFile = Util.getPreference("priorFile");
		Util.setPreference("priorFile", BANK.getPath());
		// Reset so that a frame from an earlier test is never found again.
		frame = null;
		onEdt(() -> MainWindow.main(new String[0]));
		onEdt(() -> {
			for (Window w : Window.getWindows())
				if (w instanceof JFrame && w.isShowing() && "Voice Bank Editor".equals(((JFrame) w).getTitle()))
					frame = (JFrame) w;
			// The MainWindow is reached through the table's selection listener.
			for (ListSelectionListener l : ((javax.swing.DefaultListSelectionModel) table().getSelectionModel()).getListSelectionListeners())
				if (l instanceof PhonemeTableSelectionHandler)
					editor = ((PhonemeTableSelectionHandler) l).mainWindow;
		});
	}

	@AfterEach
	void stop() throws Exception {
		// Scripted dialogs stop first, so that closing the frame is not answered by them.
		if (dialogs != null)
			dialogs.stop();
		onEdt(() -> frame.dispose());
		Util.setPreference("priorFile", priorFile);
	}

	JTable table() {
		return Dialogs.find(frame, JTable.class);
	}

	WaveCanvas canvas() {
		return Dialogs.find(frame, WaveCanvas.class);
	}

	BufferedImage paint() throws Exception {
		return Harness.paint(canvas());
	}

	/** How many columns of the sounding part have the wave at row y. */
	static int waveColumns(BufferedImage image, int y) {
		int n = 0;
		// Columns 100 to 299 cover samples 5100 to 15249 at 51 per pixel, all inside the sounding
		// part.
		for (int x = 100; x < 300; x++)
			if (image.getRGB(x, y) == WaveCanvas.COLOR_WAVE.getRGB())
				n++;
		return n;
	}

	@Test
	void reopensTheLastBankAndShowsTheSelectedClip() throws Exception {
		assertEquals(2, table().getRowCount());
		assertEquals("aa", table().getValueAt(0, 1));
		onEdt(() -> table().setRowSelectionInterval(0, 0));
		WaveCanvas canvas = canvas();
		assertEquals(22050, canvas.buffer.length);
		BufferedImage image = paint();
		int h2 = image.getHeight() / 2;
		// trims, overlap and split: 50 ms is 2205 samples, at the default zoom of 51 samples a pixel
		assertEquals(WaveCanvas.COLOR_TRIM_LEFT.getRGB(), image.getRGB(20, 5));
		// x=50 is sample 2550, inside the overlap that runs from 50 to 70 ms (pixels 43 to 60).
		assertEquals(WaveCanvas.COLOR_OVERLAP.getRGB(), image.getRGB(50, 5));
		// The split sits at 50 + 20 + 100 = 170 ms, which is pixel 147.
		assertEquals(WaveCanvas.COLOR_SPLIT.getRGB(), image.getRGB((int) (0.17 * 44100 / 51), 5));
		// The right trim starts at sample 19845, pixel 389; the check is 5 pixels further right.
		assertEquals(WaveCanvas.COLOR_TRIM_RIGHT.getRGB(), image.getRGB((22050 - 2205) / 51 + 5, 5));
		// the wave reaches up to its peaks and down only to its shallower troughs
		assertTrue(waveColumns(image, h2 - h2 / 2) > 50);
		assertTrue(waveColumns(image, h2 + h2 / 8) > 50);
		assertEquals(0, waveColumns(image, h2 + h2 / 2));
		// pitch dots come from the .frq cache, which "ka" lacks
		assertTrue(count(image, WaveCanvas.COLOR_FREQUENCY) > 100);
		onEdt(() -> table().setRowSelectionInterval(1, 1));
		assertEquals(0, count(paint(), WaveCanvas.COLOR_FREQUENCY));

		// the zoom slider rescales the wave
		onEdt(() -> Dialogs.find(frame, JSlider.class).setValue(9));
		// At slider value 9 the canvas is 10 samples per pixel wide.
		assertEquals(22050 / 10, canvas.getPreferredSize().width);
		// and zooming out redraws it, though a wave narrower than the pane leaves its size as it is
		onEdt(() -> Dialogs.find(frame, JSlider.class).setValue(270));
		onEdt(() -> {
			RepaintManager repaints = RepaintManager.currentManager(canvas);
			// Pending layout and paint are flushed first, so that a dirty region found afterwards
			// comes from the next slider change.
			repaints.validateInvalidComponents();
			repaints.paintDirtyRegions();
			Dialogs.find(frame, JSlider.class).setValue(520);
			assertFalse(repaints.getDirtyRegion(canvas).isEmpty());
		});
	}

	@Test
	void aCursorWhoseImageIsMissingIsTheDefaultOne() {
		assertSame(java.awt.Cursor.getDefaultCursor(), Util.createCustomCursors("missing.png", "missing", 0, 0));
	}

	@Test
	void cellsAndMarkersEditTheClipAndTheButtonsPlayItsSpans() throws Exception {
		onEdt(() -> table().setRowSelectionInterval(0, 0));
		SoundClip clip = editor.voiceBank.list.get(0);
		onEdt(() -> table().setValueAt("60", 0, 2));
		assertEquals(60, clip.leftTrimMS);

		paint();
		WaveCanvas canvas = canvas();
		// the split marker sits at 60 + 20 + 100 ms
		int splitX = (int) (0.18 * 44100 / 51);
		onEdt(() -> {
			// Dragging the split 43 pixels moves it 43 × 51 = 2193 samples, about 50 ms, so
			// splitMS goes from 100 to about 150.
			canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_PRESSED, 0, 0, splitX, 20, 1, false));
			canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_DRAGGED, 0, 0, splitX + 43, 20, 1, false));
			canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_RELEASED, 0, 0, splitX + 43, 20, 1, false));
		});
		assertEquals(150, clip.splitMS, 2);

		// Dialogs with no answers only records messages; none means no error was shown.
		dialogs = new Dialogs();
		for (String button : new String[] {"Trimmed Audio", "Fade Only", "Fade to Split", "Split to End"})
			onEdt(() -> Dialogs.button(frame, button).doClick());
		assertEquals(0, dialogs.messages.size(), dialogs.messages.toString());
	}

	@Test
	void saveSaveAsAndExitAskingToSave() throws Exception {
		File copy = new File(BANK.getParentFile(), "copy.ini");
		File unwritable = new File(BANK.getParentFile(), "missing/bank.ini");
		// Answers are used in order: the unwritable path for Save As, Yes to Exit's prompt, the
		// copy's path for the next Save As, then Cancel and Yes for the last two Exits.
		dialogs = new Dialogs(unwritable.getPath(), "Yes", copy.getPath(), "Cancel", "Yes");
		// Yes stays open when the save fails
		onEdt(() -> Dialogs.menuItem(frame.getJMenuBar(), "Save As").doClick());
		onEdt(() -> Dialogs.menuItem(frame.getJMenuBar(), "Exit").doClick());
		// The Yes save fails on the unwritable path, so the frame stays open.
		assertTrue(frame.isDisplayable());
		assertEquals(3, dialogs.messages.size(), dialogs.messages.toString());

		onEdt(() -> Dialogs.menuItem(frame.getJMenuBar(), "Save As").doClick());
		assertEquals(LINES, Files.readString(copy.toPath()));

		onEdt(() -> table().setValueAt("70", 1, 2));
		onEdt(() -> Dialogs.menuItem(frame.getJMenuBar(), "Save").doClick());
		// Save writes to the file that Save As chose last.
		assertTrue(Files.readString(copy.toPath()).contains("ka.wav,ka,70,"));

		// Cancel stays, Yes saves and closes
		onEdt(() -> table().setValueAt("80", 1, 2));
		onEdt(() -> Dialogs.menuItem(frame.getJMenuBar(), "Exit").doClick());
		assertTrue(frame.isDisplayable());
		onEdt(() -> Dialogs.menuItem(frame.getJMenuBar(), "Exit").doClick());
		assertFalse(frame.isDisplayable());
		// The fifth recorded message is the prompt shown by the final Exit.
		assertEquals("Save file before closing?", dialogs.messages.get(4));
		assertTrue(Files.readString(copy.toPath()).contains("ka.wav,ka,80,"));
	}

	@Test
	void openFillsTheTableAndNoClosesWithoutSaving() throws Exception {
		Path other = BANK.toPath().resolveSibling("other.ini");
		Files.writeString(other, "aa.wav,aa,10,20,30,-40,150,22050\n");
		// The dialog answers open other.ini, then the bank, then other.ini again, then answer No
		// to the save prompt on Exit.
		dialogs = new Dialogs(other.toString(), BANK.getPath(), other.toString(), "No");
		// the canvas shows, and its markers edit, the new bank's clip of the selected row
		onEdt(() -> table().setRowSelectionInterval(0, 0));
		onEdt(() -> Dialogs.menuItem(frame.getJMenuBar(), "Open").doClick());
		assertEquals(1, table().getRowCount());
		assertEquals(other.toString(), Util.getPreference("priorFile"));
		assertSame(editor.voiceBank.list.get(0), canvas().clip);
		// With a 10 ms left trim and a 20 ms overlap, x=20 (sample 1020) falls inside the overlap,
		// which covers pixels 8.6 to 25.9.
		assertEquals(WaveCanvas.COLOR_OVERLAP.getRGB(), paint().getRGB(20, 5));
		// a selected row past the end of the bank opened next
		onEdt(() -> Dialogs.menuItem(frame.getJMenuBar(), "Open").doClick());
		// Row 1 exists only in the two-clip bank; the next Open loads a one-row bank while row 1
		// is selected.
		onEdt(() -> table().setRowSelectionInterval(1, 1));
		onEdt(() -> Dialogs.menuItem(frame.getJMenuBar(), "Open").doClick());
		assertEquals(List.of(), dialogs.messages);
		onEdt(() -> table().setValueAt("11", 0, 2));
		onEdt(() -> Dialogs.menuItem(frame.getJMenuBar(), "Exit").doClick());
		assertFalse(frame.isDisplayable());
		// After No, the edited value 11 is not saved.
		assertEquals("aa.wav,aa,10,20,30,-40,150,22050\n", Files.readString(other));
	}
}
