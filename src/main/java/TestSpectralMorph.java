import java.util.Arrays;

import melnevan.ProcessFFT;

/**
 * Morphs one sung sample into another frame by frame. Before startMorph only file 1 is
 * resynthesized. Across the window, the low bins of file 1 are progressively replaced by file 2.
 * From endMorph on, only file 2 is output.
 */
public class TestSpectralMorph {
	// *******************************************************
	public static void main(String[] args) throws Exception {
		String file1Name = "data/la_C4.wav";
		String file2Name = "data/aa_C4.wav";
		String outFileName = "data/morphed.wav";

		double[] buffer1 = Util.readWave(file1Name);
		double[] buffer2 = Util.readWave(file2Name);
		
		// Samples are scaled to -1.0..+1.0 here and scaled back just before writing, so everything
		// in between works on unit-range values.
		Util.sixteenBitToUnit(buffer1);
		Util.sixteenBitToUnit(buffer2);
	
		System.out.println("file 1 samples = " + buffer1.length);
		System.out.println("file 2 samples = " + buffer2.length);

		
		final int FFT_SIZE = 1024; 
		ProcessFFT morph = new ProcessFFT(FFT_SIZE);
		morph.pitchShift = 1.0;
		
		ProcessFFT morph2 = new ProcessFFT(FFT_SIZE);
		morph2.pitchShift = 1.0;

		double[] outBuffer = new double[buffer2.length];
	
		// window over which morph occurs, startMorph and endMorph are
		// the samples offsets into the source files (fixed values for this test)
		int startMorph = 11025 ;
		// Ends the morph window ten frames before the midpoint of file 2, so the later part of the
		// output comes from file 2 alone.
		int endMorph = (int) (buffer2.length * 0.5) - morph.frameSize * 10;
		
		System.out.println("Start morph at " + startMorph);
		System.out.println("End morph at " + endMorph);
		
		// number of points used to build the spectral envelopes
		int energyFactor = morph.frameSize / 10;
		energyFactor = 200;

		// generate spectral envelopes for start and end of morph
		SpectralEnvelope se1 = new SpectralEnvelope();
		double[] startEnvelope = 
			SpectralEnvelope.accumulateSteps(morph, buffer1, startMorph, 5, morph.stepSize) ;
		se1.build(startEnvelope, morph.frameSize2, energyFactor);

		double[] endEnvelope =
				SpectralEnvelope.accumulateSteps(morph, buffer2, endMorph, 5, morph.stepSize) ;
		SpectralEnvelope se2 = new SpectralEnvelope();
		se2.build(endEnvelope, morph.frameSize2, energyFactor);
		endEnvelope = null;

		System.out.println("Step size is " + morph.stepSize);
		
		double vol = 1.0;
		double morphPosition = 1.0;
		
		// loop through input file and perform spectral morph
		for (int i = 0; i < buffer2.length - morph.frameSize; i += morph.stepSize) {
			// Synthesis arrays are cleared every frame so that bins not written on this pass carry
			// nothing over from the previous frame.
			Arrays.fill(morph.gSynMagn, 0.0);
			Arrays.fill(morph2.gSynMagn, 0.0);
			Arrays.fill(morph.gSynFreq, 0.0);
			Arrays.fill(morph2.gSynFreq, 0.0);
			
			if (i < startMorph) {
				// pull from first file only (nothing to morph)
				morph.analyze(buffer1, i) ;
				
				for (int j = 0; j < morph.frameSize2; j++) {
					morph.gSynMagn[j] = morph.gAnaMagn[j];
					morph.gSynFreq[j] = morph.gAnaFreq[j];
					vol = 1.00;
				}
				
			} else {
				// morph
				vol = 4.0;
				
				// normalize position in morph window to 0.0 - 1.0 scale
				morphPosition = (i - startMorph) / (double) (endMorph - startMorph);
				// Clamped because frames past endMorph would otherwise give positions above 1.0
				// and a split beyond the last bin.
				morphPosition = Math.min(morphPosition, 1.0);
				
				// get spectral envelope morph
				SpectralEnvelope se = new SpectralEnvelope();
				se.interpolateEnvelope(se1, se2, morphPosition);
				double[] morphEnvelope = se.envelope;
				
				// get spectral information from both source files
				morph.analyze(buffer1, i) ;
				morph2.analyze(buffer2, i) ;
				
				// calculate the bin below which spectral information is
				// copied from the second source file to the first
				int split = (int) (morph.frameSize2 * morphPosition);
				
				for (int j = 0; j < morph.frameSize2; j++) {
					// filter output of synth of input file 1 using spectral
					// morph envelope
					if (se1.envelope[j] != 0 && morphEnvelope[j] != 0 ) {
						morph.gSynMagn[j] = 
							Math.min(morph.gAnaMagn[j] / se1.envelope[j] * se.envelope[j], 
								se.envelope[j]);
					} else {
						morph.gSynMagn[j] = 0.0;
					}
					
					// just output file 1
					morph.gSynMagn[j] = morph.gAnaMagn[j];
					morph.gSynFreq[j] = morph.gAnaFreq[j]; 
					
					// filter output of synth of input file 2 using spectral
					// morph envelope
					if (morphPosition < 1.0) {
						if (se1.envelope[j] != 0 && morphEnvelope[j] != 0 ) {
							morph2.gSynMagn[j] = 
								Math.min(morph2.gAnaMagn[j] / se1.envelope[j] * se.envelope[j], 
									se.envelope[j]);
						} else {
							morph2.gSynMagn[j] = 0.0;
						}
					} else {
						morph2.gSynMagn[j] = morph2.gAnaMagn[j];
					}
					
					morph2.gSynMagn[j] = morph2.gAnaMagn[j];
					morph2.gSynFreq[j] = morph2.gAnaFreq[j]; 
				
					// copy spectral information below the split point
					// from 2nd file to 1st file for output
					for (int k = 0; k < split; k++) {
						morph.gSynMagn[k] = morph2.gSynMagn[k];
						morph.gSynFreq[k] = morph2.gSynFreq[k];
					}
				}
				
			}

			// generate output for this FFT window for input file 1
			if (i < startMorph && i < endMorph) {
				morph.synthesize(outBuffer, i, 1.00 * vol);
			}

			// generate output for this FFT window for input file 1
			if (i >= startMorph && i < endMorph) {
				// Inside the window, the blended frame held in morph is output.
				morph.synthesize(outBuffer, i, 1.00 * vol);
			}
			
			// generate output for this FFT window for input file 2
			if (i >= endMorph) {
				// Past endMorph only the second analyzer is synthesized, so file 1 no longer
				// contributes.
				morph2.synthesize(outBuffer, i, vol);
			}
			
		}
		
		// Undoes the unit scaling from the start before the samples are written.
		Util.unitToSixteenBit(outBuffer);
		Util.writeWaveFile("data/morph.wav", outBuffer);
		
		System.out.println("Done!");
		
	}
	
	// *******************************************************
	private static double scale(double n) {
		return Math.abs(n * 10000) * 150;
	}

}
