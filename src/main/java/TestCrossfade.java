/*
 * Builds a three-second mono clip that crossfades from data/la.wav into the tail of data/air.wav
 * and writes it as 16-bit data/crossfade.wav. The first file is copied and then faded out
 * linearly. The second is read from half a second before its end and added over the same output
 * span with a matching fade-in, after which the rest of it is added at full gain. Output past that
 * point stays zero.
 */
import java.io.File;
import java.io.IOException;

import com.github.psambit9791.wavfile.WavFile;
import com.github.psambit9791.wavfile.WavFileException;

public class TestCrossfade {
    public static void main(String[] args) throws IOException, WavFileException {
        WavFile inFile = null;
        WavFile outFile = null;
        int numChannels = 1;
        int sampleRate = Util.SAMPLE_RATE;
        int outFrameCount = sampleRate * 3;
        final double[] outBuffer = new double[outFrameCount];
        
        // At 44100 Hz this gives startCrossfade 5512 (0.125 s truncated), crossfadeLength 13230
        // and endCrossfade 18742; data/la.wav must hold at least endCrossfade frames, or the
        // fade-out loop reads past its buffer.
        int startCrossfade = (int)(sampleRate * 0.125);
        int crossfadeLength = (int) (sampleRate * 0.3);
        int endCrossfade = startCrossfade + crossfadeLength;
        double crossfadeRate = 1.0 / crossfadeLength;
        double scale = 0.0;
                
        inFile = WavFile.openWavFile(new File("data/la.wav"));
        double[] inBuffer = new double[(int)inFile.getNumFrames()]; 
        double framesRead = inFile.readFrames(inBuffer, (int)inFile.getNumFrames());
                
        for(int i = 0; i < startCrossfade; i++) {
            outBuffer[i] = inBuffer[i];
        }
        
        scale = 1.0;
        for(int i = startCrossfade; i < endCrossfade; i++) {
            outBuffer[i] = inBuffer[i] * scale;
            scale -= crossfadeRate;
        }
        inFile.close();
        
        inFile = WavFile.openWavFile(new File("data/air.wav"));
        inBuffer = new double[(int)inFile.getNumFrames()]; 
        framesRead = inFile.readFrames(inBuffer, (int)inFile.getNumFrames());
        
        // Half a second at 44100 Hz leaves 22050 frames: 13230 go into the crossfade and the other
        // 8820 into the loop below, ending at output index 27562. A file under half a second long
        // makes readPtr negative.
        int readPtr = (int) (inFile.getNumFrames() - 0.5 * inFile.getSampleRate());
        int writePtr = startCrossfade;
        
        scale = 0.0;
        // At step k the fade-in gain is k * crossfadeRate and the fade-out gain written earlier
        // was 1 - k * crossfadeRate, so the two sum to 1 across the overlap; += mixes onto the
        // faded-out samples.
        for(int i = 0; i < crossfadeLength; i++) {
            outBuffer[writePtr] += inBuffer[readPtr] * scale;
            scale += crossfadeRate;
            writePtr++;
            readPtr++;
        }
        
        for(; readPtr < inFile.getNumFrames(); readPtr++) {
            outBuffer[writePtr] += inBuffer[readPtr];
            writePtr++;
        }
        inFile.close();
        
        // Write out the buffer to disk.
        outFile = WavFile.newWavFile(new File("data/crossfade.wav"), numChannels, outFrameCount, 16, sampleRate);
        outFile.writeFrames(outBuffer, outFrameCount);
        outFile.close();
        
        System.out.println("Done!");
    }
}
