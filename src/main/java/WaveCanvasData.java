/**
 * A bare holder for a sample buffer with no behaviour of its own.
 */
public class WaveCanvasData {
	public  double[] buffer; 	// The original sampled data at a sample rate of 44100hz
	
}
