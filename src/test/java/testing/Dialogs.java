package testing;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.io.File;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Deque;
import java.util.List;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.Timer;

/**
 * Answers the modal dialogs a program shows, as a user would: an input dialog gets the next answer
 * typed in and OK, a confirm dialog gets the button the next answer names, a message dialog is
 * read and closed with OK, and a file chooser gets the next answer as its file.
 */
public class Dialogs {
	public final List<String> messages = Collections.synchronizedList(new ArrayList<>());
	private final Deque<String> answers;
	private final Timer timer;

	public Dialogs(String... answers) {
		this.answers = new ArrayDeque<>(Arrays.asList(answers));
		timer = new Timer(50, e -> answerShowingDialogs());
		timer.start();
	}

	public void stop() {
		timer.stop();
	}

	private void answerShowingDialogs() {
		for (Window window : Window.getWindows()) {
			if (!(window instanceof Dialog) || !window.isShowing())
				continue;
			JFileChooser chooser = find(window, JFileChooser.class);
			if (chooser != null) {
				chooser.setSelectedFile(new File(answers.remove()));
				chooser.approveSelection();
				continue;
			}
			JOptionPane pane = find(window, JOptionPane.class);
			if (pane == null)
				continue;
			messages.add(String.valueOf(pane.getMessage()));
			String button = "OK";
			if (pane.getWantsInput())
				find(pane, JTextField.class).setText(answers.remove());
			else if (pane.getOptionType() != JOptionPane.DEFAULT_OPTION)
				button = answers.remove();
			button(pane, button).doClick();
		}
	}

	public static <T> T find(Container container, Class<T> type) {
		return find(container, type, found -> true);
	}

	public static AbstractButton button(Container container, String text) {
		return find(container, AbstractButton.class, button -> text.equals(button.getText()));
	}

	/** The first component inside the container, at any depth, of the type that passes the test. */
	static <T> T find(Container container, Class<T> type, Predicate<T> test) {
		for (Component child : container.getComponents()) {
			if (type.isInstance(child) && test.test(type.cast(child)))
				return type.cast(child);
			if (child instanceof Container) {
				T found = find((Container) child, type, test);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	/** The item of a menu bar's menus that has the given text. */
	public static JMenuItem menuItem(JMenuBar bar, String text) {
		for (int m = 0; m < bar.getMenuCount(); m++) {
			JMenu menu = bar.getMenu(m);
			for (int i = 0; i < menu.getItemCount(); i++)
				if (menu.getItem(i) != null && text.equals(menu.getItem(i).getText()))
					return menu.getItem(i);
		}
		return null;
	}
}
