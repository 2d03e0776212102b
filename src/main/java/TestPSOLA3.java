/*
 * Reads a wave file and estimates its pitch period by averaging autocorrelation distances over
 * 256-sample blocks. It then steps through the input one period at a time, measuring each period
 * with Util.autocorrelate and overlap-adding Hanning-windowed grains two periods long at markers
 * spaced by the period times PITCH_TABLE[0]/PITCH_TABLE[3]. Input is copied raw until a period
 * within 5% of the estimate is found; after that, a mismatched period reuses the last good width.
 * The output is halved and written.
 */
import com.github.psambit9791.wavfile.WavFile;

public class TestPSOLA3 {
	static final double MINIMA_THRESHOLD = -.005;
	public static void main(String[] args) throws Exception {
	    WavFile inFile = null;

		String inFileName = "data/aah.wav";
		String outFileName = "data/psola_AUTOCORRELATE.wav";
		
		double shift = Note.PITCH_TABLE[0] / Note.PITCH_TABLE[13];

		boolean latched = false;
		
		double[] inBuffer = Util.readWave(inFileName);

		double[] outBuffer = new double[inBuffer.length];

		int estimate = estimatePitch(inBuffer, 256);
		System.out.println("Estimated pitch = " + estimate);
		
		// With an estimate of 200, the window is 240 samples and the allowed error is 10.
		int window = (int) (estimate * 1.2);
		int allowedError = (int) (estimate * .05);

		int markerAt = 0;
		int markerStep = (int) (estimate * 1 * Note.PITCH_TABLE[0] / Note.PITCH_TABLE[3]);
		int lastWide = 0;
		int wide;
		double error;
		
		for (int at = 0; at < inBuffer.length;) {

			int matchAt = Util.autocorrelate(inBuffer, at, window, 200, window);
			wide = matchAt - at;
			error = Math.abs(wide - estimate);
			System.out.println("Error is " + error + ", allowed error is " + allowedError);
			if (error < allowedError) {
				latched = true;
				lastWide = wide;
			} else if (!latched) {
				// Until a width matches, one estimated period (at least one sample, so an estimate
				// of 0 still moves on) is copied raw per pass and no grains are placed.
				for (int i = 0; i < Math.max(estimate, 1) && markerAt < outBuffer.length && at < inBuffer.length; i++)
					outBuffer[markerAt++] += inBuffer[at++];
				System.out.println("Resetting to " + markerAt);
				wide = 0;
			} else {
				wide = lastWide;
			}
			
			if (wide > 0) {
				// Grains are placed until the output marker reaches the input position, and then
				// the input moves on by one period.
				for (;markerAt < at; markerAt += markerStep)
					placeAtMarker(inBuffer, outBuffer, at, wide * 2, markerAt);
				
				at += wide;
			}
		}
		
		// Normalize
		for (int i = 0; i < outBuffer.length; i++)
			outBuffer[i] /= 2;
		
		Util.writeWaveFile(outFileName, outBuffer);
		
		System.out.println("Estimated pitch = " + estimate);
		System.out.println("Done!");
	}

	/**
	 * The grain is read centered on the largest positive sample in the first wide samples. It is
	 * written starting half a grain after the marker: with wide 400, peak 1100 and marker 1000, it
	 * reads 900..1299 into 1200..1599.
	 */
	static void placeAtMarker(double[] inBuffer, double[] outBuffer, int waveStart, int wide, int markerAt) {
		int maxAt = waveStart;
		double max = Double.MIN_VALUE;
		int end = Math.min(inBuffer.length, waveStart + wide);
		for (int i = waveStart; i < end; i++) {
			if (inBuffer[i] > max) {
				max = inBuffer[i];
				maxAt = i;
			}
		}
		
		int readIndex = maxAt - wide / 2;
		int writeIndex = markerAt + wide / 2;

		for (int i = 0; i < wide; i++) {
			if (readIndex < 0 || writeIndex < 0) {
				readIndex++;
				writeIndex++;
			}
			else if (readIndex >= inBuffer.length || writeIndex >= outBuffer.length)
				break;
			else
				outBuffer[writeIndex++] += inBuffer[readIndex++] * hanning(i, wide);
		}
	}
	
    /**
     * Hann window that is 0 at i=0 and i=wide-1 and 1 at the center: for wide 5, i=2 gives
     * -0.5*cos(pi)+0.5 = 1.
     */
    private static double hanning(int i, int wide) {
        return -0.5 * Math.cos(2 * Math.PI * (i) / (wide - 1.0)) + 0.5;
    }
	
	
	/**
	 * Blocks whose match index is not positive are skipped. The mean distance of the others is
	 * truncated to whole samples.
	 */
	static int estimatePitch(double[] buffer, int sampleInterval) {
		int matches = 0;
		double sum = 0;
		for (int at = 0; at + sampleInterval < buffer.length; at += sampleInterval) {
			int matchAt = Util.autocorrelate(buffer, at, sampleInterval, 200, sampleInterval);
			if (matchAt > 0) {
				int width = matchAt - at;
				sum += width;
				matches++;
			}
		}
		
		return (int) (sum / matches);
	}
}
