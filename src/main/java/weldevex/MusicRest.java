package weldevex;

import java.awt.Graphics2D;

import simple_xml.XMLWriter;

import renmevik.Glyph;
import renmevik.Gonville;

/**
 * A silent event of type 3 with only a duration and a dot.
 */
public class MusicRest extends MusicDurationalEvent {
	MusicRest() {
		super(0.0, false);
	}

	MusicRest(double baseDuration, boolean isDotted) {
		super(baseDuration, isDotted);
	}
	
	public MusicRest(MusicRest rest) {
		super(rest.baseDuration, rest.isDotted);
	}
	
	@Override
	int getType() {
		return 3;
	}

	@Override
	public void writeFile(XMLWriter writer) throws Exception {
		writer.start("rest");
		writer.attrib("duration", baseDuration);
		writer.attrib("dotted", isDotted);
		writer.end("rest");
	}
	
	@Override
	public int render(Graphics2D g, MusicSection staff, int x) {
		wasRendered = true;
		xLeft = x;
		setColor(g);

		int gap = Gonville.METRICS_GAP;

		// which rest to use?
		Glyph glyph = null;

		// 4 == a whole rest, .25 == a 16th
		if (baseDuration == 4.0)
			glyph = Gonville.REST_1;

		if (baseDuration == 2.0)
			glyph = Gonville.REST_2;

		if (baseDuration == 1.0)
			glyph = Gonville.REST_4;

		if (baseDuration == 0.5)
			glyph = Gonville.REST_8;

		if (baseDuration == 0.25)
			glyph = Gonville.REST_16;

		if (baseDuration == 0.125)
			glyph = Gonville.REST_32;

		if (baseDuration == 0.0625)
			glyph = Gonville.REST_64;

		// Durations outside the listed values draw no glyph but still advance x.
		if (glyph != null) {
			x += glyph.draw(g, 1.0, x, 0);
		}

		// if dotted, calculate dot position
		if (isDotted) {
			x += gap * 4;

			// the dot sits half a line up, except for whole rests where it sits half a line down
			int offset = -Gonville.METRICS_LINE_HALF_HIGH;
			if (baseDuration >= 4)
				offset *= -1;

			x += Gonville.DOT.draw(g, 1.0, x, offset);
		}	

		// duration + dot (if there is one)
		double realDuration = baseDuration;
		if (isDotted)
			realDuration = baseDuration * 1.5;

		// gonville's flagless note head is named NOTEHEAD_4 & is a quarter-note width (duration) note
		double timeSpacing = Math.max(1.0, realDuration * 4);
		x += (int) (Gonville.NOTEHEAD_4.getWidth() * timeSpacing); // after rendering this rest, where to place the next one

		xRight = x;
		
		// Unlike a note, no text width is considered.
		return x;
	}
}
