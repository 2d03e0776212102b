package elvotro;

import melnevan.Util;

import java.util.ArrayList;

public class F0 {
	public static final double[] buildFrequencyArray(ArrayList<Note> notes) {
    	System.out.println("buildFrequencyArray()");
    	// The array ends at the last note's endSample, so notes must be in time order.
    	int sampleNumber = notes.get(notes.size()-1).endSample;
    	double[] f0 = new double[sampleNumber];
    	
    	// backfill undefined frequency notes
    	double frequency = 0;
    	// Walking backwards, a zero-frequency note takes the next defined frequency after it.
    	// Trailing zero notes stay 0.
    	for(int i=notes.size()-1; i>-1;i--) {
    		Note note = notes.get(i);
    		if(note.frequency == 0) {
    			note.frequency = frequency;
    		} else {
    			frequency = note.frequency;
    		}
    	}

    	// Flat steps are filled first, and the spline passes below overwrite parts of them.
    	for(int i=0;i<notes.size(); i++) {
    		Note note = notes.get(i);
    		for(int s=note.startSample; s<note.endSample;s++) {
    			f0[s] = note.frequency;
    		}
    		
    	}
    	
    	// now build splines between note values
    	for(int i=0; i<notes.size(); i++) {
    		Note note = notes.get(i);
    		// Notes still at zero get no scoop, transition or vibrato.
    		if(note.frequency != 0) {    			
    			scoopNote(f0, note);
    			
    			if(i < notes.size()-1) {
    				Note n2 = notes.get(i+1);
    				connectNotes(f0, note, n2);
    			}
    			
    			addVibrato(f0, note);
    		}
    	}
    	
    	// Jitter runs twice as two independent walks and touches only voiced samples.
    	jitter(f0);
    	jitter(f0);
    	
    	return f0;
	}
	
	private static final void jitter(double[] f0) {
		double jitter = 0;
		for(int i=0;i<f0.length;i++) {
			if(f0[i] > 0) {
				jitter = Util.brownian(jitter, 0.1, 20); //cents
				f0[i] = Util.addCents(f0[i], (jitter));
			}
		}
		
	}
	
	/**
	 * Make transition between two notes.
	 * 
	 * @param f0 Output array of frequencies
	 * @param n1 the current note
	 * @param n2 the following note
	 */
	private static final void connectNotes(double[] f0, Note n1, Note n2) {
		if(n1.frequency == n2.frequency) {
			return; // nothing to do
		}
		ArrayList<Point2D> knots = new ArrayList<>();
		double x;
		double y;
		
		// figure out which way to go
		double direction = 1;
		if(n1.frequency > n2.frequency) {
			direction = -1;
		}
		
		// 44100/16 truncates to 2756 samples, about 62 ms.
		int transitionTime = (int)(Util.SAMPLE_RATE/16.f);
		
		// ss knot
		x = n1.endSample - transitionTime;
		y = n1.frequency;
		// The knot is doubled because Catmull-Rom draws only between the middle two of each four
		// knots. The duplicate makes the curve start exactly here.
		knots.add(new Point2D(x-1, y));
		knots.add(new Point2D(x, y));
		
		// transition frequency center
		x = n1.endSample - transitionTime/2;
		y = Util.addCents(n1.frequency, direction * 5); // 5 cents in the direction of travel
		knots.add(new Point2D(x, y));
		
		// transition frequency center
		x = n2.startSample + transitionTime/2;
		y = Util.addCents(n2.frequency, direction * 5); // 5 cents in the direction of travel
		knots.add(new Point2D(x, y));
		
		// ss knot
		x = n2.startSample + transitionTime;
		y = (n2.frequency);
		knots.add(new Point2D(x-1, y));
		knots.add(new Point2D(x, y));
		
		evaluateSpline(f0, knots);
	}

	/**
	 * Add a small dip in pitch across the middle of a note.
	 * 
	 * @param f0 Output array of frequencies
	 * @param note the note to be scooped
	 */
	private static final void scoopNote(double[] f0, Note note) {
		ArrayList<Point2D> knots = new ArrayList<>();
		
		// t0 is a tenth of the note. For 22050 samples, t0 is 2205 and the dip centers at start
		// plus 11025.
		int t0 = (note.endSample - note.startSample) / 10;
		int t1 = note.startSample + (note.endSample - note.startSample) / 2;
		
		// ss knot
		double x = note.startSample + t0;
		// This reads the flat-filled values, so it must run after the fill loop.
		double y = f0[(int)x];
		knots.add(new Point2D(x-1, y));
		knots.add(new Point2D(x, y));
		
		// transition frequency center
		x = t1;
		y = f0[(int)x];
		y = Util.addCents(y, -30); // 30 cents below
		knots.add(new Point2D(x, y));
		
		// ss knot
		x = note.endSample - t0;
		y = f0[(int)x];
		knots.add(new Point2D(x, y));
		knots.add(new Point2D(x+1, y));

		
		evaluateSpline(f0, knots);
	}
	
	/**
	 * Adds vibrato to a note's frequency.
	 * 
	 * @param f0 Output array of frequencies
	 * @param note the note to receive vibrato
	 */
	private static final void addVibrato(double[] f0, Note note) {
		if(note.durationBeats < 3.0/2) {
			return; // don't add vibrato to short notes
		}
		
		
		ArrayList<Point2D> knots = new ArrayList<>();
		
		int duration = note.endSample - note.startSample;
		int vibratoPosition = note.startSample + duration/4;
		// Each swing lasts 5512 samples. Depth starts at 20 cents, grows 2 per knot and is capped
		// at 50.
		int step = (int)(Util.SAMPLE_RATE/8.f);
		double vibratoCents = 20;
		double direction = 1;
		
		int x = vibratoPosition;
		
		// ss knot
		double y = note.frequency;
		knots.add(new Point2D(x, y));
		knots.add(new Point2D(x, y));
		
		// alternate above and below the note with growing depth
		while(x < note.endSample - step) {
			x += step;
			y = Util.addCents(note.frequency, direction * vibratoCents);
			knots.add(new Point2D(x, y));
			direction *= -1;
			vibratoCents += 2;
			vibratoCents = Math.min(vibratoCents, 50);
		}
		
		// ss knot
		y = note.frequency;
		knots.add(new Point2D(x, y));
		knots.add(new Point2D(x, y));
		
		evaluateSpline(f0, knots);
		
	}
	
	/**
	 * Go through all of the Catmull-Rom spline points to interpolate between them.
	 *  
	 * @param f0 Output array of frequencies
	 * @param knots ArrayList of knots. Note that multiple knots close together will produce sharp angles.
	 */
	private static final void evaluateSpline(double[] f0, ArrayList<Point2D> knots) {
		double t = 0;
		double priorX = 0;
		// Each window of four knots draws the p1 to p2 segment, so fewer than four knots draw
		// nothing.
		for(int k=0;k<knots.size()-3;k++) {
			
			Point2D p0 = knots.get(k);
			Point2D p1 = knots.get(k+1);
			Point2D p2 = knots.get(k+2);
			Point2D p3 = knots.get(k+3);
			
			priorX = p1.x;
			// Dense steps make every integer sample in a segment get written: at most half a sample a
			// step, however long the window, and 10000 steps at least. Later writes to the same
			// index win.
			double tStep = Math.min(0.0001, 0.5 / Math.max(1, Math.abs(p3.x - p0.x)));
			
			for(t=0;t<=1;t+=tStep) {
				double x = Util.catmullRom(t, p0.x, p1.x, p2.x, p3.x);
				double y = Util.catmullRom(t, p0.y, p1.y, p2.y, p3.y);

				// Points before the start or past the end of the array are dropped.
				if(x >= 0 && (int)x < f0.length) {
					f0[(int)x] = y;
				}
				priorX = x;
			}
		}
	}
}
