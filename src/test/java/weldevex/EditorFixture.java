package weldevex;

import java.awt.Component;
import java.awt.image.BufferedImage;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import static testing.Harness.onEdt;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

import renrafen.WordToPhonemes;
import testing.Dialogs;
import testing.Harness;

/**
 * Opens the score editor as its main does, and drives it on the event thread.
 */
abstract class EditorFixture {

	MainWindow window;
	Dialogs dialogs;

	@BeforeEach
	void openEditor() throws Exception {
		onEdt(() -> window = new MainWindow());
		WordToPhonemes.loadDictionaries();
	}

	@AfterEach
	void closeEditor() throws Exception {
		if (dialogs != null)
			dialogs.stop();
		onEdt(() -> window.dispose());
	}


	/** Answers the dialogs that the next steps show. */
	void answer(String... answers) {
		dialogs = new Dialogs(answers);
	}

	/** Paints the staff at the panel's size, which numbers the barlines and places the events. */
	BufferedImage render() throws Exception {
		return Harness.paint(window.notationPanel);
	}

	MusicSection section() {
		return window.song.activeSection;
	}

	void act(String... ids) throws Exception {
		onEdt(() -> {
			for (String id : ids)
				window.doAction(id);
		});
	}

	void type(String keys) throws Exception {
		Component panel = window.notationPanel;
		onEdt(() -> {
			for (char c : keys.toCharArray())
				panel.dispatchEvent(new KeyEvent(panel, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, c));
		});
	}

	void press(int keyCode) throws Exception {
		Component panel = window.notationPanel;
		onEdt(() -> panel.dispatchEvent(new KeyEvent(panel, KeyEvent.KEY_PRESSED, 0, 0, keyCode, KeyEvent.CHAR_UNDEFINED)));
	}

	void mouse(int id, int x, int y) throws Exception {
		Component panel = window.notationPanel;
		onEdt(() -> panel.dispatchEvent(new MouseEvent(panel, id, 0, 0, x, y, 1, false, MouseEvent.BUTTON1)));
	}

	MusicNote note(int index) {
		return (MusicNote) section().events.get(index);
	}
}
