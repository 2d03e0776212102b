/*
 * Re-spaces the pitch periods of data/doo.wav by overlap-adding Hann-windowed grains, then writes
 * the first framesRead samples to data/psola.wav at the input sample rate. Each pass finds the
 * next period with autocorrelate and places two-period grains, spaced by shift, until the output
 * catches up with the match in the input. It then moves the input position to the match. The
 * result is scaled by 0.8 and run through a SimpleFilter before writing.
 */
import java.io.File;

import com.github.psambit9791.wavfile.WavFile;

public class TestPSOLA {
    public static void main(String[] args) throws Exception {
        WavFile inFile = null;
        int numChannels = 1;
        inFile = WavFile.openWavFile(new File("data/doo.wav"));

        String outFileName = "data/psola.wav";
        
        double shift = Note.PITCH_TABLE[0] / Note.PITCH_TABLE[13];
        
        // The 1000 extra zero samples equal the autocorrelation window, so searches near the end
        // read padding; autocorrelate still returns -2 once inAt exceeds framesRead - 440, which
        // ends the loop.
        double[] inBuffer = new double[(int)inFile.getNumFrames() + 1000];
        int framesRead = inFile.readFrames(inBuffer, (int)inFile.getNumFrames());
        inFile.close();
        
        double[] outBuffer = new double[framesRead * 3];
        
        int inAt = 0, outAt = 0;
        int matchAt = 0;
        int wide = 0;
        while (inAt < framesRead) {
            System.out.println("inAt = "+inAt);
            matchAt = autocorrelate(inBuffer, inAt, 1000, 350, 440);
            if(matchAt == -2) break;
            // A found match lies at least 350 samples ahead, so only this fallback gives wide =
            // 100 and takes the else branch, which copies 100 samples without a window.
            if(matchAt == -1) matchAt = inAt + 100;
            wide = matchAt - inAt;
            System.out.println("Wide:"+wide);
            if(wide > 100) {
                wide *= 2;
                while(outAt < matchAt) {
                    for(int i = 0; i < wide; i++) {
                        outBuffer[outAt + i] += inBuffer[inAt + i] * hanning(i, wide);
                    }
                    // The compound assignment converts outAt + wide * shift back to int, dropping
                    // any fraction.
                    outAt += wide * shift;
                }
            } else {
                for(int i = 0; i < wide; i++) {
                    outBuffer[outAt + i] += inBuffer[inAt + i];
                }
                
                outAt += wide;
                
            }
            inAt = matchAt;
        }
        
        for (int i = 0; i < framesRead; i++) {
            outBuffer[i] *= 0.8;
        }
        
        double pass = 0.25;
        SimpleFilter lowPass = new SimpleFilter(pass, 0.0, 0.0, 1.0 - pass, 0.0);
        outBuffer = lowPass.filter(outBuffer);
        
        WavFile outFile = WavFile.newWavFile(new File(outFileName), numChannels,
                framesRead, 16, inFile.getSampleRate());
        outFile.writeFrames(outBuffer, framesRead);
        outFile.close();
        
        System.out.println("Done!");
    }
    /**
     * Gain is 0 at i = 0 and at i = width - 1, and 1 at the centre; with width 701, i = 350 gives
     * 1.
     */
    private final static double hanning(final int i, final int width) {
        // cos(2 PI i / (N - 1))
        return -0.5 * Math.cos(2.0d * Math.PI * i / (width - 1.0d)) + .5;
    }

    /**
     * Correlates the windowSize samples at bufferAt with the samples starting minWidth to maxWidth
     * - 1 further on. It returns the buffer index of the largest sum, not the lag, keeping the
     * earlier index on ties. It returns -2 when the window plus maxWidth would pass the buffer
     * end, and -1 when no sum reaches 1.0.
     */
    public static int autocorrelate(final double[] buffer, final int bufferAt, final int windowSize, final int minWidth, final int maxWidth) {
        if (bufferAt + windowSize + maxWidth > buffer.length) {
            return -2;
        }
        double maximum = -1.0;
        int maximumAt = -1;

        for (int windowAt = bufferAt + minWidth; windowAt < bufferAt + maxWidth; windowAt++) {
            double sum = 0.0;
            for (int j = 0; j < windowSize; j++) {
                sum += buffer[bufferAt + j] * buffer[windowAt + j];
            }
            if (sum > maximum) {
                maximum = sum;
                maximumAt = windowAt;
            }
        }
        if (maximum < 1.0) {
            return -1;
        }

        System.out.println("Found a match at " + maximumAt);
        return maximumAt;
    }
    /**
     * Traced: 220 Hz gives 57.01 and 440 Hz gives 69.01.
     */
    public final static double frequencyToMidi(final float frequency) {
        // 12 * log(f / 220) / log 2 + 57
        return (12.0 * Math.log(frequency / 220.0) / Math.log(2.0) + 57.01);
    }

    /**
     * Inverse mapping: 69 gives 440 Hz and 57 gives 220 Hz.
     */
    public final static double midiToFrequency(final double pitch) {
        return 440.0 * Math.pow(2.0d, (pitch - 69.0) / 12.0);
    }
}
