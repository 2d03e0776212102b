package weldevex;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.util.ArrayList;

import simple_xml.XMLWriter;

import renmevik.Gonville;

import renrafen.WordToPhonemes;

//======================================================================
//Section class
//======================================================================
public class MusicSection 
{	String name;
	/**
	 * Holds barlines, notes and rests in score order. currentIndex and
	 * the drag and selection code refer to positions in this list.
	 */
	ArrayList<MusicEvent> events;
	/**
	 * Number of the first barline shown. Barlines are numbered from 1 in list order, and 0 means
	 * the view starts at the beginning of the section.
	 */
	int currentBarline = 0;
	/**
	 * Position of the cursor in events. currentEvent() reads it directly, so it must stay below
	 * events.size().
	 */
	int currentIndex = 0;
	int beats = 4;
	int beatType = 4;
	int fifths = 0;
	boolean hasFocus;
	String lyrics;
	
	// constructors
	// =================================================
	MusicSection(String	theName)
	{	name = theName;
		events = new ArrayList<MusicEvent>();
		currentBarline = 0;
		currentIndex = 0;
		lyrics = "";
	}

	// ===========================================
	// constructor copies the old section data
	// ===========================================
	public MusicSection(MusicSection old, String	theName) throws Exception
	{	name = theName;
		currentBarline = old.currentBarline;
		currentIndex = old.currentIndex;
		beats = old.beats;
		beatType = old.beatType;
		fifths = old.fifths;
		lyrics = new String(old.lyrics);

		// copy the events
		events = new ArrayList<MusicEvent>();
		// Only barlines, notes and rests are copied. An event of any other type is left out of the
		// new section.
		for (MusicEvent ev : old.events)
		{	switch (ev.getType())
			{	case MusicEvent.TYPE_BARLINE:	MusicBarline bar = (MusicBarline) ev;
						events.add(new MusicBarline(bar));
						break;
				case MusicEvent.TYPE_NOTE:	MusicNote note = (MusicNote) ev;
						events.add(new MusicNote(note));
						break;
				case MusicEvent.TYPE_REST:	MusicRest rest = (MusicRest) ev;
						events.add(new MusicRest(rest));
						break;

			}
		}
	}
	
	
	// ===============================================
	// currentEvent()
	// ===============================================
	MusicEvent currentEvent()
	{	return(events.get(currentIndex));
	}
	
	
	// ===============================================
	// Write XML file from section
	// ===============================================
	public void writeFile(XMLWriter xml) throws Exception
	{	xml.start("section", "name", name);
		xml.attrib("beats", beats);
		xml.attrib("beat-type", beatType);
		xml.attrib("fifths", fifths);
		xml.attrib("lyrics", lyrics);
		xml.start("events");
		
		for (MusicEvent ev : events)
		{	ev.writeFile(xml);
		}
		
		xml.end("events");
		xml.end("section");
	}
	
	
	// =========================================================
	// drawFirstBarline() - draws clef, key and time signature
	// =========================================================
	int drawFirstBarline(Graphics2D g, int x, int startMeasure, int fifths)
	{	int t;
		int y = Gonville.METRICS_LINE_HIGH;
		int gap = Gonville.METRICS_GAP;
		
		// start with treble clef
		t = x + gap;
		// Each glyph draw returns the width it used, so t moves left to right.
		t += Gonville.CLEF_TREBLE.draw(g, 1.0, t, y);
		
		// draw key signature only if sharps/flats
		if (fifths != 0)
		{	t += gap * 8;
			// drawKeySignature returns the new x position, not a width, so its result replaces t
			// instead of being added to it.
			t = MusicBarline.drawKeySignature(g, t, fifths);
		}
		
		// draw time signature
		t += gap * 4;
		t = MusicBarline.drawTimeSignature(g, t, beats, beatType);
		
		// draw barline
		g.drawLine(t, -y * 2, t, y * 2);
		
		// draw measure number
		if (startMeasure == 0)
		{	g.setFont(MusicEvent.FONT_BARLINE);
			// A measure number is drawn only when the view starts at the top of the section, and
			// it reads as "(1)".
			g.drawString("(" + (startMeasure + 1) + ")", t, -y * 3);
		}
		
		t += gap * 4;
		
		return(t);
	}

	
	// ====================================================
	// findBarLineNumber()
	// ====================================================
	int findBarlineNumber(int num)
	{	int BIG_HACK = 0;
		MusicEvent ev;
		MusicBarline bar;
		
		// Maps a barline number to its event index. Number 0 and a number that is not found both
		// give index 0, so this never returns -1.
		if (num == 0)			return(0);
		for (int i = 0; i < events.size(); i++)
		{	ev = events.get(i);
			if (ev.getType() == MusicEvent.TYPE_BARLINE)
			{	bar = (MusicBarline) ev;
				if (bar.number == num)
				{	return(i);
				}
			}
		}
		return(BIG_HACK);
	}
	
	
	// ======================================================
	// drawStaffLines()
	// ======================================================
	void drawStaffLines(Graphics2D g, int startX, int endX)
	{	Stroke oldStroke = g.getStroke();
		// The staff stroke is swapped in and restored afterwards, so later drawing keeps the
		// caller's stroke.
		g.setStroke(new BasicStroke(Gonville.METRICS_LINE_WEIGHT));
		
		int highY = Gonville.METRICS_LINE_HIGH;
		// Draws five lines METRICS_LINE_HIGH apart, with the middle line at y 0.
		g.drawLine(startX, 0, endX, 0);
		g.drawLine(startX, -highY, endX, -highY);
		g.drawLine(startX, -highY * 2, endX, -highY * 2);
		g.drawLine(startX, highY, endX, highY);
		g.drawLine(startX, highY * 2, endX, highY * 2);
		
		g.setStroke(oldStroke);
	}
	
	
	// ======================================================
	// render()
	// renders from the first measure shown to the end of the page
	// ======================================================
	void render(Graphics2D g, double scale, int startX, int startY, 
					int endX, int endY)
	{	int i, num;
		int x, y;
		int barlineNumber;
		
		// set background
		g.setColor(MusicEvent.COLOR_BACKGROUND);
		g.setColor(Color.white);
		g.fillRect(startX, startY, endX - startX, endY - startY);
		g.setColor(Color.black);

		// set up the screen limits
		int SCREEN_XLEFT = (int) (startX / scale);
		int SCREEN_XRIGHT = (int) (endX / scale);
		int SCREEN_YTOP = (int) (startY / scale);
		int SCREEN_YBOTTOM = (int) (endY / scale);

		// save the original transform
		AffineTransform oldTransform = g.getTransform();
		g.scale(scale, scale);
		
		// write the title
		g.setColor(Color.black);
		g.setFont(MusicEvent.FONT_TITLE);
		y = g.getFontMetrics().getHeight();
		// Reads the song through MainWindow.mainWindow, so that window and its activeSection must
		// already exist.
		g.drawString(MainWindow.mainWindow.song.title + " - " + MainWindow.mainWindow.song.activeSection.name,
					 Gonville.METRICS_GAP * 20, y);
		g.setFont(MusicEvent.FONT_BARLINE);
		y += g.getFontMetrics().getHeight();
		g.drawString(MainWindow.mainWindow.song.bpm + " bpm", Gonville.METRICS_GAP * 20, y);

		// center the staff vertically
		y = SCREEN_YTOP + (SCREEN_YBOTTOM - SCREEN_YTOP) / 2;
		// Moves the origin so the middle staff line sits halfway down the area.
		g.translate(startX, y);

		// draw staff lines
		drawStaffLines(g, SCREEN_XLEFT, SCREEN_XRIGHT);
		
		// draw clef, key, time signatures
		x = drawFirstBarline(g, 0, currentBarline, fifths);
		x += Gonville.METRICS_GAP * 16;
		num = 0;
		
		// index the events
		for (i = 0; i < events.size(); i++)
		{	MusicEvent ev = events.get(i);
			// Barlines are renumbered from 1 on every render, so bar.number is only current after
			// a render. wasRendered is cleared here, and NotationPanel's mouse picking only
			// considers events that have it set.
			ev.index = i;
			ev.wasRendered = false;
			ev.isSelected = false;
			
			// index the barlines
			if (ev.getType() == MusicEvent.TYPE_BARLINE)
			{	num++;
				((MusicBarline) ev).number = num;	
			}
		}
		
		// render all events from the first visible barline
		barlineNumber = findBarlineNumber(currentBarline);
		// Drawing starts at the barline event of the first visible measure. x is in music units
		// and stops four noteheads past the right edge, so an event that is only partly visible is
		// still drawn.
		for (i = barlineNumber; i < events.size(); i++)
		{	MusicEvent ev = events.get(i);
			ev.isSelected = (i == currentIndex);
			x = ev.render(g, this, x);
			
			// draw the cursor
			if (ev.isSelected && hasFocus)
			{	ev.setColor(g);
				g.fillRect(x - (int) Gonville.METRICS_NOTEHEAD_WIDE,
						(int) (-Gonville.METRICS_LINE_HIGH * 1.5),
						Gonville.METRICS_LINE_WEIGHT, 
						Gonville.METRICS_LINE_HIGH * 4);
			}
			
			// if current event is at the edge of the screen, 
			// go to next line and re-render
			if (ev.isSelected && (x * scale) > endX)
			{	int containingBarline = findBarlineNumberContaining(i);
				// The cursor ran off the right edge, so the view scrolls one measure and the whole
				// area is drawn again. The recursion stops once currentBarline reaches the measure
				// that holds the cursor.
				if (currentBarline < containingBarline)
				{	currentBarline++;
					// The transform is reset because the recursive call applies scale and
					// translate again.
					g.setTransform(oldTransform);
					render(g, scale, startX, startY, endX, endY);
					return;
				}
			}
				
			// stop after the visible measures are rendered
			if (x > SCREEN_XRIGHT + Gonville.METRICS_NOTEHEAD_WIDE * 4) 
			{	break;
			}
		}
		
		// restore the old tranformation
		g.setTransform(oldTransform);
	}
	
	
	
	// ====================================================
	// clearPriorSyllables()
	// ====================================================
	void clearPriorSyllables()
	{	for (MusicEvent ev : events)
		{	if (ev.getType() == MusicEvent.TYPE_NOTE)
			{	MusicNote note = (MusicNote) ev;
				// Clears every note's lyric before new text is assigned, so notes beyond the end
				// of the text end up empty.
				note.syllable = "";
				note.phonemes = "";
				note.isHyphenated = false;
			}
		}
	}
	
	
	// ====================================================
	// assignToNote() starting at index. Returns the 
	// note index that has been assigned
	// ====================================================
	int assignToNote(int index, String syllable, String phonemes, boolean isHyphenated)
	{	int i;
		MusicEvent ev;
		MusicNote note;
		
		// index is the last note that was assigned, so the search starts just after it. -1 starts
		// the search at the first event.
		index++;
		// An index already past the end is returned unchanged, and callers treat it as out of
		// notes.
		if (index > events.size()) return(index);
		for (i = index; i < events.size(); i++)
		{	ev = events.get(i);
			if (ev.getType() == MusicEvent.TYPE_NOTE)
			{	note = (MusicNote) ev;
				note.syllable = syllable.trim();
				note.phonemes = phonemes.trim();
				note.isHyphenated = isHyphenated;
				return(i);
			}
		}
		// events.size() signals that no note was left to take the syllable.
		return(events.size());
	}


	// ====================================================
	// setWord() could be multiple syllables hyphenated
	// Returns the last note index that has been assigned
	// ====================================================
	int setWord(int index, String syllables) throws Exception
	{	int i, max;
		char c;
		String cleaned, phonemes;
		
		// fix hyphenation
		syllables = WordToPhonemes.fixHyphenation(syllables);
		
		// clean up the syllables - first discard bad characters
		StringBuilder istr = new StringBuilder();
		// Keeps only ASCII letters, the apostrophe and the hyphen. Digits, punctuation and
		// accented letters are dropped.
		for (i = 0; i < syllables.length(); i++)
		{	c = syllables.charAt(i);
			if ((c >= 'a') && (c <= 'z'))
			{	istr.append(c);
				continue;
			}
			if ((c >= 'A') && (c <= 'Z'))
			{	istr.append(c);
				continue;
			}
			if ((c == '\'') || (c == '-'))
			{	istr.append(c);
				continue;
			}
		}

		// get the phonemes + resolve hyphenation
		cleaned = istr.toString();
		phonemes = WordToPhonemes.translate(cleaned);
		if (phonemes.contains("-"))
		{	if (!cleaned.contains("-"))
			{	// the dictionaries spell in capitals, as tryToSplit searches
				cleaned = WordToPhonemes.tryToSplit(cleaned.toUpperCase(), phonemes);
			}
		}
		
		// split the syllables and phonemes
		String[] sy = cleaned.split("-");
		// Phoneme syllables are separated by " - " with spaces, while spelled syllables use a bare
		// "-".
		String[] ph = phonemes.split(" - ");
		// If the counts differ, the extra syllables or phoneme groups are ignored. For example,
		// "hap-py" with two phoneme groups fills two notes.
		max = Math.min(sy.length, ph.length);

		// assign the syllables to events
		for (i = 0; i < max; i++)
		{	index = assignToNote(index, sy[i], ph[i], (i < max - 1));
			if (index >= events.size())
			{	break;
			}
		}
		
		return(index);
	}
	
	
	// ====================================================
	// setText()
	// ====================================================
	void setText(String text) throws Exception
	{	lyrics = text;
		setSyllablesToNotes();
	}
	
	
	// ====================================================
	// setSyllablesToNotes()
	// ====================================================
	void setSyllablesToNotes() throws Exception
	{	int noteIndex;
		StringBuilder istr;
		
		clearPriorSyllables();
		istr = new StringBuilder();
		// -1 makes the first word start at event 0.
		noteIndex = -1;
		for (char c : lyrics.toCharArray())
		{	if (Character.isWhitespace(c))
			{	if (istr.length() > 0)
				{	noteIndex = setWord(noteIndex, istr.toString());
					// Stops once the notes run out, and the rest of the lyrics is left unassigned.
					if (noteIndex >= events.size())
					{	return;
					}
					istr = new StringBuilder();
				}
				continue;
			}
			istr.append(c);
		}
		// The last word has no whitespace after it, so it is flushed here.
		if (istr.length() > 0)
		{	noteIndex = setWord(noteIndex, istr.toString());
		}
	}

	// ===================================================
	// findBarlineNumberContaining() 
	// ===================================================
	int findBarlineNumberContaining(int index)
	{	int i;
		MusicEvent ev;
		MusicBarline bar;
		
		// Walks back from index to the nearest barline at or before it and returns that barline's
		// number, or 0 in the first measure. It uses the numbers set by the last render, and index
		// must be inside the list.
		for (i = index; i > -1; i--)
		{	ev = events.get(i);
			if (ev.getType() == MusicEvent.TYPE_BARLINE)
			{	bar = (MusicBarline) ev;
				return(bar.number);
			}
		}
		return(0);
	}
	
	
	// =============================================
	// Movement 
	// =============================================
	// previous event
	//' =============================================
	public void goPreviousEvent()
	{	if (currentIndex > 0)
		{	currentIndex--;
		}
		
		// If the cursor moved into a measure before the view, the view moves back to that measure.
		int num = findBarlineNumberContaining(currentIndex);
		if (num < currentBarline)
		{	currentBarline = num;
		}
	}
	
	
	
	// next event
	//' =============================================
	public void goNextEvent()
	{	MusicEvent ev;
		MusicBarline bar;
		
		// The cursor stays on the last event. The list must hold at least one event, because
		// get(currentIndex) follows.
		if (currentIndex < events.size() - 1)
		{	currentIndex++;
		}
		
		ev = events.get(currentIndex);
		if (ev.getType() == MusicEvent.TYPE_BARLINE)
		{	bar = (MusicBarline) ev;
			// The view jumps only when the cursor lands on a barline at least two measures past
			// the first visible one.
			if (bar.number > (currentBarline + 1))
			{	currentBarline = bar.number;
			}
		}	
	}
	
	
	// Move to previous measure
	//' =============================================
	public void goPreviousMeasure()
	{	if (currentBarline > 0)
		{	currentBarline--;
		}
		
		// Barline 0 means the start of the section, which is index 0.
		if (currentBarline > 0)
		{	currentIndex = findBarlineNumber(currentBarline);
		} else
		{	currentIndex = 0;
		}
		
	}
	
	
	
	// Move to next measure
	//' =============================================
	public void goNextMeasure()
	{	int index = findBarlineNumber(currentBarline + 1);
		// findBarlineNumber gives index 0, not -1, when there is no next barline, so the last
		// measure is recognised by the event found there.
		MusicEvent found = events.isEmpty() ? null : events.get(index);
		if (found != null && found.getType() == MusicEvent.TYPE_BARLINE && ((MusicBarline) found).number == currentBarline + 1)
		{	MusicBarline bar = (MusicBarline) found;
			// The view and the cursor both move to the next measure's barline.
			currentBarline = bar.number;
			currentIndex = index;
		}

	}
	

}
