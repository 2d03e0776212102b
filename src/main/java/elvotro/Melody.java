package elvotro;

import melnevan.Util;

import java.util.ArrayList;
import java.util.Random;

public class Melody {
	public ArrayList<PhonemeListItem> phonemeList;
	ArrayList<PhonemeSegment> segmentList = new ArrayList<PhonemeSegment>();
	ArrayList<Note> notes;
	Note priorNote = null;
	double currentBeat;
	int lastSample;
	public double bpm = 120.0;
	Random random = new Random();
	public Singer singer;
	
	public Melody() {
		notes = new ArrayList<Note>();
		currentBeat = 0;
		phonemeList = new ArrayList<PhonemeListItem>();
	}
	
	/**
	 * Converts beats to samples at 44100 Hz, truncating toward zero; at 120 bpm one beat is 0.5 s,
	 * or 22050 samples.
	 */
	int beatsToSamples(double beats) {
		return (int)((beats/bpm) * 60.0 * Util.SAMPLE_RATE);
	}
	
	public void add(String note, double durationBeats, String phonemes) throws Exception {
		double freq = 0;
		// An empty note name or "rest" gives frequency 0, which render treats as no pitch.
		if( note.length() == 0 || note.equals("rest") || note.equals("rest") )
			freq = 0;
		else
			freq = Util.noteFrequency(note);
		add( freq, durationBeats, phonemes );
	}
	
	public void add(double freq, double durationBeats, String phonemes) throws Exception {
		// Create the note
		int startSample = beatsToSamples(currentBeat);
		// The end comes from the running beat total, not startSample plus a length, so truncation
		// does not build up across notes.
		int endSample = beatsToSamples(currentBeat+durationBeats);
		
		System.out.println("Adding note at frequency "+freq+", "+phonemes);
		
		Note note = new Note( singer, freq, currentBeat, durationBeats, startSample, endSample, phonemes );
		notes.add(note);
		currentBeat += durationBeats;
		// The output buffer in render is sized to this value, the end of the latest note.
		lastSample = endSample;
	}
	
	/**
	 * Consonant time is taken from the vowel next to it, so a note keeps its length in beats. A
	 * silence item is added at the end so every real item has a successor when segments are built.
	 */
	public void buildPhonemeList() throws Exception {
		PhonemeListItem item = null;
		double duration = 0;
		
		// Build a list of phonemes from the notes; consonant durations
		// are taken from the vowel they are attached to
		for(Note note: notes) {
			
			// Load all the pre-vowel consonants
			for(Phoneme la: note.preConsonants) {
				// Pre-consonants shorten the previous note's vowel, so the first note cannot have
				// any.
				if( item == null )
					throw new Exception("Pre-consonants on note with no prior note");
				
				// Reduce the duration of the previous vowel
				item.duration -= la.max;
				
				// Add the pre-consonant
				String phoneme = la.getName();
				phonemeList.add( new PhonemeListItem( la, la.max ) );
				System.out.println("Added pre-vowel consonant "+phoneme+", "+la.max+"ms ["+ la.f1 + " " + la.f2 + " " + la.f3 + "]");
			}
			
			// Then the vowel, with the duration set by the input
			duration = note.durationBeats/bpm*60.0*1000.0;
			// Vowel length in ms: at 120 bpm, one beat is 1/120*60*1000 = 500 ms.
			item = new PhonemeListItem( note.vowel, duration );
			System.out.println("Added vowel "+note.vowel.getName()+", "+note.vowel.max+"ms ["+ note.vowel.f1 + " " + note.vowel.f2 + " " + note.vowel.f3 + "]");
			phonemeList.add(item);
			
			// Load all the post-vowel consonants
			for(Phoneme la: note.postConsonants) {				
				// Reduce the duration of the vowel
				item.duration -= la.max;
				
				// Add the post-consonant
				phonemeList.add( new PhonemeListItem( la, la.max ) );
				System.out.println("Added post-vowel consonant "+la.getName()+", "+la.max+"ms ["+ la.f1 + " " + la.f2 + " " + la.f3 + "]");
			}
		}
		
		// Add silence at the end
		phonemeList.add(new PhonemeListItem(new Phoneme(Phoneme.SILENCE), 0 ));
		
		// Split diphthongs into two parts and put a short rest before stops
		for(int i=0; i<phonemeList.size(); i++) {
			PhonemeListItem me = phonemeList.get(i);
			Phoneme phoneme = me.phoneme;
			
			System.out.println("Checking "+phoneme.getName()+" for dipthong");
			
			// Check for diphthongs in vowels
			if( phoneme.t1 != 0 ) {
				// Introduce a diphthong at 1/3 of the way through
				PhonemeListItem diphthong = new PhonemeListItem(phoneme, (int)(me.duration/3.0), phoneme.t1, phoneme.t2, phoneme.t3, phoneme.bw1, phoneme.bw2, phoneme.bw3);
				// The diphthong's second part takes a third of the length; a 300 ms vowel becomes
				// 200 ms plus 100 ms.
				me.duration -= diphthong.duration;
				phonemeList.add(i+1, diphthong);
				// Skips the inserted item so it is not checked again.
				i++;
				
			// Check for stops - turn into a rest followed by sound
			} else if( phoneme.isStop() ) {
				// The 10 ms rest is cut from the stop's own length and inserted before it, which
				// moves the stop to i+1. The increment then skips past the stop so no second rest
				// is added.
				int restDuration = 10;
				PhonemeListItem rest = new PhonemeListItem(singer.get(Phoneme.SILENCE), restDuration, 0, 0, 0, 0, 0, 0);
				phonemeList.add(i, rest);
				me.duration -= restDuration;
				i++;
			}
		}
		
		// Keep each formant at least 200 Hz above the one below it
		for(int i = 0; i<phonemeList.size(); i++) {
			PhonemeListItem item2 = phonemeList.get(i);
			
			// Zero marks an absent formant, which is left alone. f2 is raised before f3 is
			// compared; f1 700, f2 800 and f3 1000 become 700, 900 and 1100.
			if( item2.f2 != 0 ) 
			{
				item2.f2 = Math.max(item2.f1 + 200.0, item2.f2);
			}
			
			if( item2.f3 != 0 ) 
			{
				item2.f3 = Math.max(item2.f2 + 200.0, item2.f3);
			}
		}
	}
	
	/**
	 * Each item gets a steady segment, then optionally a transition that sweeps toward the next
	 * item's values. Together they cover the item's samples.
	 */
	public void buildSegmentList() throws Exception {
		// Create output segments for each phoneme
		int totalSamples = 0;
		// Stops one short of the end because the last item is the trailing silence, used only as a
		// successor.
		for (int i=0; i<phonemeList.size()-1; i++) {
			PhonemeListItem item = phonemeList.get(i);
			PhonemeListItem nextItem = phonemeList.get(i+1);
			Phoneme phoneme = item.phoneme;
			
			System.out.println("Creating segment for "+item.phoneme.getName()+", duration="+item.duration);
			
			// Create a segment for the phoneme
			int samples = Util.msToSamples(item.duration);
			totalSamples += samples;
			
			PhonemeSegment segment = new PhonemeSegment();
			segmentList.add(segment);
			segment.phoneme = phoneme;
			
			// Look for transitions
			double trans = 80;
			// A phoneme with a minimum keeps that much steady and moves for the rest. Whenever the
			// transition would be longer than the item, it becomes half the item: a 60 ms item
			// with the 80 ms default gets 30 ms steady and 30 ms transition.
			if( segment.phoneme.min != 0 )
				trans = item.duration - item.phoneme.min;
			
			if( trans > item.duration )
				trans = item.duration/2.0;
			
			// If the next phoneme is a stop then no transition
			if( nextItem.phoneme.isStop() )
				trans = 0;
			
			// If the next is silence, no transition
			if( nextItem.phoneme.id == Phoneme.SILENCE )
				trans = 0;
			
			// If this phoneme is silence, then no transition
			if( phoneme.id == Phoneme.SILENCE )
				trans = 0;
			
			int transSamples = Util.msToSamples(trans);
			// The steady part is what remains after the transition.
			segment.samples = samples - transSamples;
			
			// Set plosive, voicing and noise, and fixed formants for the steady part
			segment.plosive = Util.msToSamples(phoneme.plosive);
			segment.voiced = phoneme.isVoiced();
			segment.noise = phoneme.isFricative() || !phoneme.isVoiced();
			segment.inF1 = segment.outF1 = item.f1;
			segment.inF2 = segment.outF2 = item.f2;
			segment.inF3 = segment.outF3 = item.f3;
			segment.inBW1 = segment.outBW1 = item.bw1;
			segment.inBW2 = segment.outBW2 = item.bw2;
			segment.inBW3 = segment.outBW3 = item.bw3;
			segment.inAmp1 = segment.outAmp1 = item.amp1;
			segment.inAmp2 = segment.outAmp2 = item.amp2;
			segment.inAmp3 = segment.outAmp3 = item.amp3;
			System.out.println("Segment f\t"+segment.inF1 + "->"+segment.outF1 + "\t" + segment.inF2 + "->" + segment.outF2 + "\t" + segment.inF3 + "->" + segment.outF3 + "\t\tbw:\t" + segment.inBW1 + "->" + segment.outBW1 + "\t" + segment.inBW2 + "->" + segment.outBW2 + "\t" + segment.inBW3 + "->" + segment.outBW3 + "\t\ta:\t" + segment.inAmp1 + "->" + segment.outAmp1 + "\t" + segment.inAmp2 + "->" + segment.outAmp2 + "\t" + segment.inAmp3 + "->" + segment.outAmp3);
			
			if( transSamples > 0 ) {
				PhonemeSegment trans_segment = new PhonemeSegment();
				segmentList.add(trans_segment);
				trans_segment.samples = transSamples;
				trans_segment.phoneme = phoneme;
				trans_segment.voiced = segment.voiced;
				trans_segment.noise = phoneme.isFricative() || !phoneme.isVoiced();
				trans_segment.inF1 = segment.outF1;
				trans_segment.inF2 = segment.outF2;
				trans_segment.inF3 = segment.outF3;

				trans_segment.inBW1 = segment.outBW1;
				trans_segment.inBW2 = segment.outBW2;
				trans_segment.inBW3 = segment.outBW3;
				
				trans_segment.inAmp1 = segment.outAmp1;
				trans_segment.inAmp2 = segment.outAmp2;
				trans_segment.inAmp3 = segment.outAmp3;
				
				// A zero formant in the next item means absent, so that formant is held rather
				// than swept to zero. Bandwidths and amplitudes always move to the next item's
				// values.
				trans_segment.outF1 = nextItem.f1 == 0 ? segment.outF1 : nextItem.f1;
				trans_segment.outF2 = nextItem.f2 == 0 ? segment.outF2 : nextItem.f2;
				trans_segment.outF3 = nextItem.f3 == 0 ? segment.outF3 : nextItem.f3;
				
				trans_segment.outBW1 = nextItem.bw1;
				trans_segment.outBW2 = nextItem.bw2;
				trans_segment.outBW3 = nextItem.bw3;
				
				trans_segment.outAmp1 = nextItem.amp1;
				trans_segment.outAmp2 = nextItem.amp2;
				trans_segment.outAmp3 = nextItem.amp3;
				
				System.out.println("Trans f\t"+trans_segment.inF1 + "->"+trans_segment.outF1 + "\t" + trans_segment.inF2 + "->" + trans_segment.outF2 + "\t" + trans_segment.inF3 + "->" + trans_segment.outF3 + "\t\tbw:\t" + trans_segment.inBW1 + "->" + trans_segment.outBW1 + "\t" + trans_segment.inBW2 + "->" + trans_segment.outBW2 + "\t" + trans_segment.inBW3 + "->" + trans_segment.outBW3 + "\t\ta:\t" + trans_segment.inAmp1 + "->" + trans_segment.outAmp1 + "\t" + trans_segment.inAmp2 + "->" + trans_segment.outAmp2 + "\t" + trans_segment.inAmp3 + "->" + trans_segment.outAmp3);
			}
		}
		System.out.println("Total samples are "+totalSamples);
	}
	
	double midpoint(double n1, double n2) {
		return n1 + (n2-n1)/2.0;
	}
	
	/** Calculates total duration of a list of phonemes. */
	double getDuration(Singer singer, ArrayList<Phoneme>phonemes) throws Exception {
		double sum = 0;
		for(Phoneme phone: phonemes) {
			System.out.println("getDuration: looking at '"+Phoneme.getName(phone.id)+"'");
			sum += singer.get(phone.id).max;
		}
		return sum;
	}
	
	/**
	 * The f0 array is indexed by output sample, so it must be at least as long as the buffer.
	 */
	public double[] render() throws Exception {
		double[] f0 = F0.buildFrequencyArray(notes);
		if( f0.length < lastSample )
			throw new Exception("Internal Error: Frequency array ("+f0.length+") is smaller than output buffer ("+lastSample+").");
		double[] buffer = new double[lastSample];
		
		// Initial filters
		double bw = 250.0;
		Filter xFilter1 = new Filter(Filter.BANDPASS, 449, bw);
		Filter xFilter2 = new Filter(Filter.BANDPASS, 737, bw);
		Filter xFilter3 = new Filter(Filter.BANDPASS, 2635, bw);
		
		// A period of -1 forces the period to be computed on the first sample. While f0 is 0 it
		// stays -1, so f0 is read again on every sample.
		int period = -1;
		int step = 0;
		int si = 1;
		int so = 1;
		int samplePos = 0;
		double v = 0;
		double sample = 0;
		float filterOutput;
		
		double oldF1 = 0;
		double oldF2 = 0;
		double oldF3 = 0;
		double oldamp1 = 0;
		double oldamp2= 0;
		double oldamp3 = 0;
		double oldbw1 = 0, oldbw2 = 0, oldbw3 = 0;
				
		for(int i=0; i<segmentList.size(); i++) {
			PhonemeSegment seg = segmentList.get(i);
			System.out.println("Rendering "+seg.phoneme.getName());
			
			int samples = seg.samples;
			
			// Calculate deltas between samples for interpolated formants
			oldF1 = seg.inF1;
			oldF2 = seg.inF2;
			oldF3 = seg.inF3;
			oldamp1 = seg.inAmp1;
			oldamp2 = seg.inAmp2;
			oldamp3 = seg.inAmp3;
			oldbw1 = seg.inBW1;
			oldbw2 = seg.inBW2;
			oldbw3 = seg.inBW3;
			
			double deltaF1 = ((seg.outF1 - seg.inF1)/samples);
			double deltaF2 = ((seg.outF2 - seg.inF2)/samples);
			double deltaF3 = ((seg.outF3 - seg.inF3)/samples);
			double deltaBW1 = ((seg.outBW1 - seg.inBW1)/samples);
			double deltaBW2 = ((seg.outBW2- seg.inBW2)/samples);
			double deltaBW3 = ((seg.outBW3 - seg.inBW3)/samples);
			double deltaAmp1 = ((seg.outAmp1 - seg.inAmp1)/samples);
			double deltaAmp2 = ((seg.outAmp2 - seg.inAmp2)/samples);
			double deltaAmp3 = ((seg.outAmp3 - seg.inAmp3)/samples);
			
			int plosive = seg.plosive;
			
			for(int j=0; j<samples; j++) {
				// Find the point on the sine wave
				if( ++step > period ) {
					// Start of new cycle - re-compute period and set step to 0
					double freq = f0[samplePos];
					if( freq > 0 ) {
						// At 220 Hz the period is 200 samples: open phase up to step 100, closing
						// phase up to 180, then zero.
						period = (int)(Util.SAMPLE_RATE/freq);
						si = (int)(period*0.5);
						so = (int)(period*0.9);
					} else
						period = -1;
					step = 0;
				}
				
				sample = 0;
				if( seg.voiced ) {
					if( seg.noise )
						// Voiced fricative - sine wave modulated by noise
						sample = Math.sin(2*Math.PI*step/period)*(random.nextGaussian()/20.0);
					else if( step <= si ) {
						// Open phase. Find the value on the cosine wave
						v = 0.5 * (1.0-Math.cos(Math.PI*step/si));
						sample = v;
					} else if (step <= so )
						// Closing phase. Find the value on the cosine wave
						sample = Math.cos(Math.PI*(step-si)/(2*(so-si)));
				} else
					// Unvoiced PhonemeSegment - just use random noise
					sample = random.nextGaussian()/10.0;
				
				filterOutput = 0;
				// A filter whose centre is 0 contributes nothing. Filters are updated after each
				// sample, so a segment's first sample uses the settings left by the previous
				// sample.
				if( xFilter1.centerFrequency > 0 ) 
					filterOutput += xFilter1.filter(sample) * oldamp1;
				if( xFilter2.centerFrequency > 0 )
					filterOutput += xFilter2.filter(sample) * oldamp2;
				if( xFilter3.centerFrequency > 0 )
					filterOutput += xFilter3.filter(sample) * oldamp3;
				
				buffer[samplePos++] = filterOutput;
				// Once the buffer is full, any remaining segments are dropped.
				if( samplePos == lastSample ) {
					System.out.println("Truncating output, buffer overrun at "+samplePos);
					return buffer;
				}
				
				// Interpolate formants
				oldF1 += deltaF1;
				oldF2 += deltaF2;
				oldF3 += deltaF3;
				oldbw1 += deltaBW1;
				oldbw2 += deltaBW2;
				oldbw3 += deltaBW3;
				oldamp1 += deltaAmp1;
				oldamp2 += deltaAmp2;
				oldamp3 += deltaAmp3;
				
				xFilter1.centerFrequency = oldF1;
				xFilter1.bandwidth = oldbw1;
				xFilter1.set();
				
				xFilter2.centerFrequency = oldF2;
				xFilter2.bandwidth = oldbw2;
				xFilter2.set();
				
				xFilter3.centerFrequency = oldF3;
				xFilter3.bandwidth = oldbw3;
				xFilter3.set();
				
				// Clamp amplitudes
				oldamp1 = Math.min(1.0, Math.max(0, oldamp1));
				oldamp2 = Math.min(1.0, Math.max(0, oldamp2));
				oldamp3 = Math.min(1.0, Math.max(0, oldamp3));
			}
		}
		
		return buffer;
	}
}
