/*
 * Builds a one-track MIDI sequence holding text, tempo, time-signature and key-signature meta
 * events and one note on and off, writes it to the file ReadMIDI reads, and checks the printed
 * text for a line about each event.
 */
package weldevex;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import javax.sound.midi.MetaMessage;
import javax.sound.midi.MidiEvent;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.Sequence;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.Track;

import org.junit.jupiter.api.Test;

import testing.Harness;

class ReadMIDITest {

	static MidiEvent meta(int type, byte[] data, long tick) throws Exception {
		return new MidiEvent(new MetaMessage(type, data, data.length), tick);
	}

	@Test
	void mainPrintsTracksAndEventsOfTheTestFile() throws Exception {
		// PPQ division, whose value is 0.0, is what the "Division type is 0.0" line reports.
		Sequence sequence = new Sequence(Sequence.PPQ, 480);
		Track track = sequence.createTrack();
		track.add(meta(ReadMIDI.META_TEXT_EVENT, "hello".getBytes(), 0));
		track.add(meta(ReadMIDI.META_SET_TEMPO, new byte[] {0x07, (byte) 0xA1, 0x20}, 0));
		track.add(meta(ReadMIDI.META_TIME_SIGNATURE, new byte[] {6, 3, 24, 8}, 0));
		// Under the MIDI key-signature format, -2 means two flats and 0 means major.
		track.add(meta(ReadMIDI.META_KEY_SIGNATURE, new byte[] {-2, 0}, 0));
		track.add(new MidiEvent(new ShortMessage(ShortMessage.NOTE_ON, 0, 61, 100), 0));
		track.add(new MidiEvent(new ShortMessage(ShortMessage.NOTE_OFF, 0, 61, 0), 480));
		new File("data").mkdirs();
		// The sequence is written as MIDI file type 1.
		MidiSystem.write(sequence, 1, new File("data/MIDI Test.mid"));

		String text = Harness.printed(() -> ReadMIDI.main(new String[0]));
		// The size of 7 is the six added events plus the end-of-track event that a Java Track
		// always holds.
		for (String expected : new String[] {"Division type is 0.0", "Resolution is 480", "Track 1: size = 7",
				"TEXT EVENT", "Message text: 'hello'", "SET TEMPO",
				"Num:6, denom:3, ticks/click=24, 32nd notes/quarter=8", "keysig=-2, maj/mi=0",
				"Note on, C#4 key=61 velocity: 100", "Note off, C#4 key=61 velocity: 0", "TRACK END EVENT"})
			assertTrue(text.contains(expected), expected + " in\n" + text);
	}
}
