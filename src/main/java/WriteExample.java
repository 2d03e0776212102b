import java.io.File;

import com.github.psambit9791.wavfile.WavFile;

public class WriteExample {
	public static void main(String[] args) {
		 
		int         numChannels = 2;
		long        numFrames = 0;
		WavFile     wavFile   = null;
		int         validBits = 16;
		int         sampleRate = 44100;
		long        lengthInSeconds = 5;
		
		try {

			// Calculate the number of frames required for lengthInSeconds
			numFrames = (long) (lengthInSeconds * sampleRate);
			
			//
			// It's OK for the number of channels in the WavFile to be different
			// to the number of outputs you are rendering too.
			//
			
			String fileName = "outfile.wav";
			wavFile = WavFile.newWavFile( new File( fileName ), numChannels, numFrames, validBits, sampleRate );				

	    	// Frames to write at a time as we sit in a loop until all the frames are written.
	    	// This value is arbitrary and is only here as an example. It could just as easily 
	    	// be 1 or 43 etc.
	    	int BUF_SIZE = 100;	

			// Create the buffer
	    	double[][] buffer = new double[numChannels][BUF_SIZE];	

		    long counter = 0;

		    // counter advances once per frame written. toWrite is capped by getFramesRemaining, so
		    // 220500 frames take 2205 passes of 100.
		    while (counter < numFrames) {
			    long framesRemaining = wavFile.getFramesRemaining();

		        int toWrite = (framesRemaining > BUF_SIZE) ? BUF_SIZE : (int) framesRemaining;

	            // Fill the sample buffer with values for this time step
		        // (a 400 hz sine tone on the first channel)
	            for (int s=0 ; s<toWrite ; s++, counter++) {
	            	// Only channel 0 is filled, so channel 1 keeps the zeros it was created with.
	            	// Using counter rather than s keeps the sine continuous across buffers.
	            	buffer[0][s] = Math.sin( (2 * Math.PI * 400 * counter) / (double)sampleRate);	
	            }
	            
	            // Write the buffer
	            wavFile.writeFrames(buffer, toWrite);
		    }
		    
			// Close the wavFile
			wavFile.close();

		}
		catch (Exception e) {
			System.err.println(e);
		}

	}
}
