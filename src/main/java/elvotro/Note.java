/*
 * Holds one sung note: its pitch, its place in beats and samples, and the phonemes parsed from a
 * space-separated string. The constructor stores the timing and then parses immediately, so an
 * unknown phoneme name makes construction itself throw.
 */
package elvotro;

import java.util.ArrayList;

public class Note
{
	double startBeat, durationBeats;
	int startSample, endSample;
	double frequency;
	String phonemes;
	ArrayList<Phoneme>preConsonants;
	ArrayList<Phoneme>postConsonants;
	Phoneme vowel;
	static int priorFrame;
	
	Note(Singer singer, double freq, double startBeat, double durationBeats, int startSample, int endSample, String phonemes) throws Exception {
		frequency = freq;
		this.startBeat = startBeat;
		this.durationBeats = durationBeats;
		this.phonemes = phonemes;
		this.startSample = startSample;
		this.endSample = endSample;
		
		preConsonants = new ArrayList<Phoneme>();
		postConsonants = new ArrayList<Phoneme>();
		
		// Extract all the phonemes from the string
		parsePhonemes( singer, phonemes );
	}
	
	/**
	 * Consonants before the first vowel go to preConsonants, and every consonant after it goes to
	 * postConsonants. If the string names several vowels, the last one becomes vowel. If it names
	 * none, vowel stays null and all consonants land in preConsonants. A string of only spaces
	 * also leaves vowel null, unlike the empty string.
	 */
	private void parsePhonemes( Singer singer, String phonemes ) throws Exception {
		boolean pastVowel = false;
		
		if( phonemes.length() == 0 ) {
			// Just make it silent
			vowel = singer.get(Phoneme.getID("SILENCE"));
			return;
		}
		
		for(String phoneme: phonemes.split(" ")) {
			if( phoneme.equals("") )
				// Avoid multiple spaces (zero-length phonemes)
				continue;
				
			int id = Phoneme.getID(phoneme);
			if( id == -1 )
				throw new Exception("Unable to find the phoneme '"+phoneme+"'");
			
			Phoneme p = singer.get(id);
			if( Phoneme.isVowel( id ))
			{
				vowel = p;
				pastVowel = true;
			} else if( pastVowel == false )
				// Pre-consonant
				preConsonants.add(p);
			else
				// Post-consonant
				postConsonants.add(p);
		}
	}
}
