package testing;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

/**
 * Runs program code the way the tests need it: on the event thread, with its printing caught, or
 * painted into an image.
 */
public class Harness {
	public interface Step {
		void run() throws Exception;
	}

	/** Runs the step on the event dispatch thread and throws what it threw. */
	public static void onEdt(Step step) throws Exception {
		Exception[] failure = new Exception[1];
		SwingUtilities.invokeAndWait(() -> {
			try {
				step.run();
			} catch (Exception e) {
				failure[0] = e;
			}
		});
		if (failure[0] != null)
			throw failure[0];
	}

	/** What the step prints on System.out. */
	public static String printed(Step step) throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			step.run();
		} finally {
			System.setOut(out);
		}
		return printed.toString();
	}

	/** The exit status of the class's main, run in a Java process of its own within a minute. */
	public static int exitStatus(Class<?> mainClass) throws Exception {
		String java = Path.of(System.getProperty("java.home"), "bin", "java").toString();
		Process process = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"), mainClass.getName())
				.inheritIO().start();
		try {
			if (!process.waitFor(60, TimeUnit.SECONDS))
				throw new AssertionError(mainClass.getName() + " did not end");
			return process.exitValue();
		} finally {
			process.destroyForcibly();
		}
	}

	/** The component painted at its size. */
	public static BufferedImage paint(Component component) throws Exception {
		BufferedImage image = new BufferedImage(component.getWidth(), component.getHeight(), BufferedImage.TYPE_INT_RGB);
		onEdt(() -> {
			Graphics2D g = image.createGraphics();
			component.paint(g);
			g.dispose();
		});
		return image;
	}

	/** How many pixels of the image have the color. */
	public static int count(BufferedImage image, Color color) {
		int n = 0;
		for (int x = 0; x < image.getWidth(); x++)
			for (int y = 0; y < image.getHeight(); y++)
				if ((image.getRGB(x, y) & 0xffffff) == (color.getRGB() & 0xffffff))
					n++;
		return n;
	}
}
