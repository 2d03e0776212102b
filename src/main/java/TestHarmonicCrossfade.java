/*
 * Morphs one recording into another in the frequency domain and writes two seconds of the result
 * to data/crossfade2.wav. Both inputs are read whole and divided by 32768. srcPitchShift then
 * steps through output positions: before the crossfade it analyzes the source, after it the
 * destination, and inside it the source at the current position, while dstPitchShift analyzes one
 * destination frame at endCrossfade. interpolate writes the weighted blend into srcPitchShift's
 * synthesis arrays, synthesize renders that frame into outBuffer, and the output is multiplied by
 * 32768 before writing.
 */
import java.io.File;
import java.io.IOException;

import com.github.psambit9791.wavfile.WavFile;
import com.github.psambit9791.wavfile.WavFileException;

import melnevan.ProcessFFT;

public class TestHarmonicCrossfade {
    public static void main(String[] args) throws Exception {
        String inFileName = "data/are.wav";
        String outFileName = "data/shifted.wav";
        WavFile inFile = null;
        WavFile outFile = null;
        int numChannels = 1;
        int sampleRate = Util.SAMPLE_RATE;
        int outFrameCount = sampleRate * 2;
        final double[] outBuffer = new double[outFrameCount];
        
        double[] srcBuffer = getWavData("data/moom.wav");
        double[] dstBuffer = getWavData("data/dood.wav");
        
        normalizeWavData(srcBuffer);
        normalizeWavData(dstBuffer);
        // At 44100 Hz the blend runs from sample 8820 to 30870, a span of 22050 samples.
        int startCrossfade = (int) (sampleRate * 0.2);
        int lengthCrossfade = (int) (sampleRate * 0.5);
        int endCrossfade = startCrossfade + lengthCrossfade;
        
        int FFT_SIZE = 128;
        
        ProcessFFT srcPitchShift = new ProcessFFT(FFT_SIZE*2);
        ProcessFFT dstPitchShift = new ProcessFFT(FFT_SIZE*2);
        
        double weight = 0.0;
              
        // The bound keeps every start position at least one frameSize before the end of outBuffer.
        // A position where the chosen input has fewer than frameSize samples left is skipped by
        // continue, so nothing is synthesized there.
        for (int i = 0; i < (outFrameCount - srcPitchShift.frameSize); i += srcPitchShift.stepSize) {
            weight = 1.0;
            if (i < startCrossfade) {
                // Check boundary condition.
                if (i >= (srcBuffer.length - srcPitchShift.frameSize)) {
                    continue;
                }
                srcPitchShift.analyze(srcBuffer, i);
            }
            else if (i > endCrossfade) {
                // Check boundary condition.
                if (i >= (dstBuffer.length - srcPitchShift.frameSize)) {
                    continue;
                }
                srcPitchShift.analyze(dstBuffer, i);
            }
            else { 
                // Check boundary condition.
                if (i >= (srcBuffer.length - srcPitchShift.frameSize)) {
                    continue;
                }
                srcPitchShift.analyze(srcBuffer, i);
                dstPitchShift.analyze(dstBuffer, endCrossfade);
                
                // Falls linearly from 1 at startCrossfade to 0 at endCrossfade; at the midpoint,
                // 19845, it is 0.5. Outside the blend weight stays 1.0, so interpolate passes
                // through the frame just analyzed. Position endCrossfade itself comes here with
                // weight 0, because the previous branch tests strictly greater.
                weight = (double)(endCrossfade - i) / lengthCrossfade;
            }
            
            interpolate(srcPitchShift, dstPitchShift, (float)weight);
              
            srcPitchShift.synthesize(outBuffer, i, 1.0);
            }
        
        denormalizeWavData(outBuffer);

        // Write out the buffer to disk.
        outFile = WavFile.newWavFile(new File("data/crossfade2.wav"), numChannels, outFrameCount, 16, sampleRate);
        outFile.writeFrames(outBuffer, outFrameCount);
        outFile.close();
            
        System.out.println("Done!");
    }
    
    private static void normalizeWavData(final double[] srcBuffer) {
        // Normalize data to [-1.0,1.0].
        for (int i = 0; i < srcBuffer.length; i++) {
            // Short.MAX_VALUE + 1 is evaluated as the int 32768 before the division, so a sample
            // of 16384 becomes 0.5.
            srcBuffer[i] /= Short.MAX_VALUE + 1;
        }
    }
    
    private static void denormalizeWavData(final double[] srcBuffer) {
        for (int i = 0; i < srcBuffer.length; i++) {
            srcBuffer[i] *= Short.MAX_VALUE + 1;
        }
    }
    
    private static double[] getWavData(final String fileName) throws IOException, WavFileException {
            WavFile wavFile = WavFile.openWavFile(new File(fileName));
            long frameCount = wavFile.getNumFrames();
            final double[] buffer = new double[(int) frameCount];
            wavFile.readFrames(buffer, (int)frameCount);
            wavFile.close();
            
            return buffer;
    }
    
    /**
     * For each of frameSize2 bins, the result is weight * src + (1 - weight) * dst, for both
     * frequency and magnitude; with weight 0.75, a src magnitude of 4 and a dst magnitude of 8
     * give 5. Only src's synthesis arrays change.
     */
    private static void interpolate(final ProcessFFT src, final ProcessFFT dst, 
                                    final float weight) {
                                            
        final float srcWeight = weight;
        final float dstWeight = 1.0f - weight;
                
        for (int i = 0; i < src.frameSize2; i++) {
            src.gSynFreq[i] = srcWeight * src.gAnaFreq[i] + dstWeight * dst.gAnaFreq[i];
            src.gSynMagn[i] = srcWeight * src.gAnaMagn[i] + dstWeight * dst.gAnaMagn[i];
        }
    }
}
