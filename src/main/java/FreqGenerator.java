import java.util.ArrayList;

import elvotro.Point2D;

public class FreqGenerator {
    
    static final int SAMPLE_RATE = 44100;
    static final double NORMALIZE = 32768.0;
    ArrayList<Point2D> contour = new ArrayList<Point2D>();
    
    /** 
     * @param frequency Note frequency in Hz
     * @return radians/sample needed for given frequency
     **/
    private static double radiansPerSample(double frequency) {
        // For example, 441 Hz gives 2 pi * 441 / 44100 = 0.02 pi radians per sample.
        return 2.0 * Math.PI * frequency / SAMPLE_RATE;
    }
    
    /** Generates sine wave audio buffer using the given frequency input
     *  buffer. Samples with zero frequency reset the phase and are left untouched.
     * @param freqIn - Input buffer containing sample frequencies
     * @param audioOut - Output buffer to contain the generated audio
     **/
    public static void synthesize(double[] freqIn, double[] audioOut) {
        // Phase is accumulated, not recomputed, so frequency changes between samples do not make
        // jumps in the wave.
        double currentRadians = 0;
        for (int i = 0; i < freqIn.length; i++) {
            double currentFrequency = freqIn[i];
            if (currentFrequency == 0) {
                // The next voiced sample starts one step past phase zero; audioOut[i] keeps its
                // earlier value here.
                currentRadians = 0;
            } else {
            currentRadians += radiansPerSample(freqIn[i]);
            audioOut[i] = Math.sin(currentRadians);
            }
        }
    }
}
