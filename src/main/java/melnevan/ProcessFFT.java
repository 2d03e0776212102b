package melnevan;

import java.util.Arrays;

/**
 * Phase-vocoder analysis and synthesis of one frame: per bin, a magnitude and a true frequency.
 */
public class ProcessFFT {

	double[] fftData;
	private double gLastPhase[];
	private double gSumPhase[];
	public double gAnaFreq[];
	public double gAnaMagn[];
	public double gSynFreq[];
	public double gSynMagn[];

	private double[] hanningWindow;

	/**
	 * These initial values assume frameSize 1024; the constructor recomputes them through
	 * recalcValues.
	 */
	public float sampleRate = Util.SAMPLE_RATE;
	public int frameSize = 1024;
	public int frameSize2 = frameSize / 2;
	int oversampling = 32;
	public int stepSize = frameSize / oversampling;
	double freqPerBin = (double) sampleRate / frameSize;
	/**
	 * Expected phase advance per bin per hop. With frameSize 4096 and oversampling 32, stepSize is
	 * 128 and expct is 2π/32.
	 */
	double expct = 2 * Math.PI * stepSize / frameSize;
	/**
	 * Frequency factor that pitchShift applies, 2.0 for an octave up.
	 */
	public double pitchShift = 1;

	public ProcessFFT(int frameSize) {

		this.frameSize = frameSize;

		recalcValues();

		// Real and imaginary parts are interleaved, hence 2 * frameSize.
		fftData = new double[2 * frameSize];
		// Phase state is only kept for bins 0 to frameSize/2 and carries over between calls.
		gLastPhase = new double[frameSize / 2 + 1];
		gSumPhase = new double[frameSize / 2 + 1];
		gAnaFreq = new double[frameSize];
		gAnaMagn = new double[frameSize];
		gSynFreq = new double[frameSize];
		gSynMagn = new double[frameSize];

		hanningWindow = new double[frameSize];

		for (int i = 0; i < frameSize; i++) {
			hanningWindow[i] = hanning(i);
		}

	}

	private double hanning(int i) {
		return -.5 * Math.cos(2. * Math.PI * i / frameSize) + .5;
	}

	public void noHanningWindow() {

		for (int i = 0; i < hanningWindow.length; i++) {
			hanningWindow[i] = 1;
		}

	}

	private void recalcValues() {

		frameSize2 = frameSize / 2;
		stepSize = frameSize / oversampling;
		freqPerBin = (double) sampleRate / frameSize;
		expct = 2. * Math.PI * stepSize / frameSize;

	}

	public void analyze(double[] inBuffer, int offset) throws Exception {

		// stepSize drops below 1 when frameSize < oversampling.
		if (stepSize < 1) {
			System.err.println("Step size < 1, resetting to 1");
			stepSize = 1;
		}

		int i;
		double magn, phase, tmp, window, real, imag;
		int qpd;

		/* ***************** ANALYSIS ******************* */
		/* do frame */

		Arrays.fill(fftData, 0);

		// Reads past the end of the input stay zero, because fftData was cleared first.
		for (i = 0; i < frameSize && i + offset < inBuffer.length; i++) {

			window = hanningWindow[i];

			fftData[2 * i] = inBuffer[i + offset] * window;

		}

		FFT.smbFft(fftData, frameSize, -1);

		for (i = 0; i <= frameSize2; i++) {

			/* de-interlace FFT buffer */
			real = fftData[2 * i];
			imag = fftData[2 * i + 1];

			/* compute magnitude and phase */
			magn = 2. * Math.sqrt(real * real + imag * imag);
			phase = Math.atan2(imag, real);

			/* compute phase difference */
			tmp = phase - gLastPhase[i];
			gLastPhase[i] = (float) phase;

			/* subtract expected phase difference */
			tmp -= i * expct;

			/* map delta phase into +/- Pi interval */
			qpd = (int) (tmp / Math.PI);
			// Rounds qpd away from zero to an even number, so tmp ends in ±π. Example: tmp = 3.5π
			// gives qpd 3 then 4, so tmp becomes -0.5π. For -3.5π, qpd -3 becomes -4 and tmp
			// becomes +0.5π.
			if (qpd >= 0) {
				qpd += qpd & 1;
			} else {
				qpd -= qpd & 1;
			}
			tmp -= Math.PI * qpd;

			/* get deviation from bin frequency from the +/- Pi interval */
			tmp = oversampling * tmp / (2. * Math.PI);

			/* compute the k-th partials' true frequency */
			tmp = i * freqPerBin + tmp * freqPerBin;

			/* store magnitude and true frequency in analysis arrays */
			gAnaMagn[i] = (float) magn;
			gAnaFreq[i] = (float) tmp;

		}

	}

	/**
	 * Moves each analysed bin k to bin k * pitchShift of the synthesis arrays, its frequency
	 * multiplied by pitchShift; bins that would land past frameSize2 are dropped.
	 */
	public void pitchShift() {

		Arrays.fill(gSynMagn, 0);
		Arrays.fill(gSynFreq, 0);

		for (int k = 0; k <= frameSize2; k++) {
			int index = (int) (k * pitchShift);
			if (index <= frameSize2) {
				gSynMagn[index] += gAnaMagn[k];
				gSynFreq[index] = gAnaFreq[k] * pitchShift;
			}
		}

	}

	// ******************** SYNTHESIS **************************************
	public void synthesize(double[] outBuffer, int offset, double gain) {

		for (int i = 0; i <= frameSize2; i++) {

			/* get magnitude and true frequency from synthesis arrays */
			double magn = gSynMagn[i];
			double tmp = gSynFreq[i];

			/* subtract bin mid frequency */
			tmp -= i * freqPerBin;

			/* get bin deviation from freq deviation */
			tmp /= freqPerBin;

			/* take oversampling into account */
			tmp = 2. * Math.PI * tmp / oversampling;

			/* add the overlap phase advance back in */
			tmp += i * expct;

			/* accumulate delta phase to get bin phase */
			gSumPhase[i] += tmp;
			double phase = gSumPhase[i];

			fftData[2 * i] = (float) (magn * Math.cos(phase));
			fftData[2 * i + 1] = (float) (magn * Math.sin(phase));

		}

		/* zero negative frequencies */
		for (int i = frameSize + 2; i < 2 * frameSize; i++) {
			fftData[i] = 0;
		}

		/* do inverse transform */
		FFT.smbFft(fftData, frameSize, 1);

		/* do windowing and add to output accumulator */
		double normalize = 1. / (frameSize2 * oversampling);
		for (int i = 0; i < frameSize && i + offset < outBuffer.length; i++) {

			double window = hanningWindow[i];
			outBuffer[i + offset] += gain * window * fftData[2 * i] * normalize;

		}

	}

	/**
	 * x goes to Math.atan2 as its first argument. x == 0 gives 0; y == 0 gives ±π/2 by the sign of
	 * x.
	 */
	static final double smbAtan2(double x, double y) {
		double signx;

		if (x > 0) {
			signx = +1.;
		} else {
			signx = -1.;
		}

		if (x == 0.) {
			return 0.;
		}
		if (y == 0.) {
			return signx * Math.PI / 2.;
		}

		return Math.atan2(x, y);
	}

}
