package weldevex;

import java.awt.BasicStroke;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.Line2D;

import simple_xml.XMLWriter;

import renmevik.Glyph;
import renmevik.Gonville;

/**
 * A pitched note carrying one lyric syllable and its phonemes; render also records where that text
 * ended so the next note can place a hyphen.
 */
public class MusicNote extends MusicDurationalEvent {

	static final int STEP_C = 0;
	static final int STEP_D = 1;
	static final int STEP_E = 2;
	static final int STEP_F = 3;
	static final int STEP_G = 4;
	static final int STEP_A = 5;
	static final int STEP_B = 6;

	static final int ACCIDENTAL_NONE = 0;
	static final int ACCIDENTAL_SHARP = 1;
	static final int ACCIDENTAL_DOUBLE_SHARP = 2;
	static final int ACCIDENTAL_FLAT = 3;
	static final int ACCIDENTAL_DOUBLE_FLAT = 4;
	static final int ACCIDENTAL_NATURAL = 5;

	/**
	 * step runs 0 to 6 (C to B) and accidental holds one of the ACCIDENTAL_ values; anything else
	 * gets an empty name and no glyph.
	 */
	int step, octave, accidental;
	String syllable, phonemes;
	boolean isHyphenated;

	/**
	 * Set only by render and read by the following note, so a note must be rendered before the
	 * note after it.
	 */
	int syllableLeft, syllableRight, phonemesRight;

	MusicNote() {
		super(0.0, false);
	}
	
	MusicNote(int step, int octave, int accidental, double baseDuration, boolean isDotted, String syllable, String phonemes, boolean isHyphenated) {
		super(baseDuration, isDotted);
		this.step = step;
		this.octave = octave;
		this.accidental = accidental;
		this.syllable = syllable;
		this.phonemes = phonemes;
		this.isHyphenated = isHyphenated;
	}

	MusicNote(MusicNote note) {
		super(note.baseDuration, note.isDotted);
		this.step = note.step;
		this.octave = note.octave;
		this.accidental = note.accidental;
		this.syllable = note.syllable;
		this.phonemes = note.phonemes;
		this.isHyphenated = note.isHyphenated;
	}
	
	@Override
	int getType() {
		// findPriorNote matches on this value.
		return TYPE_NOTE;
	}
	
	String accidentalName() {
		switch (accidental) {
			case ACCIDENTAL_NONE:
				return "";
			case ACCIDENTAL_SHARP:
				return "sharp";
			case ACCIDENTAL_DOUBLE_SHARP:
				return "double sharp";
			case ACCIDENTAL_FLAT:
				return "flat";
			case ACCIDENTAL_DOUBLE_FLAT:
				return "double flat";
			case ACCIDENTAL_NATURAL:
				return "natural";
		}
		return "";
	}

	String stepName() {
		switch (step) {
			case STEP_C:
				return "C";
			case STEP_D:
				return "D";
			case STEP_E:
				return "E";
			case STEP_F:
				return "F";
			case STEP_G:
				return "G";
			case STEP_A:
				return "A";
			case STEP_B:
				return "B";
		}
		return "";
	}

	@Override
	public void writeFile(XMLWriter writer) throws Exception {
		writer.start("note");
		writer.attrib("duration", baseDuration);
		writer.attrib("dotted", isDotted);
		writer.attrib("step", stepName());
		writer.attrib("octave", octave);
		// When no accidental is set, the attribute is left out entirely.
		if(accidental != ACCIDENTAL_NONE)
			writer.attrib("accidental", accidentalName());
		writer.attrib("syllable", syllable);
		writer.attrib("phonemes", phonemes);
		writer.attrib("hyphenated", isHyphenated);
		writer.end("note");
	}	
	
	void drawLedgerLines(Graphics2D g, int x, double line) {
		// Positions strictly between -3 and 3 need no ledger lines; line 4.5 gets ledgers at 3 and
		// 4.
		if(line < 3.0 && line > -3.0)
			return;
		
		Stroke priorStroke = g.getStroke();
		g.setStroke(new BasicStroke(Gonville.METRICS_LINE_WEIGHT));
		// Each ledger starts a quarter notehead width left of x and spans one and a half notehead
		// widths.
		int left = x - (int) (Gonville.NOTEHEAD_4.getWidth()* 0.25);
		int right = left + (int) (Gonville.NOTEHEAD_4.getWidth()*1.5);

		if(line > 0) {
			for(int i = 3; i <= line; i++) {	
				int yPos = MusicEvent.lineToY(i);
				g.drawLine(left, yPos, right, yPos);
			}
		}
		else {
			for(int i = -3; i >= line; i--) {	
				int yPos = MusicEvent.lineToY(i);
				g.drawLine(left, yPos, right, yPos);
			}
		}
		
		g.setStroke(priorStroke);
	}
	
	// search the staff backwards from the event before the supplied starting event to 0 and find the first Note event.
	// returns the index into staff of the event
	// if no Note events are found, returns -1
	int findPriorNote(int startAt, MusicSection staff) {
		for(int i = startAt - 1; i > -1; i--) {
			MusicEvent event = staff.events.get(i);	
			if(event.getType() == TYPE_NOTE)
				return i;
		}
		
		return -1; 
	}
	
	@Override
	public int render(Graphics2D g, MusicSection staff, int x) {
		wasRendered = true;
		xLeft = x;
		
		setColor(g);
		
		int gap = Gonville.METRICS_GAP;

		MusicNote priorNote = null;
		int priorNoteIndex = findPriorNote(index, staff);
		if(priorNoteIndex != -1)
			priorNote = (MusicNote) staff.events.get(priorNoteIndex);

		// compute note and y-location
		int noteNumber = step + (octave * 7);
		// Lower pitches get larger line numbers and each step is half a line; B in octave 4 is 34,
		// giving line 0, and E in octave 4 is 30, giving line 2.
		double lineNumber = (34 - noteNumber) / 2.0;
		int y = MusicEvent.lineToY(lineNumber);

		Glyph accidentalGlyph = null;
		switch (accidental) {
			case ACCIDENTAL_SHARP:
				accidentalGlyph = Gonville.ACCIDENTAL_SHARP;
				break;
			case ACCIDENTAL_DOUBLE_SHARP:
				accidentalGlyph = Gonville.ACCIDENTAL_DOUBLE_SHARP;
				break;
			case ACCIDENTAL_FLAT:
				accidentalGlyph = Gonville.ACCIDENTAL_FLAT;
				break;
			case ACCIDENTAL_DOUBLE_FLAT:
				accidentalGlyph = Gonville.ACCIDENTAL_DOUBLE_FLAT;
				break;
			case ACCIDENTAL_NATURAL:
				accidentalGlyph = Gonville.ACCIDENTAL_NATURAL;
				break;
		}
		if (accidentalGlyph != null) {
			x += accidentalGlyph.draw(g, 1.0, x, y);
			// When ledger lines will be drawn, the gap after the accidental is a quarter notehead
			// width instead of four gaps.
			if ((lineNumber >= 3.0) || (lineNumber <= -3.0))
				x = (int) (x + (Gonville.NOTEHEAD_4.getWidth() * 0.25));
			else
				x += gap * 4;
		}

		// figure stem length based on duration
		int stemLength = 7;

		// Counted in half-line units, one more for each value below an eighth: an eighth gives 7
		// and a sixty-fourth 10.
		if (baseDuration < DUR_8)
			stemLength++;
		if (baseDuration < DUR_16)
			stemLength++;
		if (baseDuration < DUR_32)
			stemLength++;
		if (baseDuration < DUR_64)
			stemLength++;

		int stemHeight = Gonville.METRICS_LINE_HALF_HIGH * stemLength;
		int stemWidth = Gonville.METRICS_STEM_WIDTH;
		
		drawLedgerLines(g, x, lineNumber);
		
		syllableLeft = x - (int) Gonville.METRICS_NOTEHEAD_WIDE;

		// draw stem and flag(s)
		Stroke priorStroke = g.getStroke();
		g.setStroke(new BasicStroke(Gonville.METRICS_STEM_WIDTH));
		
		// Whole notes (DUR_1 and longer) get no stem or flag.
		if (baseDuration < DUR_1) {
			Glyph flagGlyph = null;

			// Below the middle line the stem goes up on the right of the notehead; otherwise it
			// goes down on the left.
			if (lineNumber > 0) {
				float rightSide = x + Gonville.NOTEHEAD_4.getWidth() - stemWidth; 
				g.draw(new Line2D.Float(rightSide, y, rightSide, y - stemHeight));
				
				if (baseDuration == DUR_8)
					flagGlyph = Gonville.FLAG_U8;
				if (baseDuration == DUR_16)
					flagGlyph = Gonville.FLAG_U16;
				if (baseDuration == DUR_32)
					flagGlyph = Gonville.FLAG_U32;
				if (baseDuration == DUR_64)
					flagGlyph = Gonville.FLAG_U64;
				if (flagGlyph != null)
					flagGlyph.draw(g, 1.0, (int) rightSide, y - stemHeight);
			} 
			else {
				g.draw(new Line2D.Float(x - stemWidth/2, y, x - stemWidth/2, y + stemHeight));
				if (baseDuration == DUR_8)
					flagGlyph = Gonville.FLAG_D8;
				if (baseDuration == DUR_16)
					flagGlyph = Gonville.FLAG_D16;
				if (baseDuration == DUR_32)
					flagGlyph = Gonville.FLAG_D32;
				if (baseDuration == DUR_64)
					flagGlyph = Gonville.FLAG_D64;
				if (flagGlyph != null)
					flagGlyph.draw(g, 1.0, x, y + stemHeight);
			}
		}
		g.setStroke(priorStroke);

		// draw notehead
		Glyph noteheadGlyph = Gonville.NOTEHEAD_4;
		
		if (baseDuration == DUR_1) // a whole note
			noteheadGlyph = Gonville.NOTEHEAD_1;

		if (baseDuration == DUR_2) // a half note
			noteheadGlyph = Gonville.NOTEHEAD_2;

		// The notehead is shifted left by the stem width so it meets the stem.
		x += noteheadGlyph.draw(g, 1.0, x - stemWidth, y);

		// draw a dot if dotted
		if (isDotted) {
			int dotPos = y;
			// A note on a line has its dot moved half a line into the next space, toward the
			// middle line.
			if(lineNumber % 1 == 0) {
				if(lineNumber > 0)
					dotPos += Gonville.METRICS_LINE_HALF_HIGH;
				else
					dotPos -= Gonville.METRICS_LINE_HALF_HIGH;
			}
			x += gap * 2;
			x += Gonville.DOT.draw(g, 1.0, x, dotPos);
		}

		// draw the syllable (lyric)
		g.setFont(MusicEvent.FONT_LYRIC);
		g.setColor(MusicEvent.COLOR_LYRIC);
		// Every syllable shares this baseline whatever the pitch.
		int lyricY = MusicEvent.lineToY(7.0); // lock the lyric position to a fixed location
		g.drawString(syllable, syllableLeft, lyricY);
		
		FontMetrics metrics = g.getFontMetrics(g.getFont());
		int lyricWidth = metrics.stringWidth(syllable);
		int lyricHeight = metrics.getHeight();
		int lyricHyphenWidth = metrics.stringWidth("-");
		
		syllableRight = syllableLeft + lyricWidth;		
		int lyricPad = (int) Gonville.METRICS_NOTEHEAD_WIDE;
		if(isHyphenated)
			lyricPad += metrics.stringWidth("-");
		else
			lyricPad += metrics.stringWidth(" ");
		

		// now draw the phonemes
		g.setFont(MusicEvent.FONT_PHONEME);
		g.setColor(MusicEvent.COLOR_PHONEME);
		int phonemesY = lyricY + lyricHeight;
		g.drawString(phonemes, syllableLeft, phonemesY);

		metrics = g.getFontMetrics(g.getFont());
		int phonemesWidth = metrics.stringWidth(phonemes);
		int phonemesHyphenWidth = metrics.stringWidth("-");

		phonemesRight = syllableLeft + phonemesWidth;
		int phonemesPad = (int) Gonville.METRICS_NOTEHEAD_WIDE;
		if(isHyphenated)
			phonemesPad += metrics.stringWidth("-");
		else
			phonemesPad += metrics.stringWidth(" ");
		
		// draw a hypen between this syllable and the previous one if the previous one is hyphenated
		if(priorNote != null && priorNote.isHyphenated) {
			g.setColor(MusicEvent.COLOR_LYRIC);
			// Centres the hyphen in the gap; prior syllableRight 100, this syllableLeft 140 and a
			// 6-wide hyphen give 117.
			int mid = priorNote.syllableRight + ((syllableLeft - priorNote.syllableRight) / 2) - (lyricHyphenWidth/2);
			g.drawString("-", mid, lyricY);
			
			g.setColor(MusicEvent.COLOR_PHONEME);
			mid = priorNote.phonemesRight + ((syllableLeft - priorNote.phonemesRight) / 2) - (phonemesHyphenWidth/2);
			g.drawString("-", mid, phonemesY);
		}

		// compute space needed for this note based on it's duration to place the next note in the correct location
		double realDuration = baseDuration;
		if (isDotted)
			realDuration = baseDuration * 1.5;

		// gonville's flagless note head is named NOTEHEAD_4 & is a quarter-note width (duration) note
		double timeSpacing = 1.0; // how many quarter-note widths between notes
		// Anything at or below a sixteenth takes one notehead width; otherwise four widths per
		// beat, so a dotted eighth (0.75) takes 3.
		if (realDuration > DUR_16)
			timeSpacing = realDuration * 4;

		x += (int) (Gonville.NOTEHEAD_4.getWidth() * timeSpacing); // after rendering this note, where to place the next one

		xRight = x;

		// for both the syllable and phonemes, which is farther to the right?
		int syllableEnd = syllableRight + lyricPad;
		int phonemesEnd = phonemesRight + phonemesPad;
		int renderEnd = Math.max(syllableEnd, phonemesEnd);		
		
		// A long syllable or phoneme string pushes the next event right past the note's own
		// spacing.
		return Math.max(x, renderEnd);
	}
	
	// step up this note
	public void moveUp() {
		// No upper limit is applied.
		step++;
		if(step > 6) {
			step = 0;
			octave++;
		}
	}

	// step down this note, not below octave 2
	public void moveDown() {
		// Once octave is 2 or less nothing moves, so stepping down from above stops at step 6 of
		// octave 2.
		if(octave <= 2)
			return;
		
		step--;
		if(step < 0) {
			step = 6;
			octave--;
		}
	}
}
