public class FrequencyGenerator {
    double frequency; // frequency in Hz
    double theta; // "phase"
    double delta; // theta increase for each step
    int waveType; // type of wave to generate
    int width; // length of one period in samples
    int step; // current sample number
    double t1; // start of glottal fade in, in samples
    double t2; // start of glottal fade out, in samples
    double t; // end of glottal wave, in samples
    
    final static int WAVE_SIN = 0;
    final static int WAVE_RECT = 1;
    final static int WAVE_SAW = 2;
    final static int WAVE_HALF_COS = 3;
    final static int WAVE_GLOTTAL = 4;
    final static int WAVE_GLOTTAL2 = 5;
    
    final static double TWO_PI = Math.PI * 2;
    final static double HALF_PI = Math.PI / 2;
    
    /**
     * Create a sample generator
     * @param frequency Note frequency in Hz
     **/
    FrequencyGenerator(double frequency) {
	waveType = WAVE_SIN;
	setFrequency(frequency);
    }
    
    /**
     * Set new frequency, will be used begining in next sample
     */
    void setFrequency(double frequency) {
	this.frequency = frequency;
	// Phase is kept as a fraction of a cycle in [0,1); for example, 441 Hz gives 0.01 per sample,
	// or 100 samples per period.
	delta = frequency / Util.SAMPLE_RATE;
	width = (int)(Util.SAMPLE_RATE / frequency); // samples per period
	t = width; // default, full glottal wave
	// Integer division happens before the value is stored; for width 100: t1 = 25, t2 = 75, t =
	// 100.
	t1 = width / 4; // begining of glottal fade in
	t2 = 3 * width / 4; // begining of glottal fade out
    }
    
    /**
     * Reset current position ("phase")
     */
    void setPhase(double theta) {
	this.theta = theta;
    }

    /**
     * Advance one sample and return it
     */
    double nextSample() {
	theta += delta;
	// Wraps the phase back into [0,1) for positive delta.
	theta %= 1.0;
	step++;
	return getSample();
    }
    
    double getSample() {
	switch(waveType) {
	    // sine
	    case WAVE_SIN:
		return Math.sin(TWO_PI * theta);
	    // rect
	    case WAVE_RECT:
		return (theta < 0.5) ? 1 : -1;
	    // saw    
	    case WAVE_SAW:
		return theta * 2.0 - 1.0;
	    // half cos
	    case WAVE_HALF_COS:
		// Rises from 0 at theta 0 to 1 as theta nears 1, a quarter cosine.
		return Math.cos(Math.PI * ((theta/2) - 0.5));
	    // glottal source
	    case WAVE_GLOTTAL:
		// The glottal shapes follow the step count, not theta, so setPhase does not move them.
		double at = step % width;
		// Zero until t1, a sin^2 rise to 1 at t2, then a cosine fall to 0 at t.
		if(at < t1) return 0;
		if(at < t2) {
		    double sin = Math.sin(HALF_PI * ((at - t1) / (t2 - t1)));
		    return sin * sin;
		}
		return Math.cos(HALF_PI * ((at - t2) / (t - t2)));
	    // another glottal source
	    case WAVE_GLOTTAL2:
		double at2 = step % width;
		if(at2 < t1) return -0.5;
		if(at2 < t2) {
		    double s = Math.sin(Math.PI * ((at2 - t1) / (t2 - t1)));
		    return 100 * s * s;
		}
		return -HALF_PI * (t - t2) * Math.sin(HALF_PI * (at2 - t2) / (t - t2));
	    default:
		// Any unknown waveType gives a constant -1.
		return -1; 
	}
    }
}
