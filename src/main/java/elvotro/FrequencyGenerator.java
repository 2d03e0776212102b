/*
 * Produces one sample of a periodic source wave per nextSample call. The phase theta advances by
 * delta and wraps at 2π, while a separate counter, step, drives the glottal shapes through step %
 * width. setFrequency is the only place that recomputes delta, width, t, t1 and t2. The shape is
 * chosen by waveType, which the constructor sets to sine, and an unknown waveType yields -1.
 */
package elvotro;

import melnevan.Util;

public class FrequencyGenerator {
	/**
	 * This class generates a periodic source wave at a given frequency
	 */
    double frequency;
    double theta;
    double delta;
    int waveType = WAVE_SIN;
    int width;
    int step;
    boolean closed = false;
    double t1, t2, t;
    
    static final int WAVE_SIN = 0;
    static final int WAVE_RECT = 1;
    static final int WAVE_SAW = 2;
    static final int WAVE_HALF_COS = 3;
    static final int WAVE_GLOTTAL = 4;
    static final int WAVE_GLOTTAL_SAW = 5;
    static final int WAVE_GLOTTAL2 = 6;
    
    static final double TWO_PI = 2 * Math.PI;
    static final double HALF_PI = Math.PI / 2;
    
	FrequencyGenerator(double frequency) {
		setFrequency(frequency);
		waveType = WAVE_SIN;
	}
	
	void setFrequency(double frequency) {
        this.frequency = frequency;
        delta = TWO_PI * frequency / Util.SAMPLE_RATE;
        // Samples per period, truncated. At a rate of 44100, 441 Hz gives width 100, t1 25 and t2
        // 75.
        width = (int)(Util.SAMPLE_RATE / frequency);
        
        t = width;
        t1 = width/4;
        t2 = t - t1;
	}
	
	void setPhase(double theta) {
		this.theta = theta;
	}
	
	double nextSample() {
		theta += delta;
		// A single subtraction keeps theta within one cycle while delta is at most 2π.
		// DirectFormants detects each period start from this drop.
		if(theta > TWO_PI) theta -= TWO_PI;
		// step is never reset, so after a frequency change the glottal shapes resume from step %
		// the new width.
		step++;
		
		return getSample();
	}
	
	double getSample() {
        switch (waveType) {
        case WAVE_SIN:
        	return Math.sin(theta);
        case WAVE_RECT:
        	if(theta < Math.PI) {
        		return 1.0;
        	} else {
        		return -1.0;
        	}
        case WAVE_SAW:
        	// Ramps from just above -1 up to 0 over each cycle.
        	return theta / TWO_PI - 1;
        case WAVE_GLOTTAL:
        	// pulse followed by cosine
        	int narrow = (int)(Util.SAMPLE_RATE / frequency);
        	// 3 * width / 4 uses integer division before the result becomes a double.
        	double wide = 3 * width / 4;
        	
        	double stepFiltered = step  % width;
        	if(stepFiltered < wide) {
	        	closed = false;
	        	double depth = Math.sin(HALF_PI * (stepFiltered/(wide)));
	        	return depth * depth;
        	} else {
	        	closed = true;
	        	double normalized = (stepFiltered - wide) / (wide - narrow);
	        	
	        	return Math.cos(HALF_PI * normalized);
        	}
        case WAVE_GLOTTAL_SAW:
        	// Rosenberg C saw with closed returns
        	double sample = 0;
        	// Example with width 100: centerTime is 75. The output rises as (s/75)² to 1 at s =
        	// 75. It then falls as 1 minus the square of (s - 75)/(-25), reaching 0.0784 at s =
        	// 99.
        	double centerTime = 3 * width / 4;
        	stepFiltered = step  % width;
        	if(stepFiltered < centerTime) {
	        	sample = stepFiltered / centerTime;
	        	return sample * sample;
        	} else {
	        	closed = true;
	        	sample = (stepFiltered - centerTime) / (centerTime - width);
	        	return 1 - sample * sample;
        	}
        case WAVE_GLOTTAL2:
        	// LF model
        	
        	stepFiltered = step  % width;
        	// Example with width 100: the output holds -0.5 for s < 25. It peaks at 100 when s =
        	// 50. From s = 75 on, it falls from 0 toward about -39.
        	if(stepFiltered < t1) {
        		return -0.5;
	        } else if(stepFiltered < t2) {
	        	// sin goes between (0, 1, 0) 
	        	double part = (stepFiltered - t1)/(t2 - t1);
	        	double depth = Math.sin(Math.PI * part);
	        	return 100 * depth * depth;
	        } else {
	        	// return phase
	        	return -HALF_PI * (t - t2) * Math.sin(HALF_PI * (stepFiltered - t2)/(t - t2));
	        }
        // Matches waveType 1004, a value with no named constant.
        case WAVE_GLOTTAL+1000:
        	// pulse followed by cosine
        	
        	stepFiltered = step  % width;
        	if(stepFiltered < t1) {
	        	return 0;
        	} else if(stepFiltered < t2) {
	        	double depth = Math.sin(HALF_PI * ((stepFiltered-t1)/(t2-t1)));
	        	return depth * depth;
        	} else {
	        	double normalized = ((stepFiltered - t2) / (t - t2));
	        	
	        	return Math.cos(HALF_PI * normalized);
        	}
        default:
        	return -1.0;
        }		
	}
}
