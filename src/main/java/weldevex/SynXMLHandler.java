/*
 * Builds a Song from parser callbacks. startElement creates sections, notes, rests and barlines
 * and appends each event to the section started most recently. endElement stores an element's text
 * into a field of whatever object is current. The fields section, note, rest and durationEvent
 * carry that context between calls, so a note or rest must open inside a section, and elements
 * such as duration, dotted and step apply to the latest one started.
 */
package weldevex;

import simple_xml.XMLAttributes;
import simple_xml.XMLHandler;

public class SynXMLHandler extends XMLHandler
{
	Song song;
	MusicSection section;
	/**
	 * Points at whichever of note or rest started last, so duration and dotted work for both.
	 */
	MusicDurationalEvent durationEvent;
	MusicNote note;
	MusicRest rest;
	MusicBarline barline;
	
	SynXMLHandler()
	{
		// The opened song holds only the sections of its file, so the new Song's own "Section 1"
		// is dropped; the first section read becomes the active one.
		song = new Song();
		song.sections.clear();
		song.activeSection = null;
	}
	
	public void startElement(String name, XMLAttributes atts)
	{
		if (name.equals("section"))
		{
			// A repeated name replaces the map entry, but an earlier section already made active
			// stays active.
			section = new MusicSection(atts.get("name"));
			song.sections.put(section.name, section);
			if (song.activeSection == null)
			{
				song.activeSection = section;
			}
		}
		else if (name.equals("note"))
		{
			note = new MusicNote();
			durationEvent = note;
			section.events.add(note);
		}
		else if (name.equals("rest"))
		{
			rest = new MusicRest();
			durationEvent = rest;
			section.events.add(rest);
		}
		else if (name.equals("barline"))
		{
			barline = new MusicBarline();
			section.events.add(barline);
		}
	}

	public void endElement(String name, String content)
	{
		if (this.isElement("title"))
		{
			song.title = content;
		}
		else if (this.isElement("bpm"))
		{
			// parseInt throws NumberFormatException on non-numeric or padded text, and the
			// exception leaves the handler.
			song.bpm = Integer.parseInt(content);
		}
		else if (this.isElement("fifths"))
		{
			section.fifths = Integer.parseInt(content);
		}
		else if (this.isElement("beats"))
		{
			section.beats = Integer.parseInt(content);
		}
		else if (this.isElement("beat-type"))
		{
			section.beatType = Integer.parseInt(content);
		}
		else if (this.isElement("duration"))
		{
			durationEvent.baseDuration = Double.parseDouble(content);
		}
		else if (this.isElement("dotted"))
		{
			// Only the exact text "true" sets it; any other text clears it.
			durationEvent.isDotted = content.equals("true");
		}
		else if (this.isElement("step"))
		{
			// Any other text leaves step unchanged.
			if (content.equals("A"))
			{
				note.step = MusicNote.STEP_A;
			}
			else
				if (content.equals("B"))
			{
				note.step = MusicNote.STEP_B;
			}
			else
				if (content.equals("C"))
			{
				note.step = MusicNote.STEP_C;
			}
			else
				if (content.equals("D"))
			{
				note.step = MusicNote.STEP_D;
			}
			else
				if (content.equals("E"))
			{
				note.step = MusicNote.STEP_E;
			}
			else
				if (content.equals("F"))
			{
				note.step = MusicNote.STEP_F;
			}
			else
				if (content.equals("G"))
			{
				note.step = MusicNote.STEP_G;
			}
		}
		else if (this.isElement("accidental"))
		{
			// The names MusicNote.accidentalName writes; a note without the element has none.
			if (content.equals("sharp"))
			{
				note.accidental = MusicNote.ACCIDENTAL_SHARP;
			}
			else if (content.equals("double sharp"))
			{
				note.accidental = MusicNote.ACCIDENTAL_DOUBLE_SHARP;
			}
			else if (content.equals("flat"))
			{
				note.accidental = MusicNote.ACCIDENTAL_FLAT;
			}
			else if (content.equals("double flat"))
			{
				note.accidental = MusicNote.ACCIDENTAL_DOUBLE_FLAT;
			}
			else if (content.equals("natural"))
			{
				note.accidental = MusicNote.ACCIDENTAL_NATURAL;
			}
		}
		else if (this.isElement("octave"))
		{
			note.octave = Integer.parseInt(content);
		}
		else if (this.isElement("syllable"))
		{
			note.syllable = content;
		}
		else if (this.isElement("phonemes"))
		{
			note.phonemes = content;
		}
		else if (this.isElement("hyphenated"))
		{
			note.isHyphenated = content.equals("true");
		}
		else if (this.isElement("lyrics"))
		{
			section.lyrics = content;
		}
		else if (this.isElement("order"))
		{
			// Find the named section, search the section index for it.
			MusicSection section = song.sections.get(content);
			if (section != null)
			{
				song.order.add(section);
			}
		}
	}
}
