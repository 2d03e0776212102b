package weldevex;

import java.awt.Graphics2D;

import simple_xml.XMLWriter;

import renmevik.Glyph;
import renmevik.Gonville;

/**
 * A silent event, TYPE_REST, with only a duration and a dot.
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
		return TYPE_REST;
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

		if (baseDuration == DUR_1)
			glyph = Gonville.REST_1;

		if (baseDuration == DUR_2)
			glyph = Gonville.REST_2;

		if (baseDuration == DUR_4)
			glyph = Gonville.REST_4;

		if (baseDuration == DUR_8)
			glyph = Gonville.REST_8;

		if (baseDuration == DUR_16)
			glyph = Gonville.REST_16;

		if (baseDuration == DUR_32)
			glyph = Gonville.REST_32;

		if (baseDuration == DUR_64)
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
			if (baseDuration >= DUR_1)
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
