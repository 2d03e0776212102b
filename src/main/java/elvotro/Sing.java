/*
 * Scripts a whole song from the command line. It sets the tempo, loads the voice, and appends
 * rests and notes, each given as a pitch name, a length and a space-separated phoneme string. It
 * then runs buildPhonemeList, buildSegmentList and render in that order, writes the result to
 * data/song.wav and plays it. Every phoneme name used in the strings is one that Phoneme.getID
 * accepts, and rests pass an empty string. Any exception from loading, writing or playback
 * propagates out of main.
 */
package elvotro;

import melnevan.Util;

public class Sing {


	public static void main(String[] args) throws Exception {
		Melody melody = new Melody();
		
		
		System.out.println("=== READING SONG ===");
		
		
		melody.bpm = 80;
		
		// A class-path resource path.
		Singer singer = new Singer("data/singer.syn");
		melody.singer = singer;

		
		melody.add("rest", 1.0, "");
		
		melody.add("C3", 0.50, "B AA");
		melody.add("E3", 0.50, "AY");
		melody.add("F3", 1.00, "AA N");
		melody.add("F3", 0.50, "B AA N");
		
		melody.add("G3", 0.50, "IY");
		// One note can carry a whole consonant cluster; here five phonemes share a single pitch.
		melody.add("A3", 0.75, "B EY N K S");
		
		
		melody.add("rest", 0.25, "");
		melody.add("G3", 0.75, "AE N D");
		melody.add("F3", 0.25, "B AY");

		
		melody.add("G3", 1.00, "Y AA N"); 
		melody.add("G3", 0.50, "B AA N"); 
		melody.add("F3", 0.50, "IY");
		
		
		melody.add("D3", 0.75, "B R EY Z");

		melody.add("rest", 0.25, "");


		melody.add("C3", 0.50, "W IH R");
		melody.add("E3", 0.50, "DH AH");
		melody.add("F3", 1.00, "S AH N");


		melody.add("F3", 1.00, "SH AY N Z");
		melody.add("F3", 1.00, "B R AY T"); 

		melody.add("A3", 0.5, "AA N");
		melody.add("C4", 0.5, "L AH K");

		melody.add("D4", 2.0, "L AA");
		melody.add("C4", 0.75, "M AA N");
		
		melody.add("rest", 0.25, "");
		
		melody.add("C4", 1.0, "W IX R");
		melody.add("D4", 1.0, "M IY");
		melody.add("D4", 0.5, "AA N D");

		melody.add("C4", 0.50, "M AY");

		
		melody.add("A3", 1.00, "T R UW");
		melody.add("A3", 0.50, "L AH V");
		melody.add("C4", 0.50, "W ER");
		// Flats are spelled with a lowercase b after the letter name, as in Bb3.
		melody.add("Bb3",0.50, "EH V");
		melody.add("A3", 0.50, "ER");
		melody.add("G3", 0.50, "W AO N T");


		melody.add("F3", 0.50, "T UW");
		melody.add("D3", 0.75, "G EY");
		melody.add("rest", 0.25, "");

		
		melody.add("C3", 0.50, "AA N");
		melody.add("E3", 0.50, "DH AH");
		
		melody.add("F3", 0.25, "B AA N");
		melody.add("F3", 0.75, "IY");

		melody.add("A3", 0.25, "B AA N");
		melody.add("C4", 0.75, "IY");
		
		melody.add("D4", 1.0, "B EY N K S");
		melody.add("C4", 0.5, "AH V");
		melody.add("A3", 0.5, "L AA K");
		
		melody.add("G3", 2.0, "L AA");
		melody.add("F3", 0.75, "M AA N");
		
		
		melody.add("rest", 0.25, "");

		melody.add("C3", 1.0, "OW");
		melody.add("F3", 1.0, "Y IY AXL");

		melody.add("F3", 0.50, "T EY K");
		melody.add("G3", 0.5, "DH AH");

		melody.add("A3", 1.00, "H AY");
		
		melody.add("A3", 0.5, "R OW D");
		melody.add("G3", 0.5, "EH N D");

		melody.add("F3", 1.0, "AY AXL");
		
		melody.add("F3", 0.5, "T EY K");
		
		melody.add("D3", 0.5, "DH AH");
		melody.add("C3", 1.0, "L OW");
		melody.add("C3", 0.5, "R OW D");
		melody.add("E3", 0.5, "EH N D");
		
		melody.add("F3", 1.0, "AY AXL");
		
		melody.add("F3", 0.5, "B IY");
		melody.add("F3", 0.5, "IH N");
		melody.add("F3", 0.5, "S K AA T");

		melody.add("A3", 1.0, "L IH N D");
		
		melody.add("C4", 0.5, "AH");
		
		melody.add("D4", 2.0, "F OW R");
		melody.add("C4", 0.75, "Y IY");
		
		melody.add("rest", 0.25, "");
		
		
		
		melody.add("C4", 1.00, "B AH T");

		melody.add("D4", 1.0, "M IY");
		melody.add("D4", 0.5, "EH N D");

		melody.add("C4", 0.5, "M AY");
		
		melody.add("A3", 1.00, "T R UW");
		melody.add("A3", 0.50, "L AH V");
		melody.add("C4", 0.50, "W IH L");
		melody.add("Bb3",0.50, "N EH V");
		melody.add("A3", 0.50, "ER");
		melody.add("G3", 0.50, "M IY T");
		

		melody.add("F3", 0.5, "AH");
		melody.add("D3", 0.75, "G EY N");
		melody.add("rest", 0.25, "");

		melody.add("C3", 0.50, "AA N");
		melody.add("E3", 0.50, "DH AH");
		
		melody.add("F3", 0.25, "B AA N");
		melody.add("F3", 0.75, "IY");

		melody.add("A3", 0.25, "B AA N");
		melody.add("C4", 0.75, "IY");
		
		melody.add("D4", 1.0, "B EY N K S");
		melody.add("C4", 0.5, "AH V");
		melody.add("A3", 0.5, "L AA K");
		
		melody.add("G3", 2.0, "L AA");
		
		melody.add("F3", 3, "M AH N D");
		melody.add("rest", 1.0, "");
		
		
		System.out.println("=== BUILDING PHONEME LIST===");
		melody.buildPhonemeList();
		
		
		// Prints one line per item: its duration, then the canonical name from getName. An alias
		// such as NG would therefore print as NX.
		for (PhonemeListItem item: melody.phonemeList) {
			System.out.println(item.duration + ", " + item.phoneme.getName());
		}
		
		

		System.out.println("=== BUILDING SEGMENT LIST===");
		// Runs only after the phoneme list has been built and printed, and before rendering.
		melody.buildSegmentList();
		
		System.out.println("=== RENDER ===");
		// render returns the whole song as one sample array, whose length is printed next.
		double [] buffer = melody.render();


		
		System.out.println("Samples = " + buffer.length);
		
		
		// The wave file is written before playback starts, so it already exists even if playback
		// throws.
		Util.writeWaveFile("data/song.wav", buffer);
		PlayAudioArray.playAudio(buffer, 0, buffer.length);
		
		System.out.println("Done");
		
	}

	
}
