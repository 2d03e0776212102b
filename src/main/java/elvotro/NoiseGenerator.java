/*
 * Synthesises short consonant sounds directly into a sample buffer, one phoneme at a time, with no
 * formant filtering. render mixes the sound for the given phoneme id into buffer starting at index
 * at, and returns the index just past the last sample it touched, so callers can chain sounds back
 * to back. Phase accumulators and Brownian values start fresh on each call, so the shared Random
 * is the only state carried between calls.
 */
package elvotro;

import melnevan.Util;

import java.util.Random;

public class NoiseGenerator {
	final static Random random = new Random();
	final static double TWO_PI = 2*Math.PI;
	
	/**
	 * The ms duration is converted to samples, but WH, TH, P, T, K and CH replace it with fixed
	 * counts, so ms only governs S, SH and F. The caller must leave at least that many slots after
	 * at, or the write throws ArrayIndexOutOfBoundsException. An id with no case writes nothing
	 * and returns at unchanged.
	 */
	final static int render(double[] buffer, int at, int phoneme, double ms)
	{
		int samples = Util.msToSamples(ms);
		double theta1 = 0.0, theta2 = 0.0;
		
		switch(phoneme)
		{
		case Phoneme.WH:
		{
			samples = 3000;
			
			Envelope env1 = new Envelope(600, 0, samples-2000);
			Envelope env2 = new Envelope(samples*2.0/3.0, samples, 0);
			
			double brown = 0.0;
			while( samples-- > 0 ) {
				buffer[at] += Math.sin(theta1) * env1.getNext();
				
				double amp = env2.getNext();
				buffer[at] += Math.sin(theta2) * amp * 0.07;
				
				brown = Util.brownian(brown, 0.01, 0.1);
				buffer[at] += brown * amp;
				
				theta1 += TWO_PI/1000;
				// The step divisor is drawn anew each sample from 12 up to 92, so this second
				// oscillator wanders over a wide pitch band instead of holding one tone.
				theta2 += TWO_PI/(12 + random.nextDouble()*80);
				at++;
			}
			return at;
		}
		case Phoneme.S:
		{
			Envelope env1 = new Envelope(samples*0.3, samples*0.5, samples*0.2);
			while( samples-- > 0 ) {
				buffer[at++] += (Math.sin(theta1) + (random.nextDouble()-0.5) * 0.5) * env1.getNext();
				// Stepping by TWO_PI over SAMPLE_RATE/5000 gives a 5000 Hz tone. The added random
				// term shifts each step by up to half a radian either way, which smears the tone
				// toward noise.
				theta1 += TWO_PI/(Util.SAMPLE_RATE / 5000.0) + (random.nextDouble()-0.5);
			}
			return at;
		}
		case Phoneme.SH:
		{
			Envelope env1 = new Envelope(samples*0.3, samples*0.5, samples*0.2);
			while( samples-- > 0 ) {
				double amp = env1.getNext();
				double sample = Math.sin(theta1);
				// Assigns rather than adds, replacing what is already in this slot, then offsets it.
				buffer[at] = sample * Math.sin(theta2) * 2.0 * amp;
				buffer[at++] += 0.5;
				theta1 += TWO_PI/(Util.SAMPLE_RATE / 3700.0) + (random.nextDouble()-0.5);
				// This 260 Hz oscillator multiplies the 3700 Hz carrier above,
				// amplitude-modulating it.
				theta2 += TWO_PI/(Util.SAMPLE_RATE / 260.0);
			}
			return at;
		}
		case Phoneme.F:
		{
			Envelope env1 = new Envelope(samples*0.3, samples*0.5, samples*0.2);
			while( samples-- > 0 ) {
				double amp = env1.getNext();
				buffer[at] += (Math.sin(theta1) + (random.nextDouble()-0.5) * 0.5) * amp;
				buffer[at] += (Math.sin(theta2) + (random.nextDouble()-0.5) * 0.5) * amp;
				// Two jittered tones, at 2400 Hz and 3800 Hz, are summed into the same slot.
				theta1 += TWO_PI/(Util.SAMPLE_RATE / 2400.0) + (random.nextDouble()-0.5);
				theta2 += TWO_PI/(Util.SAMPLE_RATE / 3800.0) + (random.nextDouble()-0.5);
				at++;
			}
			return at;
		}
		case Phoneme.TH:
		{
			samples = 80000;
			new Envelope(3000, 12000, 3000);
			while( samples-- > 0 )
			{
				buffer[at] += (Math.sin(theta1) * 0.1 + (random.nextDouble()-0.5) * 2.0) * 0.1;
				theta1 += TWO_PI/(Util.SAMPLE_RATE / 4000.0) + ( 0.01*random.nextDouble() - 0.5 );
				
				// Unlike the line above, this sum is not scaled by 0.1, so its noise term of up to
				// ±1 dominates the sample.
				buffer[at] += Math.sin(theta2) * 0.1 + (random.nextDouble()-0.5) * 2.0;
				theta2 += TWO_PI/(Util.SAMPLE_RATE / 2255.0) + ( 0.01*random.nextDouble() - 0.5 );
				
				at++;
			}
			return at;
		}
		case Phoneme.P:
		{
			samples = 3000;
			
			Envelope env1 = new Envelope(600, 0, samples-2000);
			Envelope env2 = new Envelope(samples*3.0/4.0, samples, 0);
			
			double brown = 0.0;
			while( samples-- > 0 ) {
				buffer[at] += Math.sin(theta1) * 0.7 * env1.getNext();
				
				double factor = env2.getNext();
				buffer[at] += Math.cos(theta2) * factor * 0.07;
				
				brown = Util.brownian(brown, 0.013, 0.15);
				buffer[at] += brown;
				
				theta1 += TWO_PI/1000;
				// The step divisor varies between 6 and 46 per sample, giving a rough,
				// high-pitched rattle.
				theta2 += TWO_PI/(6 + random.nextDouble()*40);
				at++;
			}
			return at;
		}
		case Phoneme.T:
		{
			samples = 3000;
			double brown = 0.0;
			Envelope shape = new Envelope(0.0, 2.0/3.0 * samples, samples/3.0);
			
			while( samples-- > 0 ) {
				double amp = shape.getNext();
				buffer[at] += Math.sin(theta1) * 0.25 * amp;
				
				brown = Util.brownian(brown, 0.05, 0.3) * amp;
				// This multiplies rather than adds, so the slot's whole value, including anything
				// already mixed there, is scaled by the enveloped Brownian value.
				buffer[at] *= brown * 4.0;
				
				theta1 += TWO_PI/(8 + Util.rnd(5));
				at++;
			}
			return at;
		}
		case Phoneme.K:
		{
			// Falling tone with a wandering amplitude
			samples = 4000;
			double brown = 0.4;
			
			// Spreading -330 Hz over the 4000 samples makes the tone fall from 3030 Hz to about
			// 2700 Hz by the last sample.
			double df = -330.0/samples;
			double freq = 3030;
			
			while( samples-- > 0 ) {
				buffer[at] += Math.sin(theta2) * brown;
				brown = Util.brownian(brown, 0.09, 0.5);
				
				theta2 += TWO_PI/(Util.SAMPLE_RATE / freq);
				freq += df;
				
				at++;
			}
			return at;
		}
		case Phoneme.CH:
			samples = 7000;
			while(samples-- > 0)
			{
				buffer[at] += Math.sin(theta2);
				// This is a full-scale sine with no envelope, and its step divisor is drawn
				// between 6 and 46 each sample, over 7000 samples.
				theta2 += TWO_PI/(6 + random.nextDouble()*40);
				at++;
			}
			return at;
		default:
			return at;
		}
	}
}
