/*
 * Tracks pitch and shifts matching spectral bins. It reads aah.wav into a buffer padded with one
 * frame of zeros and scales it by 1/32768. At each ProcessFFT step it analyzes a frame, estimates
 * the fundamental frequency in the time domain with autocorrelate, and moves every bin whose
 * frequency lies near an octave of that pitch, or of five times it, up by a factor of 1.5. After
 * synthesis the output is scaled back to 16-bit range and written as a mono file.
 */
import java.io.File;
import java.io.IOException;

import com.github.psambit9791.wavfile.WavFile;
import com.github.psambit9791.wavfile.WavFileException;

import melnevan.ProcessFFT;

/**
 * Uses autocorrelation to track the pitch of an input file
 *
 */
public class TestPitchTrack {
	public static void main(String[] args) throws Exception {
	    WavFile inFile = null;
		

		ProcessFFT ps = new ProcessFFT(4096);

			inFile = WavFile.openWavFile(new File("data/aah.wav"));
			
            // sample buffer, padded with one frame of zeros at the end
            double[] inBuffer = new double[(int) inFile.getNumFrames() + ps.frameSize];
            int framesRead = inFile.readFrames(inBuffer, (int) inFile.getNumFrames());
            inFile.close();
            
            normalizeWavData(inBuffer);

            // The output is also one frame longer than the audio, so the last synthesized frame
            // has room.
            double[] outBuffer = new double[framesRead + ps.frameSize];

            for (int i = 0; i < framesRead; i += ps.stepSize) {
            	ps.analyze(inBuffer, i);
            	
            	for (int bin = 0; bin < ps.frameSize2; bin++){
            	}
            	
            	double frequency = findFrequency(inBuffer, i, inFile.getSampleRate());
            	System.out.println("Frequency is " + frequency);

            	
            	
            	float shiftAmount = 1.5F;
            	for (int bin = 0; bin < ps.frameSize2; bin++) {
                	if (closeToTargetFrequency(frequency, ps.gAnaFreq[bin])) {
                		ps.gSynMagn[bin] = 0;
                		// Bin indices scale by the same factor and are truncated: bin 10 moves to
                		// bin 15 at 1.5 times its frequency.
                		int newBin = (int) (bin * shiftAmount);
                		ps.gSynFreq[newBin] = ps.gAnaFreq[bin] * shiftAmount;
                		ps.gSynMagn[newBin] = ps.gAnaMagn[bin];
                	}
            	}

            	
            	ps.synthesize(outBuffer, i, 1);
            }

            denormalizeWavData(outBuffer);

            WavFile outFile = WavFile.newWavFile(new File("data/pc_shifted.wav"), 1, framesRead, 16, (int) ps.sampleRate);
            outFile.writeFrames(outBuffer, framesRead);
            outFile.close();
            
            

		System.out.println("Done!");
	}
	
	/**
	 * This checks actual against target*2^k for k from -3 to 28 with a tolerance of one eighth,
	 * then the same series for 5*target with one sixth. With target 220 and actual 450, the 440
	 * step gives 10 < 55, so it matches. A target of -1 never matches.
	 */
	private static boolean closeToTargetFrequency(double target, double actual) {
		double fifth = target * 5;

		target /= 8;
		for (int i = 0; i < 32; i++) {
			double diff = Math.abs(target - actual);
			if (diff < target / 8)
				return true;
			target *= 2;
		}

		target = fifth / 8;
		for (int i = 0; i < 32; i++) {
			double diff = Math.abs(target - actual);
			if (diff < target / 6)
				return true;
			target *= 2;
		}
		
		return false;
	}

	public static double findFrequency(double[] buffer, int at, double sampleRate) {
		double frequency = 0;
		double priorFrequency = 0;
		// Each pass converts the match distance into a frequency and moves at to the match. The
		// first pass cannot succeed, because priorFrequency is 0. At 44100 Hz, a lag of 200 gives
		// 220.5 Hz.
		while (true) {
			int matchAt = autocorrelate(buffer, at, 4000);
			if (matchAt == -1)
				return -1;
			
			frequency = sampleRate / (matchAt - at);
			at = matchAt;
			if (Math.abs(frequency - priorFrequency) < priorFrequency / 10)
				if (frequency > 55 && frequency < 1760)
					return frequency;
			
			priorFrequency = frequency;
		}
	}

	public static int autocorrelate(double[] buffer, int at, int localWindowSize) {
		// The full window must fit in the buffer. After halving, the largest index read is
		// at+2*half-2, which stays inside.
		if (at + localWindowSize > buffer.length)
			return -1;
		localWindowSize /= 2;
		
		double maximum = -1;
		int maximumAt = -1;

		// Lags below 20 samples are never tested. For a 4000-sample window, candidates run from
		// at+20 to at+1999, each scored by the dot product of two 2000-sample spans.
		int start = at + 20;
		int end = at + localWindowSize;
		for (int i = start; i < end; i++) {
			double sum = 0;
			for (int j = 0; j < localWindowSize; j++)
				sum += buffer[at + j] * buffer[i + j];
			if (sum > maximum) {
				maximum = sum;
				maximumAt = i;
			}
		}
		
		// Returns -1 if no sum exceeded -1.
		return maximumAt;
	}
	
	private static void normalizeWavData(double[] srcBuffer) {
		for (int i = 0; i < srcBuffer.length; i++)
			srcBuffer[i] = srcBuffer[i] / 32768;
	}

	private static void denormalizeWavData(double[] srcBuffer) {
		for (int i = 0; i < srcBuffer.length; i++)
			srcBuffer[i] = srcBuffer[i] * 32768;
	}

	/**
	 * Reads every frame of the file into a new array and closes the file.
	 */
	private static double[] getWavData(String fileName) throws IOException, WavFileException {
		WavFile wavFile = WavFile.openWavFile(new File(fileName));
		long frameCount = wavFile.getNumFrames();
		double[] buffer = new double[(int) frameCount];
        wavFile.readFrames(buffer, (int) frameCount);
        wavFile.close();
        
		return buffer;
	}
	
}
