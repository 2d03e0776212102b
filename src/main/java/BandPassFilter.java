/**
 * Simple bandpass filter (2-order biquadratic)
 */
public class BandPassFilter {
    // variables used in calculations
    public double a0, a1, a2, b0, b1, b2;
    // previous values: x[n-1], x[n-2], y[n-1], y[n-2]
    public double[] z = new double[4];
    boolean off; // Q was set to 0, so the filter outputs silence

    /**
     * Create filter.
     * @param Fc Center frequency
     */
    BandPassFilter(double Fc, double Q) {
	set(Fc, Q);
    }
    
    /**
     * Set new frequency and Q
     * @param fc Center frequency
     * @param Q Q (frequency / bandwidth). Set to 0.0 to turn the filter off (it then outputs silence).
     */
    void set(double fc, double Q) {
	// Returns before any division by Q, keeping the old coefficients and history for when the
	// filter is turned back on.
	if(Q == 0) {
	    off = true;
	    return;
	}
	off = false;
	// Bilinear prewarp of the center frequency, assuming a 44100 Hz sample rate; for example fc
	// 441 gives W = tan(0.01 pi).
	double W = Math.tan(Math.PI * fc/Util.SAMPLE_RATE);
	double N = 1 / (W * W + W / Q + 1);
	b0 = N * W / Q;
	b1 = 0;
	b2 = -b0;
	a1 = 2 * N * (W * W - 1);
	a2 = N * (W * W - W / Q + 1);
    }

    /**
     * Filter an audio sample
     */
    double filter(double sample) {
	if(off) return 0; 
	double out = sample * b0 + z[0] * b1 + z[1] * b2 - z[2] * a1 - z[3] * a2;
	// move history one step back
	z[3] = z[2];
	z[2] = out;
	z[1] = z[0];
	z[0] = sample;
	return out;
    }
}
