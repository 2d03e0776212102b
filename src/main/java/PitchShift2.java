import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Collections;

import melnevan.ProcessFFT;

public class PitchShift2 extends ProcessFFT {
	
	public static void main (String []args) throws Exception {
		
		// Pitch shift file
		int FFT_SIZE =4096;
		PitchShift2 ps =new PitchShift2 (FFT_SIZE);
		ps.noHanningWindow();

		double []buffer =Util.readWave ("data/aah.wav");
		Util.sixteenBitToUnit (buffer);
		int len =buffer.length;
		
		int mid =0;
		// Analyzes a single frame from the start of the file.
		ps.analyze (buffer, mid);

		int high =500;
		BufferedImage image =Util.createBufferedImage (ps.frameSize2, high);
		Graphics2D gc =image.createGraphics();
		gc.setColor(Color.white);
		gc.fillRect(0,  0, ps.frameSize2, high);
		gc.setColor(Color.black);
		for (int i=0; i<ps.frameSize2; i++) {
			gc.drawLine(i, high, 
					i, high -(int)scale(ps.gAnaMagn[i]));
		}
		
		Util.writePngFile("data/graph.png", image);
		
		double []magnitude =new double[ps.frameSize2];
		for (int i=0; i<ps.frameSize2; i++)
			magnitude[i] =ps.gAnaMagn[i];
		
		// Find the maximum values
		int width =20;
		ArrayList<Integer> peakAt =new ArrayList<Integer>();
		// 0 and the array length bound the envelope at both ends. A bin picked again as a peak
		// adds a duplicate entry.
		peakAt.add (0); // The DC value
		peakAt.add (magnitude.length); // Easy way to finish the last bit
		while (true) {
			// Only positive magnitudes count, so the loop ends once every bin has been zeroed.
			double max =0;
			int maxAt  =0;
			
			// Find maximum value
			for (int i=0; i<magnitude.length; i++) {
				if (magnitude[i] > max) {
					max =magnitude[i];
					maxAt =i;
				}
			}
			
			// We've run out of results
			if (max == 0) break;
			
			// Add peak to the list
			peakAt.add (maxAt);
			
			// Clear peak and surrounding values
			int zeroStart =Math.max(maxAt-width, 0);
			// Clears 20 bins on each side so the next pick is a separate peak.
			int zeroEnd   =Math.min(maxAt+width+1, magnitude.length);
			for (int index=zeroStart; index<zeroEnd; index++)
				magnitude[index] =0;
		}
		Collections.sort(peakAt);
		
		gc.setColor(Color.blue);
		for (int i=0; i<peakAt.size(); i++) {
			int x =peakAt.get(i);
			int y =high -(int)scale(ps.gAnaMagn[x]);
			gc.drawLine(x-4, y, x+4, y);
			gc.drawLine(x, y-4, x, y+4);
		}
		
		// Find the vocal envelope coordinates
		double []spectralEnvelope =new double[ps.frameSize2];
		int priorIndex  =0;
		for (int i=1; i<peakAt.size(); i++) {
			int peakIndex   =peakAt.get(i);
			int wide        =peakIndex -priorIndex;
			// Straight line between consecutive peaks: peaks at bin 10 (2.0) and bin 30 (6.0) give
			// slope 0.2, filling bins 10 to 29 with 2.0 up to 5.8. A duplicate index gives wide 0,
			// and the inner loop does not run.
			double deltaMagnitude =(ps.gAnaMagn[peakIndex] -ps.gAnaMagn[priorIndex])/wide;
			double m =ps.gAnaMagn[priorIndex];
			for (int j=priorIndex; j<peakIndex; j++) {
				spectralEnvelope[j] =m;
				m =m +deltaMagnitude;
			}
			priorIndex =peakIndex;
		}
		
		// Draw the spectral envelope
		gc.setColor(Color.red);
		for (int i=0; i<ps.frameSize2; i++) {
			int y =(int)scale(spectralEnvelope[i]);
			gc.fillRect(i, high-y, 1, 1);
		}
		
		// Save this displays
		Util.writePngFile("data/graph2.png", image);
		
		// Now, we are going to try to re-render at different pitch.
		double scale =1.1;
		double []scaled =new double[ps.frameSize2];
		for (int i=0; i<ps.frameSize2; i++) {
			// Bin i moves to floor(i * 1.1), keeping its height relative to the envelope. The step
			// exceeds 1, so no two bins collide, but some targets stay 0: bin 10 goes to 11 and
			// bin 10 gets nothing.
			int target =(int)(i * scale);
			if (target >= ps.frameSize2) break;
			
			// Apply original spectral envolope to new values
			scaled[target] =spectralEnvelope[target] *(ps.gAnaMagn[i] 
					/spectralEnvelope[i]);
		}
		
		// Display this data
		gc.setColor(Color.white);
		gc.fillRect(0,  0, ps.frameSize2, high);
		for (int i=0; i<ps.frameSize2; i++) {
			gc.setColor(Color.black);
			gc.drawLine(i, high, i, high -(int)scale(scaled[i]));
			
			// Draw the spectral envelope
			gc.setColor(Color.blue);
			int y =(int)scale(spectralEnvelope[i]);
			gc.fillRect(i, high-y, 1, 1);
		}
		Util.writePngFile("data/graph3.png", image);
		
		System.out.println("done");
	}
	
	private static double scale (double n) {
		// For display only: the absolute value times 1.5 million pixels.
		return Math.abs(n * 10000) *150;
	}
	
	public PitchShift2 (int frameSize) {
		super (frameSize);
	}
}
