/*
 * For 1000 windows starting 1000 samples apart, takes the log of each FFT magnitude, keeps only
 * the lowest bins, resynthesises, and writes the absolute output as dots to a numbered PNG,
 * printing each sample.
 */
package melnevan;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

public class CepstrumTest {

	public static void main( String[] args ) throws Exception {
		String wavFile = "data/dood.wav";
		double[] x = Util.readWave( wavFile );
		
		ProcessFFT fft = new ProcessFFT( 4096 );
		
		for( int dft = 0; dft < 1000; dft++ ) {
			fft.analyze( x, dft * 1000 );
			
			for( int i=0; i<fft.frameSize; i++ ) {
				fft.gSynMagn[i] = Math.log( Math.abs(fft.gAnaMagn[i]) );

				// Bins above frameSize/256 are zeroed; with a frame size of 4096 that keeps bins 0
				// through 16.
				if( i > fft.frameSize/256 )
					fft.gSynMagn[i] = 0;
				
				fft.gSynFreq[i] = fft.gAnaFreq[i];
			}
			
			// synthesised into a frame of its own, so the recording stays as read
			double[] y = new double[fft.frameSize];
			fft.synthesize( y, 0, 250000 );

			BufferedImage img = Util.createBufferedImage(fft.frameSize2, 512 );			
			Graphics g = img.getGraphics();
			g.setColor( Color.white );
			g.fillRect( 0, 0, fft.frameSize, 512 );
			
			g.setColor( Color.black );
			for( int i=0; i<fft.frameSize; i++ ) {
				g.fillRect( i-2, 512-( (int)Math.abs(y[i])-2 ), 2, 2);
				System.out.println( y[i] );
			}
			
			// %03d pads the index, so window 7 writes cepstrum_007.png.
			String fileName = String.format( "data/cepstrum_%03d.png" , dft );
			Util.writePngFile( fileName, img );
		}
		System.out.println( "Done writing cepstrum image" );
	}
}
