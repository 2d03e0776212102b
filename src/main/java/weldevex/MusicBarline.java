package weldevex;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.Stroke;

import simple_xml.XMLWriter;

import renmevik.Glyph;
import renmevik.Gonville;

/**
 * Bar line, key signature, time signature, etc.
 * 
 */

public class MusicBarline extends MusicEvent {
	int number;
	
	public MusicBarline() {
	}
	
	public MusicBarline(MusicBarline other) {
		number = other.number;
	}
	
	public void writeFile(XMLWriter wr) throws Exception {
		wr.start("barline");
		wr.end("barline");
	}

	/**
	 * @return TYPE_BARLINE
	 */
	int getType() {
		return TYPE_BARLINE;
	}
	
	/**
	 * Write a 'sharp' accidental at a particular spot.
	 * 
	 * @param Graphics g
	 * @param x
	 * @param line
	 * @return the x offset after the accidental
	 */
	static int drawSharp(Graphics2D g, int x, double line) {
		// draw returns the glyph's advance, so adding it gives the next free x.
		return x + Gonville.ACCIDENTAL_SHARP.draw(g, 1.0, x, lineToY(line));
	}

	/**
	 * Write a 'flat' accidental at a particular spot.
	 * 
	 * @param Graphics g
	 * @param x
	 * @param line
	 * @return the x offset after the accidental
	 */
	static int drawFlat(Graphics2D g, int x, double line) {
		return x + Gonville.ACCIDENTAL_FLAT.draw(g, 1.0, x, lineToY(line));
	}
	
	/**
	 * Write the Key Signature accidentals.
	 */
	public static int drawKeySignature(Graphics2D g, int x, int fifths) {
		if (fifths == 0) {
			return x;
		}
		if (fifths > 0) {
			x = drawSharp(g, x, -2.0);
		}
		if (fifths > 1) {
			x = drawSharp(g, x, -0.5);
		}
		if (fifths > 2) {
			x = drawSharp(g, x, -2.5);
		}
		if (fifths > 3) {
			x = drawSharp(g, x, -1.0);
		}
		if (fifths > 4) {
			x = drawSharp(g, x, 0.5);
		}
		if (fifths > 5) {
			x = drawSharp(g, x, -1.5);
		}
		if (fifths > 6) {
			x = drawSharp(g, x, 0.0);
		}
		if (fifths < 0) {
			x = drawFlat(g, x, 0.0);
		}
		if (fifths < -1) {
			x = drawFlat(g, x, -1.5);
		}
		if (fifths < -2) {
			x = drawFlat(g, x, 0.5);
		}
		if (fifths < -3) {
			x = drawFlat(g, x, -1.0);
		}
		if (fifths < -4) {
			x = drawFlat(g, x, 1.0);
		}
		if (fifths < -5) {
			x = drawFlat(g, x, -0.5);
		}
		if (fifths < -6) {
			x = drawFlat(g, x, 1.5);
		}
		return x;
	}
	
	/**
	 * Draw the bar line with its bar number.
	 * 
	 * @return the X position after the line
	 */
	public int render(Graphics2D g, MusicSection staff0, int x) {
		setColor(g);
		xLeft = x;
		int gap = Gonville.METRICS_GAP;
		int line = Gonville.METRICS_LINE_HIGH;
		// The line sits 8 gaps after xLeft, and the event ends 33 gaps after the line. xLeft and
		// xRight record this span.
		x += (gap * 8);

		// The stroke is restored afterwards so the heavy line weight does not carry over to later
		// drawing.
		Stroke normalStroke = g.getStroke();
		g.setStroke(new BasicStroke(Gonville.METRICS_LINE_WEIGHT));
		g.drawLine(x, -line * 2, x, line * 2);
		g.setFont(FONT_BARLINE);
		// The number is shown one-based, so number 0 displays "(1)".
		g.drawString("(" + (number+1) + ")", x, -line*3);
		g.setStroke(normalStroke);

		x += (gap * 32);
		x += gap;
		xRight = x;
		return x;
	}

	/**
	 * Draw a particular Time Signature - ALL VERTICAL CENTERED!
	 * 
	 * @param Graphics g
	 * @param x
	 * @param timesigBeats
	 * @param timesigBeatType
	 * @return the x offset after the timesig.
	 */
	public static int drawTimeSignature(
		Graphics2D g,
		int x,
		int timesigBeats,
		int timesigBeatType)
	{
		int gap = Gonville.METRICS_GAP;
		int line = Gonville.METRICS_LINE_HIGH;
		x += gap;
		Glyph timeGlyph = null;

		// Left numerator of the time signature.
		int topEnd = x;
		// Only 2, 3, 4, 6 and 12 beats are drawn. For any other count nothing is drawn and topEnd
		// stays equal to x.
		if (timesigBeats == 2) {
			topEnd += Gonville.DIGIT_TWO.draw(g, 1.0, x, 0);
		}
		else if (timesigBeats == 3) {
			topEnd += Gonville.DIGIT_THREE.draw(g, 1.0, x, 0);
		}
		else if (timesigBeats == 4) {
			topEnd += Gonville.DIGIT_FOUR.draw(g, 1.0, x, 0);
		}
		else if (timesigBeats == 6) {
			topEnd += Gonville.DIGIT_SIX.draw(g, 1.0, x, 0);
		}
		else if (timesigBeats == 12) {
			topEnd += Gonville.DIGIT_ONE.draw(g, 1.0, x, 0);
			topEnd += Gonville.DIGIT_TWO.draw(g, 1.0, topEnd, 0);
		}
		int mid = x + (topEnd - x) / 2;
		System.out.println("x="+x+", mid="+mid+", topEnd="+topEnd);

		// Any beat type other than 3, 4 or 8 is shown as 4.
		if (timesigBeatType == 3) {
			timeGlyph = Gonville.DIGIT_THREE;
		}
		else if (timesigBeatType == 4) {
			timeGlyph = Gonville.DIGIT_FOUR;
		}
		else if (timesigBeatType == 8) {
			timeGlyph = Gonville.DIGIT_EIGHT;
		}
		else {
			timeGlyph = Gonville.DIGIT_FOUR;
		}
		// The denominator is centred under the numerator. With x=10, topEnd=30 and a 12-wide
		// glyph, mid is 20 and the glyph starts at 14.
		x = (int) (mid - timeGlyph.getWidth() / 2.0f);
		x += timeGlyph.draw(g, 1.0, x, line * 2);
		// The result is the wider of the two rows, plus 2 gaps.
		if (topEnd > x) {
			x = topEnd;
		}
		x += (gap * 2);
		return x;
	}
}
