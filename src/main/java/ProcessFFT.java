/**
 * Holds fields for frame-based spectral processing: sample rate, frame size, oversampling and step
 * size, a per-bin frequency spacing, a pitch-shift factor, a window array and an fftData array. It
 * also has paired analysis and synthesis arrays for frequency and magnitude, running phase arrays
 * and a SpectralEnvelope. The constructor takes the sample rate as an int, while the field is a
 * float. The analysis, synthesis and one of the pitch-shift methods take a sample buffer and a
 * start position.
 */
public class ProcessFFT {

	double[] fftData;

	private double[] gLastPhase;
	private double[] gSumPhase;
	double[] gAnaFreq;
	double[] gAnaMagn;
	double[] gSynFreq;
	double[] gSynMagn;
	private double[] hanningWindow;



	float sampleRate;
	int frameSize;
	double pitchShift;
	SpectralEnvelope spectralEnvelope;

    int frameSize2;
    int oversampling;
    int stepSize;
    double freqPerBin;
    double expct;

	public ProcessFFT(int sr){
		throw new Error("Unresolved compilation problems: \n\tThe declared package \"formantEditor\" does not match the expected package \"\"\n\ttarget cannot be resolved to a variable\n");
	}

	private double hanning(int i) {
		throw new Error("Unresolved compilation problem: \n");
	}

    public void noHanningWindow() {
        throw new Error("Unresolved compilation problem: \n");
    }

    private void recalcValues() {
        throw new Error("Unresolved compilation problem: \n");
    }

	public void analyze(double[] buffer, int pos) throws Exception {
		throw new Error("Unresolved compilation problem: \n");
	}

	public void pitchShift() {
		throw new Error("Unresolved compilation problem: \n");
	}

    public void pitchShiftAltWithFormantPreservation(double buffer[], int pos) throws Exception {
        throw new Error("Unresolved compilation problem: \n\ttarget cannot be resolved to a variable\n");
    }

    public void pitchShiftWithFormantPreservation(SpectralEnvelope newEnvelope) {
        throw new Error("Unresolved compilation problem: \n");
    }

	public void pitchShiftWithFormantPreservation() {
		throw new Error("Unresolved compilation problem: \n");
	}

    public void buildEnvelope(int generateMS) {
        throw new Error("Unresolved compilation problem: \n");
    }

	public void pitchShiftWithFormantPreservation_OLD() {
		throw new Error("Unresolved compilation problem: \n");
	}

	public void synthesize(double[] buffer, int pos, double rate) {
		throw new Error("Unresolved compilation problem: \n");
	}

  static final double smbAtan2(double x, double y){
    throw new Error("Unresolved compilation problem: \n");
  }
}
