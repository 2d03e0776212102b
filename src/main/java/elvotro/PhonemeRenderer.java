/*
 * Synthesizes sound additively: each sample sums a sine at f1, a half-weight sine at f2 and a
 * 0.3-weight square wave from f3. All three phases restart at every glottal period, so the output
 * repeats at roughly f0. render holds the formants fixed, while morphTo glides them linearly
 * toward a Target. Both methods add into the caller's buffer from index at and return the index
 * just past the last sample. Formants, phases, the period counter and jitter persist between
 * calls, so consecutive calls continue one another.
 */
package elvotro;

import melnevan.Util;

public class PhonemeRenderer {

	static final double TWO_PI = Math.PI * 2.0;

	double step1;
	double step2;
	double step3;

	
	double angle0;	
	double angle1;
	double angle2;
	double angle3;
		
	double f0;
	double f1;
	double f2;
	double f3;
	
	int pulseWidth;
	int glottalPulseWidth;
	double pulseHeight;
	double pulseStep;
	
	int at;
	
	float jitter;
	
	double scale;
	
	public PhonemeRenderer() {
		scale = 1.0;
	}
	
	
	int render(double [] buffer, int at, double f0, double msDuration, Target endTarget) {
		f1 = endTarget.f1 / scale;
		f2 = endTarget.f2 / scale;
		f3 = endTarget.f3 / scale;
		step1 = step2 = step3 = 0;
		
		int samples = Util.msToSamples(msDuration);
		
		pulseHeight = 1.0;
		pulseStep = 1.0 / samples;
		
		setFrequency(f0);
		
		for (int i = 0; i < samples; i++) {
			buffer[at + i] += nextSample();
		}
		
		return at + samples;
	}

	
	
	int morphTo(double [] buffer, int at, double f0, double msDuration, Target endTarget) {
		int samples = this.setTarget(msDuration, endTarget.f1, endTarget.f2, endTarget.f3);
		setFrequency(f0);
		
		for (int i = 0; i < samples; i++) {
			buffer[at + i] += nextSample();
		}
		
		return at + samples;
	}
	
	void startAt(Target target) {
		startAt(target.f1, target.f2, target.f3);
	}

	
	void startAt(double f1, double f2, double f3) {
		this.f1 = f1;
		this.f2 = f2;
		this.f3 = f3;
		
		angle1 = angle2 = angle3 = 0;
		
		at = 0;
	}
	
	/**
	 * Each step is the gap to the target divided by the sample count, so after that many
	 * nextSample calls the formant lands on the target. For example, gliding from 500 to 700 over
	 * 100 samples gives a step of 2 per sample.
	 */
	int setTarget(double duration, double f1, double f2, double f3) {
		angle1 = angle2 = angle3 = 0;
		at = 0;
		
		int totalSamples = Util.msToSamples(duration);
		step1 = (f1 - this.f1 / scale) / totalSamples;
		step2 = (f2 - this.f2 / scale) / totalSamples;
		step3 = (f3 - this.f3 / scale) / totalSamples;
		
		// a zero formant on either end switches that formant off
		if ((f1 == 0) || (this.f1 == 0)) {
			step1 = 0;
			this.f1 = 0;
		}
		
		if ((f2 == 0) || (this.f2 == 0)) {
			step2 = 0;
			this.f2 = 0;
		}
		
		if ((f3 == 0) || (this.f3 == 0)) {
			step3 = 0;
			this.f3 = 0;
		}
		
		return totalSamples;
	}
	
	
	void setFrequency(double f0) {
		this.f0 = f0;

		// The cast truncates the period. For example, at a rate of 44100 and an f0 of 220 the
		// period is 200 samples.
		glottalPulseWidth = (int) (Util.SAMPLE_RATE / f0);
		pulseStep = 1.0 / glottalPulseWidth;
	}
	
	double nextSample() {
		f1 += step1;
		f2 += step2;
		f3 += step3;
		
		pulseHeight -= pulseStep;
		
		angle0 += (f0 * TWO_PI / Util.SAMPLE_RATE);
		
		angle1 += (f1 * TWO_PI / Util.SAMPLE_RATE);
		angle2 += (f2 * TWO_PI / Util.SAMPLE_RATE);
		angle3 += (f3 * TWO_PI / Util.SAMPLE_RATE);
		
		at++;
		
		// start of a new glottal pulse, with a randomly drifting period
		if (at >= glottalPulseWidth + jitter) {
			angle1 = angle2 = angle3 = 0;
			at = 0;

			pulseHeight = 1.0;
			
			double jitterAdd = (Math.random() - 0.5) * 2.0;
			// Reversing any step that would push jitter past 4 keeps the period within 4 samples
			// of its nominal width.
			if (Math.abs(jitter + jitterAdd) > 4.0) jitterAdd *= -1;
			jitter += jitterAdd; 			
		}
		
		double amplitude = 0.0;
		
		if (f1 != 0) amplitude += Math.sin(angle1);
		if (f2 != 0) amplitude += (Math.sin(angle2) * 0.5);
		if (f3 != 0) amplitude += (rect(angle3) * 0.3);
		
		if (at < (glottalPulseWidth / 2)) amplitude += (Math.random() - 0.5) * 0.05;
		
		return amplitude;
	}
	
	double rect(double radians) {
		if (radians < Math.PI) return 1.0;
		return -1.0;
	}
	
}
