/*
 * Pitch-shifts a whole wave file in the frequency domain. It reads all frames, scales them down by
 * 32768, and runs a 4096-sample ProcessFFT frame by frame (analyze, pitchShift, synthesize) with
 * the ratio PITCH_TABLE[2]/PITCH_TABLE[0]. It then scales the result back up and writes a mono
 * 16-bit file with the input's frame count and sample rate. Any exception is printed, and both
 * files are closed in the finally block.
 */
import java.io.File;
import java.io.IOException;

import com.github.psambit9791.wavfile.WavFile;

import melnevan.ProcessFFT;

public class TestPitchShift {
	public static void main(String[] args) throws IOException {
	    WavFile inFile = null;
	    WavFile outFile = null;
		
		 try {
			String inFileName = "data/aah.wav";
			String outFileName = "data/shifted_fft_preserved.wav";

            // Open input file
			 inFile = WavFile.openWavFile(new File(inFileName));
			System.out.println("Channels: " + inFile.getNumChannels() + ", Frames: " + inFile.getNumFrames()
					+ ", Sample rate: " + inFile.getSampleRate() + ", Valid bits: " + inFile.getValidBits());
            double sampleRate = inFile.getSampleRate();
            double numFrames = inFile.getNumFrames();
            
            
            // The output is always mono and 16-bit, whatever the input's channel count or bit
            // depth.
            outFile = WavFile.newWavFile(new File(outFileName), 1, (int) numFrames, 16, (int) sampleRate);

            int bufferSize = (int) numFrames;
            double[] inBuffer = new double[bufferSize];
            double[] outBuffer = new double[bufferSize];
            
            int framesRead = inFile.readFrames(inBuffer, bufferSize);
            
            // Normalize
            double scaleBy = 32768;
            for (int i = 0; i < bufferSize; i++)
            	inBuffer[i] = inBuffer[i] / scaleBy;

            
            ProcessFFT shifter = new ProcessFFT(4096);
            // The ratio of two pitch-table entries becomes the frequency multiplier, stored as a
            // float.
            shifter.pitchShift = (float) (Note.PITCH_TABLE[2] / Note.PITCH_TABLE[0]);
            // Frames advance by stepSize, and the last one starts at least frameSize samples
            // before the buffer end.
            for (int i = 0; i < bufferSize - shifter.frameSize; i += shifter.stepSize) {
            	shifter.analyze(inBuffer, i);
            	shifter.pitchShift();
            	shifter.synthesize(outBuffer, i, 1);
            }
            
            // Denormalize
            for (int i = 0; i < bufferSize; i++)
            	outBuffer[i] = outBuffer[i] * scaleBy;


            // Only the frames actually read are written, even if fewer than numFrames were read.
            outFile.writeFrames(outBuffer, framesRead);
        } catch (Exception e) {
            System.out.println("Error: " + e.getMessage());
            e.printStackTrace();
        } finally {
            // Either file may still be null if opening or creating it threw, hence the checks.
            if (inFile != null) {
                inFile.close();
            }
            if (outFile != null) {
                outFile.close();
            }
        }        


		System.out.println("Done!");
	}
	
}
