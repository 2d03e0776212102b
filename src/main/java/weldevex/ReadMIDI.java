/*
 * Opens one fixed MIDI file with javax.sound.midi, prints the sequence's timing figures, then
 * walks every track event by event. Note-on and note-off messages become pitch names with octave
 * numbers. Meta events are sorted by their type byte, and the payload bytes of text, time
 * signature and key signature events are printed. The constants name MIDI status commands and meta
 * types so the switches can match them, and all work happens in main with only a running track
 * counter kept between tracks.
 */
package weldevex;

import java.io.File;

import javax.sound.midi.MetaMessage;
import javax.sound.midi.MidiEvent;
import javax.sound.midi.MidiMessage;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.Sequence;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.Track;

public class ReadMIDI
{
	///////////////////////////////////////////////////////////////////////////
	// MIDI event type constants
	///////////////////////////////////////////////////////////////////////////
	// NOTEs
	public static final int NOTE_ON = 0x90;
	/**
	 * Status bytes carry the channel in their low four bits; these values have those bits zero,
	 * matching ShortMessage.getCommand, which clears them.
	 */
	public static final int NOTE_OFF = 0x80;
	
	// Other MIDI event types
	public static final int KEY_AFTER_TOUCH   = 0xa0;
	public static final int KEY_CONTROL_CHANGE = 0xb0;
	public static final int PATCH_CHANGE       = 0xc0;
	public static final int CHANNEL_AFTER_TOUCH = 0xd0;
	public static final int PITCH_WHEEL_CHANGE = 0xd0;
	
	///////////////////////////////////////////////////////////////////////////
	// Meta-event type constants
	///////////////////////////////////////////////////////////////////////////
	// All meta-events start with an FF.
	public static final int META_EVENT = 0xFF;
	
	/**
	 * Meta types are the byte that follows FF in a meta event, the value MetaMessage.getType
	 * returns; they are given here in decimal.
	 */
	public static final int META_SET_SEQUENCE_NUMBER = 0;
	public static final int META_TEXT_EVENT = 1;
	public static final int META_COPYRIGHT_TEXT = 2;
	public static final int META_SEQUENCE_OR_TRACK_NAME = 3;
	public static final int META_TRACK_INSTRUMENT_NAME = 4;
	public static final int META_LYRIC = 5;
	public static final int META_MARKER = 6;
	public static final int META_CUE_POINT = 7;
	public static final int META_TRACK_END = 47;
	public static final int META_SET_TEMPO = 81;
	public static final int META_TIME_SIGNATURE = 88;
	public static final int META_KEY_SIGNATURE = 89;
	public static final int META_SEQUENCER_SPECIFIC_INFO = 127;
	
	///////////////////////////////////////////////////////////////////////////
	// Pitch name constants
	///////////////////////////////////////////////////////////////////////////
	public static final String[] NOTE_NAMES = {"C", "C#", "D", "D#", "E", "F", "F#", "G", "G#", "A", "A#", "B"};
	
  /////////////////////////////////////////////////////////////////////////////
  // This class contains a main method, so we should be able to call it from
  // the command line. Read the test MIDI file and print its tracks and
  // events.
  /////////////////////////////////////////////////////////////////////////////
  public static void main(String[] args) throws Exception
  {
		// From file
		Sequence s = MidiSystem.getSequence(new File("data/MIDI Test.mid"));
	
		// getSequence resolves the path against the working directory and throws, ending main, if
		// the file is missing or unreadable. For a PPQ division type (0.0) the resolution is ticks
		// per quarter note.
		System.out.println("Division type is " + s.getDivisionType());
		System.out.println("Resolution is " + s.getResolution());
		System.out.println("Tick length is " + s.getTickLength());
		System.out.println("Sequence length in microseconds is " + s.getMicrosecondLength());
	
		// Incremented before printing, so tracks are numbered from 1.
		int trackNumber = 0;
		
		for (Track track : s.getTracks())
		{
			trackNumber++;
			System.out.println("Track " + trackNumber + ": size = " + track.size());
			System.out.println();
			// Events come in the track's stored order, which is sorted by tick.
			for (int i = 0; i < track.size(); i++)
			{
	  		MidiEvent event = track.get(i);
	  		MidiMessage message = event.getMessage();
	
	  		// We want to handle the note sequences in one place, so we will take
	  		// care of them separately.
	  		if (message instanceof ShortMessage)
	  		{
		    	ShortMessage sm = (ShortMessage) message;
		    	// Only the command nibble is compared, so notes on any of the 16 channels match;
		    	// other commands such as control or program change fall through and print nothing.
		    	switch (sm.getCommand())
		    	{
		    		case NOTE_ON:
		    		{
		    	    int key = sm.getData1();
		    	    // Key 60 gives 60/12-1 = 4 and 60%12 = 0, so C4; key 61 gives C#4 and key 0
		    	    // gives C-1. data1 is 0 to 127, so the name index stays in 0 to 11, and only
		    	    // sharp names are used.
		    	    int octave = (key / 12)-1;
		    	    int note = key % 12;
		    	    String noteName = ReadMIDI.NOTE_NAMES[note];
		    	    int velocity = sm.getData2();
		    	    System.out.println("Note on, " + noteName + octave + " key=" + key + " velocity: " + velocity);
		    	    break;
		    		}
		    		case NOTE_OFF:
		    		{
		    	    int key = sm.getData1();
		    	    int octave = (key / 12)-1;
		    	    int note = key % 12;
		    	    String noteName = ReadMIDI.NOTE_NAMES[note];
		    	    int velocity = sm.getData2();
		    	    System.out.println("Note off, " + noteName + octave + " key=" + key + " velocity: " + velocity);
		    	    break;
		    		}
		    	}
	  		}
	  		else
	  		{
		    	// Any message that is not a ShortMessage is read with the meta layout: data[0] is
		    	// the FF status, data[1] the type, then the length, which MetaMessage decodes.
		    	// Other messages, such as system exclusive ones, get type -1 and no length.
		    	System.out.println("Other message: " + message.getClass());
		    	byte[] data = message.getMessage();
		    	int messageID = -1;
		    	int messageLength = 0;
		    	if (message instanceof MetaMessage meta) {
		    		messageID = meta.getType();
		    		messageLength = meta.getData().length;
		    	}
		    	
		    	System.out.println("Message ID:" + messageID);
		    	switch (messageID)
		    	{
		    		// Listed so it prints only its ID instead of reaching the default label.
		    		case META_SET_SEQUENCE_NUMBER:
		    			break;
		    		case META_LYRIC:
		    		case META_CUE_POINT:
		    		case META_MARKER:
		    		case META_TEXT_EVENT:
		    		case META_SEQUENCE_OR_TRACK_NAME:
		    		case META_TRACK_INSTRUMENT_NAME:
		    		case META_COPYRIGHT_TEXT:
		    			{
		    			if (messageID == META_LYRIC)
		    			{
		    				System.out.println("LYRIC");
		    			}
		    			if (messageID == META_CUE_POINT)
		    			{
		    				System.out.println("CUE POINT");
		    			}
		    			if (messageID == META_MARKER)
		    			{
		    				System.out.println("MARKER");
		    			}
		    			if (messageID == META_TEXT_EVENT)
		    			{
		    				System.out.println("TEXT EVENT");
		    			}
		    			if (messageID == META_COPYRIGHT_TEXT)
		    			{
		    				System.out.println("COPYRIGHT TEXT");
		    			}
		    			if (messageID == META_SEQUENCE_OR_TRACK_NAME)
		    			{
		    				System.out.println("SEQUENCE OR TRACK NAME");
		    			}
		    			if (messageID == META_TRACK_INSTRUMENT_NAME)
		    			{
		    				System.out.println("TRACK INSTRUMENT NAME");
		    			}
		    			
		    			StringBuilder text = new StringBuilder();
		    			// The text is the message's last messageLength bytes, and each byte becomes
		    			// one char, so only single-byte characters print as written.
		    			for (int textPos = 0; textPos < messageLength; textPos++)
		    			{
		    				// A Java byte is signed and sign-extends into char, so bytes from 0x80
		    				// up become chars from U+FF80. Example: a track name "Piano" arrives
		    				// as FF 03 05 and then five letters, so data.length is 8 and reading
		    				// starts at index 3.
		    				text.append((char) data[data.length - messageLength + textPos]);
		    			}
		    			System.out.println("Message text: '" + text.toString() + "'");
		    			}
		    			break;
		    		case META_SET_TEMPO:
		    			// The tempo payload is not decoded; only the label prints.
		    			System.out.println("SET TEMPO");
		    			break;
		    			
		    		case META_TIME_SIGNATURE:
		    			System.out.println("TIME SIGNATURE");
		    			// These offsets skip FF, the type and a one-byte length at data[2]. In the
		    			// Standard MIDI File layout the denominator byte is a power-of-two
		    			// exponent, so 2 means a quarter-note beat and 3 an eighth.
		    			int numerator = data[3];
		    			int denominator = data[4];
		    			int ticksPerClick = data[5];
		    			int notesPerQuarter = data[6];
		    			
		    			System.out.println(
		    				"Num:" + numerator + ", " +
		    				"denom:" + denominator + ", " + 
		    				"ticks/click=" + ticksPerClick + ", " +
		    				"32nd notes/quarter=" + notesPerQuarter);
		    			break;
		    			
		    		case META_TRACK_END:
		    			System.out.println("TRACK END EVENT");
		    			break;
		    			
		    		case META_KEY_SIGNATURE:
		    		{
		    			System.out.println("KEY SIGNATURE");
		    			// The key byte is a signed count, negative for flats and positive for
		    			// sharps, so a stored 0xFD prints -3; the next byte is 0 for major and 1
		    			// for minor.
		    			int keysig = data[3];
		    			int MajorMinor = data[4];
		    			
		    			System.out.println("keysig=" + keysig + ", maj/mi=" + MajorMinor);
		    			break;
		    		}
		    			
		    		// Also reached by the -1 given to messages that are not meta events.
		    		default:
		    			System.out.println("UNDOCUMENTED META EVENT");
		    			break;
		    	}
	  			
	  		}
			}
	
			System.out.println();
		}
	}
}
