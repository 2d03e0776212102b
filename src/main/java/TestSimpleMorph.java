/*
 * Morphs one recording into another through ProcessFFT spectra. Both files are read and scaled to
 * unit range, then each step of the second file's length is resynthesized. Before startMorph the
 * frame comes from the first file and after endMorph from the second. In between, each frame
 * switches one more bin to the second file, weakest first, ranked by the first file's magnitudes
 * at the morph midpoint. The result is scaled back to 16-bit range and written.
 */
import melnevan.ProcessFFT;

public class TestSimpleMorph {
	public static void main(String[] args) throws Exception {
		String file1Name = "data/la_C4.wav";
		String file2Name = "data/aah.wav";
		String outFileName = "data/morphed.wav";
		
		double[] buffer1 = Util.readWave(file1Name);
		double[] buffer2 = Util.readWave(file2Name);
		
		Util.sixteenBitToUnit(buffer1);
		Util.sixteenBitToUnit(buffer2);

		System.out.println("file 1 samples = " + buffer1.length);
		System.out.println("file 2 samples = " + buffer2.length);

		final int FFT_SIZE = 1024;
		ProcessFFT shifter = new ProcessFFT(FFT_SIZE);
        shifter.pitchShift = 1;

        ProcessFFT shifter2 = new ProcessFFT(FFT_SIZE);
        shifter2.pitchShift = 1;

        double[] outBuffer = new double[buffer2.length];

        
        int startMorph = 5512;
        // The morph ends a quarter of the way into the second file.
        int endMorph = (int) (buffer2.length * .25);  // End of the blend
        
        System.out.println("Start morph at " + startMorph);
        System.out.println("End morph at " + endMorph);
        
        System.out.println("Step size is " + shifter.stepSize);
        
        double vol = 1;
        double morphPosition = 1;

        double[] magn = new double[shifter.frameSize2];
        boolean[] morphed = new boolean[shifter.frameSize2];
        
        int mid = (startMorph + endMorph) / 2;
        shifter.analyze(buffer1, mid);
        
        // The midpoint magnitudes are copied so the ranking keeps this frame's values while
        // shifter analyzes later frames.
        System.arraycopy(shifter.gAnaMagn, 0, magn, 0, shifter.frameSize2);
        
        for (int i = 0; i < buffer2.length - shifter.frameSize; i += shifter.stepSize) {
        	if (i < startMorph) {
            	shifter.analyze(buffer1, i);
            	for (int j = 0; j < shifter.frameSize2; j++) {
	        		shifter.gSynMagn[j] = shifter.gAnaMagn[j];
        			shifter.gSynFreq[j] = shifter.gAnaFreq[j];
        		}
        	} else if (i > endMorph) {
            	shifter.analyze(buffer2, i);
            	for (int j = 0; j < shifter.frameSize2; j++) {
	        		shifter.gSynMagn[j] = shifter.gAnaMagn[j];
        			shifter.gSynFreq[j] = shifter.gAnaFreq[j];
        		}
        	} else {
        		// pick the weakest bin not yet switched over to the second file
        		double lowest = Double.MAX_VALUE;
        		// One bin switches per frame. If the morph range covers 100 frames, only the 100
        		// weakest bins switch before the jump to the second file after endMorph. Once
        		// every bin has switched, lowestAt stays 0.
        		int lowestAt = 0;
            	for (int j = 0; j < shifter.frameSize2; j++) {
            		if (magn[j] < lowest && !morphed[j]) {
            			lowest = magn[j];
            			lowestAt = j;
            		}
            	}
            	
            	morphed[lowestAt] = true;
            	
            	shifter.analyze(buffer1, i);
            	// Both files are analyzed at the same index, so the bins being mixed come from the
            	// same moment.
            	shifter2.analyze(buffer2, i);

            	for (int j = 0; j < shifter.frameSize2; j++) {
            		if (morphed[j]) {
            			shifter.gSynMagn[j] = shifter2.gAnaMagn[j];
            			shifter.gSynFreq[j] = shifter2.gAnaFreq[j];
            		} else {
            			shifter.gSynMagn[j] = shifter.gAnaMagn[j];
            			shifter.gSynFreq[j] = shifter.gAnaFreq[j];
            		}
            	}
        	}
        	
        	// Whatever branch ran, synthesis uses shifter's gSyn arrays at full volume.
        	shifter.synthesize(outBuffer, i, vol);
        }
        
        // Converts the unit-range output back to 16-bit scale before writing.
        Util.unitToSixteenBit(outBuffer);
        Util.writeWaveFile("data/simple_morph.wav", outBuffer);
        System.out.println("Done!");
     }
}
