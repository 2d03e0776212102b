package renmevik;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.geom.PathIterator;

import org.junit.jupiter.api.Test;

import testing.Harness;

/**
 * The SVG path data of the music font's glyphs.
 */
class DrawTest {

	/** The path's segments, such as "M0,0 L10,0 Z". */
	static String segments(String draw) throws Exception {
		StringBuilder out = new StringBuilder();
		float[] c = new float[6];
		String[] names = {"M", "L", "Q", "C", "Z"};
		int[] points = {1, 1, 2, 3, 0};
		for (PathIterator i = Draw.parseDraw(draw).getPathIterator(null); !i.isDone(); i.next()) {
			int type = i.currentSegment(c);
			out.append(out.length() > 0 ? " " : "").append(names[type]);
			for (int p = 0; p < points[type]; p++)
				out.append(p > 0 ? " " : "").append(Math.round(c[2 * p])).append(',').append(Math.round(c[2 * p + 1]));
		}
		return out.toString();
	}

	@Test
	void pathDataReadsAsSvgWritesIt() throws Exception {
		// commas, and a minus sign that starts the next number
		assertEquals("M10,20 L30,-40 L5,-6", segments("M10,20 L30-40,5e0-6"));
		// pairs after a move are lines; z takes the pen back to where the contour began
		assertEquals("M0,0 L10,0 L10,10 Z M5,5 L6,5", segments("M0 0 10 0 10 10z m5 5 l1 0"));
		// a glyph that starts with a relative move starts at the origin
		segments("M100 100");
		assertEquals("M1,1 L2,1", segments("m1 1 l1 0"));
		// a smooth curve after a line mirrors no earlier control point
		segments("M0 0 C0 0 50 50 60 60");
		assertEquals("M0,0 L10,0 C10,0 20,10 30,0", segments("M0 0 L10 0 S20 10 30 0"));
	}

	@Test
	void aGlyphThatCannotBeReadEndsTheProgramWithAFailure() throws Exception {
		assertEquals(1, Harness.exitStatus(BadFontDriver.class));
	}

	/** Loads a font whose one glyph has an unknown command. */
	public static class BadFontDriver {
		public static void main(String[] args) {
			new Font("fonts/bad-glyph.svg");
			System.exit(2);
		}
	}
}
