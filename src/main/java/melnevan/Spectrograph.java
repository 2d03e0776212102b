/*
 * Reads a wave file, runs ProcessFFT on a given count of evenly spaced frames and keeps each
 * frame's lower half-spectrum magnitudes. These become a grey spectrogram with one column per
 * frame and higher bins nearer the top. A copy of it also gets red marks at maxima of a smoothed
 * peak envelope. f1 to f3, indexed by millisecond, start empty for a formant reader to fill.
 */
package melnevan;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

public class Spectrograph {
	
	static int FRAME_SIZE = 4096;
	static int HALF_FRAME_SIZE = FRAME_SIZE / 2;
	
	double buffer[], data[][];
	int contrast = 128;
	double stepSize;
	double max;
	int samples;
	
	
	double f1[];
	double f2[];
	double f3[];

	BufferedImage image;
	BufferedImage peaksImage;	
	
	
	Spectrograph(String fileName, int samples) throws Exception{
		
		this.samples = samples;
		
		buffer = Util.readWave(fileName);
		data = new double[samples][HALF_FRAME_SIZE];
		
		// The operands are all ints, so the step is truncated: 44096 samples over 400 frames gives
		// (44096 - 4096) / 400 = 100.
		stepSize= (buffer.length-FRAME_SIZE)/samples;

		f1 = new double[HALF_FRAME_SIZE];
		f2 = new double[HALF_FRAME_SIZE];
		f3 = new double[HALF_FRAME_SIZE];
		
		ProcessFFT fft = new ProcessFFT(FRAME_SIZE);		

		int at=0;
		
		max = 0;
		
		for (int i=0; i<samples; i++){

			fft.analyze(buffer, at);
			
			for (int j=0; j<HALF_FRAME_SIZE; j++){
				double magnitude = fft.gAnaMagn[j];
				data [i][j]=magnitude;

				// The largest magnitude over all frames becomes the log scale in createImage.
				max = Math.max(max, Math.abs(magnitude));
			}
			
			at+=stepSize;
			
		}
		
		createImage();
		
	}

	void createImage() {

		SpectralEnvelope se = new SpectralEnvelope();
		
		int height = HALF_FRAME_SIZE;
		
		image = Util.createBufferedImage(samples, height);
		Graphics g = image.getGraphics();
		
		peaksImage = Util.createBufferedImage(samples, height);
		Graphics g2 = peaksImage.getGraphics();
		
		double logOfMax = Math.log( max );
		
		for (int i=0; i<samples; i++){
			
			double[] slice = data[i];
			
			// Each column's envelope joins its 20 strongest separated peaks and is then smoothed
			// over 10 bins before maxima are sought.
			se.build(slice, slice.length, 20);
			double smoothed[] = Util.movingAverageFilter(se.envelope, 10);
			
			int peaks = 0;
			
			for (int j=0; j<height; j++){

				double magnitude = data[i][j];
				
				// Values below 1, whose log would be negative, count as silent; larger ones become
				// log(m)/log(max), 1 at the maximum.
				if (magnitude < 1) {
					magnitude = 0;
				} else {
					magnitude = Math.log( Math.abs( magnitude) )/logOfMax;
				} 
				
				magnitude = clip(magnitude*1.0, 1);
				
				// Louder is darker: a scaled magnitude of 1 gives shade 0, black, and 0 gives 255,
				// white.
				int shade = (int) (255 * (1.0-magnitude));
				
				Color c = new Color(shade,shade,shade);
				g.setColor(c);
				g.fillRect(i, height-j, 1, 1);

				
				g2.setColor(c);
				g2.fillRect(i, height-j, 1, 1);

				// mark local maxima of the smoothed envelope, skipping the first one
				if (j>0 && j < smoothed.length-1 ){
					if (smoothed[j] > smoothed[j-1] && smoothed[j] > smoothed[j+1]){
						// The first local maximum in each column is skipped; only later ones are
						// marked.
						if (++peaks > 1 ){
							g2.setColor(Color.red);
							g2.fillRect(i-4, height-j-4,4,4);
						}
					}
				}
			}
			
		}
		
	}
	
	/**
	 * Only the upper bound is applied; for magnitudes of at least 1 the log is not negative when
	 * max exceeds 1.
	 */
	double clip(double a, double max){
		
		if (a > max){
			return max;
		} else {
			return a;
		}
		
	}
	
}
