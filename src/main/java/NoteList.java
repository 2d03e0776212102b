import java.io.File;
import java.util.ArrayList;

import com.github.psambit9791.wavfile.WavFile;
import com.github.psambit9791.wavfile.WavFileException;

import elvotro.Point2D;

public class NoteList {

	/**
	 * Ratio of one equal-tempered half step, the twelfth root of two; raising it to n shifts a
	 * pitch by n half steps.
	 */
	static final double A= 1.059463094359;

	/**
	 * Beats per minute
	 */
	double bpm;
	
	/**
	* How many samples per beat
	 */
	int samplesPerBeat;
	
	ArrayList<Note> list;

	/**
	 * General use: last sample number used (this is a monotonically increasing number).
	 */
	int lastSample;

	/**
	 * The voice playing the note
	 */
	VoiceBank voice;

	/**
	 * Constructor
	 * @param bpm
	 */
	NoteList (double bpm, VoiceBank voiceBank) {
		this.bpm =bpm;
		voice = voiceBank;
		
		// Output runs at 44100 samples per second, so at 120 bpm a beat is 22050 samples,
		// truncated to a whole sample.
		samplesPerBeat =(int)((60.0 * Util.SAMPLE_RATE) / bpm);
		list = new ArrayList<Note>();
		// Overwritten just below: the first note starts after one beat of leading silence.
		lastSample = 0;
		
		// Add a beat of rest
		lastSample = samplesPerBeat;
	}
	
	
	/**
	 * Add a rest of a given length
	 * @param beats
	 */
	void addRest (double beats) {
		// Truncated after multiplying, so a fractional rest loses less than one sample.
		lastSample = (int)(lastSample + samplesPerBeat * beats);
	}
	
	
	/**
	 * Add a note to the list
	 * @param pitch A text description like "C5"
	 * @param preConsonants A list of consonants to start the note
	 * @param prefixAndVowel
	 * @param vowelAndSuffix
	 * @param postConsonants
	 * @param beats
	 * @return
	 * @throws Exception
	 */
	Note add(
		String pitch, 
		String preConsonants, 
		String prefixAndVowel, 
		String vowelAndSuffix, 
		String postConsonants, 
		double beats) throws Exception {

		// Build the note
		Note note =new Note (pitch);
		// index must equal the list position, because buildFrequencyArray finds the next note with
		// list.get(index + 1).
		note.index  =list.size();
		
		// End frame of the prior note (not used for placement)
		if (note.index != 0) {
			Note priorNote =list.get(note.index -1);
			int endFrame =priorNote.endFrame;
		}
		
		// Add to the list
		list.add(note);
		note.beats =beats;
		// Notes never overlap. Each starts at lastSample, and lastSample then becomes endFrame +
		// 1. At 120 bpm a first one-beat note spans 22050 to 44100 and the next starts at 44101.
		note.startFrame =lastSample;
		note.width  =(int)(samplesPerBeat *beats);
		note.endFrame  =note.startFrame +note.width;

		// The next note will be placed at this point + 1
		lastSample =note.endFrame +1;
		
		// Add the vowel and suffix
		if (prefixAndVowel.length() > 0) {
			// An empty name skips the clip lookup and leaves the field as Note built it.
			note.prefixAndVowel =new SoundBite();
			note.prefixAndVowel.clip 	= voice.findClip(prefixAndVowel);
		}
		if (vowelAndSuffix.length() > 0) {
			note.vowelAndSuffix =new SoundBite();
			note.vowelAndSuffix.clip 	= voice.findClip(vowelAndSuffix);
		}		
		// No vowel and suffix is OK

		// Pre-consonants are optional.
		// A list of consonants to start the note (e.g. beginning of the word)  This
		// is separated by spaces.  It's ok to have no pre-consonants.
		if (preConsonants.length() > 0) {
			// Each space-separated token becomes one SoundBite, kept in the given order.
			String[] cList =preConsonants.split(" ");
			note.preConsonants =new SoundBite[cList.length];
			for (int i=0; i<note.preConsonants.length; i++) {
				note.preConsonants[i] =new SoundBite(); 
				note.preConsonants[i].clip  =voice.findClip(cList[i]);
			}
		}
		if (postConsonants.length() > 0) {
			String[] cList =postConsonants.split(" ");
			note.postConsonants =new SoundBite[cList.length];
			for (int i=0; i<note.postConsonants.length; i++) {
				note.postConsonants[i] =new SoundBite(); 
				note.postConsonants[i].clip  =voice.findClip(cList[i]);
			}
		}
		
		return note;
	}
	
	
	/**
	 * Render the audio file to disk
	 */
	void render(String fileName) throws Exception, WavFileException {
		// The 1000 spare samples let clips run past the last note. Only lastSample frames are
		// written out, so that tail is dropped.
		double[] outBuffer =new double[lastSample +1000];
		double[] f0 =buildFrequencyArray();
			
		// Build a list of SoundBits based on the notes
		ArrayList<SoundBite> biteList =new ArrayList<SoundBite>();
		for (Note note : list) {
			// All notes append to one shared list, in note order.
			note.buildSoundBiteList (biteList, voice);		
		}

		// Render sound bits
		ClipRenderer renderer =new ClipRenderer();
		renderer.renderClips(outBuffer, f0, voice, biteList);
		
		// Normalize
		Util.normalize(outBuffer);
		
		// Write to a file
	    WavFile outFile =WavFile.newWavFile(new File(fileName), 1, lastSample, 16, Util.SAMPLE_RATE);
	    outFile.writeFrames(outBuffer, lastSample);
	    outFile.close();
	}	
	
	
	/**
	 * Offset pitch by a given half step
	 * @param frequency
	 * @param halfSteps
	 * @return
	 */
	private double getFrequency (double frequency, double halfSteps) {
		// Example: 440 Hz shifted by 1 gives about 466.16 Hz. Fractional steps work too: 0.07 is
		// seven cents.
		double domain =frequency *Math.pow(A, halfSteps);
		return domain;
	}
	
	
	/**
	 * Note: should check for duplicate notes.
	 */
	public double[] buildFrequencyArray() {
		
		// Build frequency curve, note by note		
		double[] f0 =new double[lastSample];

		// Flat note
		for (Note note : list) {
			System.out.println ("On note #" +note.index +", pitch is " +note.pitch +", beats=" +note.beats);
			
			// The frame at endFrame and the leading beat stay 0 here; slides may overwrite them
			// later.
			for (int i=note.startFrame; i<note.endFrame; i++)
				f0[i] =note.frequency;
		}

		// Embellish notes with slides
		for (Note note : list) {
			// Every flat note must be written before any slide, since a slide writes into the
			// start of the following note.
			System.out.println ("Embelling note #" + note.index );
			
			// Connect this note to the next
			if (note.index < list.size() -1) {

				System.out.println("Connecting note...");
				Note nextNote =list.get(note.index +1);
				connectNotes (f0, note, nextNote);
				
			}
			
			// Apply an expressive vibrato
			System.out.println("Adding vibrato...");
			addVibrato (f0, note);
			
		}
					
		System.out.println("Frequency curve created");
		return f0;
	}

	
	/**
	 * Slide from the current note to the next
	 * @param note
	 * @param nextNote
	 */
	private void connectNotes (double []buffer, Note note, Note nextNote) {
		
		double frequency  =note.frequency;
		double frequency1 =nextNote.frequency;
		
		// Find frames and frequencies of the points for the option curve
		ArrayList<Point2D> knotList =new ArrayList<Point2D>();
		
		double x, f;
		double direction =1.0;
		// Equal pitches count as rising, so the curve dips and overshoots around the same pitch.
		if (note.frequency > nextNote.frequency) direction =-1;
		
		// Hold at tail of current note
		x =note.endFrame -samplesPerBeat/16; 
		f =note.frequency; // No change
		knotList.add(new Point2D(x, f));
		// Catmull-Rom draws only between the middle two of each four knots, so the first and last
		// knots are doubled for the curve to reach them.
		knotList.add(new Point2D(x, f)); // Duplicate first point.

		// Undershoot
		x =note.endFrame -samplesPerBeat/32;
		// With a 22050-sample beat, the hold sits 1378 samples before the end and this dip 689
		// before. The dip moves 0.07 half steps away from the next pitch.
		f =getFrequency (note.frequency, direction*-0.070); 
		knotList.add(new Point2D(x, f));
		
		// Overshoot
		x =nextNote.startFrame;
		f =getFrequency (nextNote.frequency, direction*0.070); 
		knotList.add(new Point2D(x, f));
		
		// Settle down
		x =nextNote.startFrame +samplesPerBeat/32; 
		f =nextNote.frequency; 
		knotList.add(new Point2D(x, f));

		// Duplicate the last note
		knotList.add(new Point2D(x, f)); 

		evaluateSpline (buffer, knotList);
	}


	/**
	 * Add a vibrato to the note
	 * @param note
	 */
	private void addVibrato (double []buffer, Note note) {
		
		
		// Notes of one beat or less keep their flat and slide values.
		if (note.beats <= 1)
			return; // Too short for vibrato
		
		// Find frames and frequencies of the points for the vibrato curve
		ArrayList<Point2D> knotList =new ArrayList<Point2D>();
		
		// The first fifth of the note keeps a steady pitch.
		int x =note.startFrame +note.width /5; // Do not vibrato the attack
		
		int vibStep       =5512; // 1/8th second

		double vibDepth =0.10;	
		double direction =1;

		knotList.add(new Point2D(x, note.frequency));
		knotList.add(new Point2D(x, note.frequency));

		// End of the note
		while (x < note.endFrame - vibStep) {
			x =x +vibStep; 
			double f =getFrequency (note.frequency, direction *vibDepth);
			knotList.add(new Point2D(x, f));
			
			direction =direction *-1.0; // Toggle
			// Depth in half steps runs 0.10, 0.135, 0.17 and so on up to 0.50, alternating sign
			// each knot.
			vibDepth =vibDepth +0.035; // Vibrato increases
			vibDepth =Math.min(vibDepth, 0.50);
		}
		
		// Returns to the base pitch at the last knot's frame, doubled as the closing end point.
		knotList.add(new Point2D(x, note.frequency));
		knotList.add(new Point2D(x, note.frequency));
		
		evaluateSpline (buffer, knotList);
	}	
	
	
	/**
	 * Evaluate the Catmull-Rom spline through the knots and write it into the buffer
	 * @param buffer
	 * @param knotList
	 */
	private void evaluateSpline (double []buffer, ArrayList<Point2D> knotList) {
		
		// Each window of four knots draws from its second to its third; fewer than four knots draw
		// nothing.
		for (int offset =0; offset < knotList.size() -3; offset++) {
			Point2D p0 =knotList.get(offset);
			Point2D p1 =knotList.get(offset +1);
			Point2D p2 =knotList.get(offset +2);
			Point2D p3 =knotList.get(offset +3);
			double priorX =p1.x;

			// A million steps per span hit every integer frame between knots. x is truncated, and
			// frames past the buffer end are skipped.
			for (double u=0.0; u <= 1.0; u=u+0.000001) {
				double x, y;

				x = catmullInterpolate (u, p0.x, p1.x, p2.x, p3.x);
				y = catmullInterpolate (u, p0.y, p1.y, p2.y, p3.y);
				if (((int)x) < buffer.length)
					buffer[((int)x)] =y;
				
				priorX =x;
			}
		}
	}
	
	
	/**
	 * Catmull-Rom spline interpolation
	 * @param u
	 * @param P0
	 * @param P1
	 * @param P2
	 * @param P3
	 * @return
	 */
	double catmullInterpolate (
			double u, 
			double P0, 
			double P1, 
			double P2, 
			double P3)  {
		
		    // Returns P1 at u = 0 and P2 at u = 1, so consecutive spans join.
		    double val =0.5 * (  
		        (2 * P1)                +
		        u*(-P0 + P2) +
		        u*u*(2*P0 - 5*P1 + 4*P2 - P3)+
           u*u*u*(-P0 + 3*P1- 3*P2 + P3)
		    );

		    return val;
		} // catmullInterpolate	
}
