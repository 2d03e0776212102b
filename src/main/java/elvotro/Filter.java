/*
 * Second-order IIR (biquad) filter; set turns type, centerFrequency and bandwidth into
 * coefficients for a fixed 44100 Hz rate, and filter processes one sample per call.
 */
package elvotro;

class Filter {
	static final double SAMPLE_RATE = 44100;
	double a1;
	double a2;
	double b0;
	double b1;
	double b2;
	/**
	 * Holds the previous input, the input before that, the previous output and the output before
	 * that, in that order.
	 */
	double z[];
	int type;
	double centerFrequency;
	double bandwidth;
	boolean inactive;
	
	static final int BANDPASS = 0;
	static final int HIGHPASS = 1;
	static final int LOWPASS = 2;
	
	Filter(int type, double centerFrequency, double bandwidth) {
		this.type = type;
		this.centerFrequency = centerFrequency;
		this.bandwidth = bandwidth;
		z = new double[4];
		
		set();
	}
	
	/**
	 * Must be called again after changing type, centerFrequency or bandwidth; filter reads only
	 * the coefficients.
	 */
	void set() {
		// Zero bandwidth makes filter return 0 for every input and skips the division by zero in
		// q.
		if(bandwidth == 0) {
			inactive = true;
			return;
		} else {
			inactive = false;
		}
		
		// biquad coefficients via the bilinear transform
		double q = centerFrequency / bandwidth;
		// Prewarped frequency term; for example, 1000 Hz with 100 Hz bandwidth gives q = 10.
		double k = Math.tan(Math.PI * centerFrequency / SAMPLE_RATE);
		double norm = 1 / (k*k + k/q + 1);
		
		switch(type) {
			case BANDPASS:
				b0 = k / q * norm;
				b1 = 0.0;
				b2 = -b0;
				a1 = 2.0 * (k*k - 1) * norm;
				a2 = (k*k - k/q + 1) * norm;
				break;
			case HIGHPASS:
				b0 = norm;
				b1 = -2 * b0;
				b2 = b0;
				a1 = 2.0 * (k*k - 1) * norm;
				a2 = (k*k - k/q + 1) * norm;
				break;
			case LOWPASS:
				b0 = k * k * norm;
				b1 = 2 * b0;
				b2 = b0;
				a1 = 2 * (k*k - 1.0) * norm;
				a2 = (k*k - k / q + 1.0) * norm;
				break;
		}
	}
	
	double filter(double input) {
		if(inactive) {
			return 0;
		}
		
		double out = input * b0 + z[0] * b1 + z[1] * b2 - z[2] * a1 - z[3] * a2;
		// A NaN or infinite result becomes 0 and is stored in the history, so the feedback
		// restarts from zero.
		if(Double.isNaN(out)) {
			out = 0;
		}
		
		if(Double.isInfinite(out)) {
			out = 0;
		}
		
		// Shift outputs before inputs so each slot moves back one sample.
		z[3] = z[2];
		z[2] = out;
		z[1] = z[0];
		z[0] = input;
		
		return out;
	}
}
