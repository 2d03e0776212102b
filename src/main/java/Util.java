/*
 * Static helpers shared by the audio and Swing code: conversion of samples between 16-bit and unit
 * range, time, tempo and frequency conversions at a fixed 44100 Hz, fades, resampling, smoothing,
 * and a brute-force autocorrelation that estimatePitch builds on. WAV input and output go through
 * melnevan.Util. The remaining helpers cover dialogs, icons, cursors and per-user preferences; the
 * preference helpers share one node named from APP_NAME, which the file-chooser helpers use to
 * remember the last directory.
 */
import java.awt.Cursor;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.prefs.Preferences;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.UIManager;

import com.github.psambit9791.wavfile.WavFileException;

public class Util {

	/**
	 * Dividing by 32768 maps -32768 exactly to -1.0 and 32767 to just under 1.0.
	 */
	final static int 		MAX_16_BITS 			= 32768;	
	final static double 	SAMPLES_PER_MS			= 32.0;
	final static String		APP_NAME 				= "elvoTro";
	final static String 	IMAGE_PATH 				= "images/";
	final static int			SAMPLE_RATE			= 44100;
	
	//*******************************************************************************
	final static void frequencyToSampleWidth(double[] buffer) {
		for (int i = 0; i < buffer.length; i++) {
			// Turns each frequency into samples per cycle, e.g. 441 Hz becomes 44100 / 441 = 100;
			// a zero entry becomes Infinity.
			buffer[i] = SAMPLE_RATE / buffer[i];
		}
	}
	
	//*******************************************************************************
	// convert from 16 bit signed (-32768 to +32767) to unit size (-1.00 to +1.00)
	public static void sixteenBitToUnit(double[] srcBuffer) {
		for (int i = 0; i < srcBuffer.length; i++) srcBuffer[i] /= MAX_16_BITS;
	}
	
	//*******************************************************************************
	public static void unitToSixteenBit(double[] buffer) {
		for (int i = 0; i < buffer.length; i++) buffer[i] *= MAX_16_BITS;
	}
	
	//*******************************************************************************
	// normalize signal to largest peak
	public static void normalize(double[] buffer) {
		// Starts at the smallest positive double, so an all-zero buffer is divided by it and stays
		// all zero instead of becoming NaN.
		double max = Double.MIN_VALUE;
		
		for (double value: buffer) {
			max = Math.max(max, Math.abs(value));
		}
		
		for (int i = 0; i < buffer.length; i++) {
			buffer[i] /= max;
		}	
	}
	
	//*******************************************************************************
	// get value from a Hanning window (wide is the window total width)
	public static double hanning(int i, int wide) {
		// Rises from 0 at i = 0 to 1 at i = (wide - 1) / 2 and falls back to 0 at i = wide - 1.
		return -0.5 * Math.cos(2.0 * Math.PI * i / 
				(wide - 1.0)) + 0.5;
	}
	
	//*******************************************************
	// crude estimator that autocorrelates windows at fixed intervals
	static int estimatePitch(double[] buffer, int minWidth, int sampleInterval) {
		int matches = 0;
		double sum = 0;
		
		// sampleInterval serves as the step between windows, the window length and the longest
		// period searched.
		for (int at = 0; at + sampleInterval < buffer.length; 
				at += sampleInterval) {
			int matchAt = 
				Util.autocorrelate(buffer, at, sampleInterval, 
						minWidth, sampleInterval);
			if (matchAt > 0) {
				// autocorrelate returns an absolute buffer index, so subtracting the window start
				// gives the period in samples; -1 and -2 results are skipped.
				int width = matchAt - at;
				sum += width;
				matches++;
			}
		}	
		
		// Averages the matched periods; with no match, 0 / 0 is NaN and the int cast yields 0.
		return (int) (sum / matches);
	}
	
	//******************************************************************************
	// BPM to samples (44100 samples per second)
	public static final int samplesPerBeat(double bpm, double beats) {
		// Example: 120 bpm for 1 beat gives 60 * 44100 / 120 = 22050 samples.
		return (int) ((60.0 * SAMPLE_RATE) / bpm * beats);
	}
	
	//******************************************************************************
	public static double radiansPerSample(double hz) {
		// Phase advance per sample for a sine at hz, e.g. 441 Hz gives 2π / 100, about 0.0628
		// radians.
		return 2.0 * Math.PI * hz / SAMPLE_RATE;
	}
	
	//******************************************************************************
	public static double samplesToMS(int pos) {
		// The int cast truncates to whole milliseconds before widening back to double, e.g. 22060
		// samples gives 500.0.
		return (int) (1000.0 * pos / SAMPLE_RATE);
	}
	
	//******************************************************************************
	public static int msToSamples(int ms) {
		// Truncates, e.g. 1 ms gives 44 samples and 10 ms gives 441.
		return (int) (ms / 1000.0 * SAMPLE_RATE);
	}
	
	public static int msToSamples(double ms) {
		return (int) (ms / 1000.0 * SAMPLE_RATE);
	}
	
	//******************************************************************************
	public static void fadeIn(double[] buffer, int frameStart, int frameEnd) {
		// frameEnd is exclusive and the scale stops one step short of 1, e.g. four samples are
		// scaled by 0, 0.25, 0.5 and 0.75.
		double step = 1.0 / (frameEnd - frameStart);
		double scale = 0.0;
		
		for (int i = frameStart; i < frameEnd; i++) {
			buffer[i] *= scale;
			scale += step;
		}	
	}
	
	//******************************************************************************
	public static void fadeOut(double[] buffer, int frameStart, int frameEnd) {
		// The first sample keeps full level and the last keeps one step, e.g. 1, 0.75, 0.5 and
		// 0.25 over four samples.
		double step = 1.0 / (frameEnd - frameStart);
		double scale = 1.0;
		
		for (int i = frameStart; i < frameEnd; i++) {
			buffer[i] *= scale;
			scale -= step;
		}	
	}
	
	//******************************************************************************
	// no bounds checking on the target buffer
	static void stretchToBuffer(double[] source, int sourceStart, double[] target, 
			int targetStart, int frames, double scale) {
		// Fractional read position that advances by scale per target sample, so scale 0.5 spreads
		// the source over twice as many target samples.
		double sourceAt = sourceStart;
		
		for (int i = targetStart; i < targetStart + frames; i++ ) {
			// lerp source values and load into target (normalized value)
			int index = (int) sourceAt;
			
			// The index + 2 bound keeps index + 1 valid for the lerp; once the position is
			// outside, sourceAt stops advancing, so every later target sample is also 0.
			if (index >= 0 && index + 2 < source.length) {
				double fractionalPart = sourceAt - index;
				if (fractionalPart == 0) {
					target[i] = source[index];
				} else {
					// Example: sourceAt 3.25 yields source[3] + 0.25 * (source[4] - source[3]).
					target[i] = source[index] + (source[index + 1] - source[index]) * fractionalPart;
				}
				sourceAt += scale;
			} else {
				target[i] = 0.0;
			}
		}
	}
	
	//******************************************************************************
	public static double[] readWave(String fileName) throws IOException, WavFileException {
		return melnevan.Util.readWave(fileName);
	}
	
	//******************************************************************************
	final static void writeWaveFile(String fileName, double[] buffer) throws Exception {
		// Written as one channel of 16-bit samples at SAMPLE_RATE, as melnevan.Util writes it.
		melnevan.Util.writeWaveFile(fileName, buffer);
	}
	
	//******************************************************************************
	static double[] movingAverageFilter(double[] buffer, int wide) {
		double[] outBuffer = new double[buffer.length];
		
		// wide samples on each side plus the center, e.g. wide 2 averages 5 samples.
		double div = (wide * 2) + 1;
		
		double sum = 0.0;
		for (int i = 0; i <= wide * 2; i++) {
			// Primes the running sum with the first full window, so buffer must hold more than 2 *
			// wide samples.
			sum += buffer[i];
		}
		
		// Indices below wide and the last wide + 1 indices are never written and stay 0.
		outBuffer[wide] = sum / div;
		
		for (int i = wide + 1; i < buffer.length - wide - 1; i++) {		
			// Slides the window one sample by adding the value entering on the right and dropping
			// the one leaving on the left, keeping each step constant-time.
			sum += buffer[i + wide] - buffer[i - (wide + 1)];
			outBuffer[i] = sum / div;
		}
		
		return outBuffer;
	}
	
	//******************************************************************************
   final static ImageIcon createImageIcon(String path) {
		// Looked up relative to the start class, MainWindow; a missing image is logged and null is
		// returned.
		java.net.URL imgURL = MainWindow.class.getResource(IMAGE_PATH + path);
		
	   if (imgURL != null) {
	       return new ImageIcon(imgURL);
	   } else {
	       System.err.println("Couldn't find file: " + path);
	       return null;
	   }   
   }
    
   //******************************************************************************
	final static Cursor createCustomCursors(String iconFileName, String name, int x, int y) {
		ImageIcon icon = createImageIcon(iconFileName);
		// a missing image leaves the default cursor
		if (icon == null) return Cursor.getDefaultCursor();
		
		// load custom cursors
	   Toolkit tk = Toolkit.getDefaultToolkit();
	   
	    return tk.createCustomCursor(icon.getImage(),
				 new Point(x, y), name);
	}
	
	//******************************************************************************
	final static void errMessage(String s) {
		JOptionPane.showMessageDialog(null, s, "Error", JOptionPane.ERROR_MESSAGE);
	}

	// *******************************************
	final static void infoMessage(String s) {
		JOptionPane.showMessageDialog(null, s, "Information", JOptionPane.INFORMATION_MESSAGE);
	}

	// *******************************************
	// yes/no/cancel confirmation dialog
	public static int yesNoCancelMessage(String theMessage) {
		return JOptionPane.showConfirmDialog(null, theMessage, "Alert",
				JOptionPane.YES_NO_CANCEL_OPTION);
	}

	//******************************************************************************
	public static void setNativeLookAndFeel() {
		try {
			// A failure is only logged, and the current look and feel stays in place.
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} catch (Exception e) {
			System.out.println("Error setting native LAF: " + e);
		}
	}
	
	//*******************************************************************************
	//* store persistent information in preferences instance
	final static void setPreference(String key, String value) {
		// Both preference helpers open this same per-user node, so values written here are read
		// back by getPreference in later runs.
		Preferences userPrefs = 
			Preferences.userRoot().node("/" +  APP_NAME + "/preferences");

		try {
			userPrefs.put(key, value);
			// flush pushes the value to the backing store immediately; a failure in put or flush
			// shows an error dialog and is not rethrown.
			userPrefs.flush();
		} catch (Exception e) {
			errMessage("Unable to store persistant settings.");
		}
	}

	//*******************************************************************************
	//* get persistent information from preference instance
	final static String getPreference(String key) {
		Preferences userPrefs = 
			Preferences.userRoot().node("/" +  APP_NAME + "/preferences");

		// A missing key yields the empty string, which setDirectoryToDefault treats as unset.
		return userPrefs.get(key, "");
	}

	//******************************************************************************
	final static void setDirectoryToDefault(JFileChooser fc) {
		String dirName = Util.getPreference("defaultDirectory");
				
		if (dirName.length() > 0) {
			try {
				fc.setCurrentDirectory(new File(dirName));
			} catch (Exception e) {}
		}
	}
	
	//******************************************************************************
	final static void setFile(JFileChooser fc, File file) {
		if (file != null) {
			try {
				fc.setSelectedFile(file);
			} catch (Exception e) {}
		}
	}
	
	//******************************************************************************
	final static int showSaveDialog(JFileChooser fc) {
		// Unlike showOpenDialog, this does not restore the stored directory first; it only records
		// the directory on approval.
		int returnVal = fc.showSaveDialog(null);
		
		if (returnVal == JFileChooser.APPROVE_OPTION) {
			String dirName = fc.getCurrentDirectory().getAbsolutePath();
			Util.setPreference("defaultDirectory", dirName);
		} 
		
		return returnVal;
	}

	//******************************************************************************
	final static int showOpenDialog(JFileChooser fc) {
		// Restores the last used directory, then stores the one approved so the next open starts
		// there; a cancel leaves the preference unchanged.
		setDirectoryToDefault(fc);
		
		int returnVal = fc.showOpenDialog(null);
		
		if (returnVal == JFileChooser.APPROVE_OPTION) {
			String dirName = fc.getCurrentDirectory().getAbsolutePath();
			Util.setPreference("defaultDirectory", dirName);
		} 
		
		return returnVal;
	}
	
	//******************************************************************************
	public final static String addFileExtention(String fileName, String extention) {
		String lowerFileName = fileName.toLowerCase();
		
		// Only the name is lowercased, e.g. "Song.CSV" with ".csv" comes back unchanged and "song"
		// becomes "song.csv".
		if (!lowerFileName.endsWith(extention)) {
			return fileName + extention;
		} else {
			return fileName;
		}
	}
	
	//******************************************************************************
	public final static void copyToClipboard(String data) {
		Clipboard clipboard = 
			Toolkit.getDefaultToolkit().getSystemClipboard();
		StringSelection contents = 
			new StringSelection(data);
		
		clipboard.setContents(contents, null);
	}
	
    /** 
     * Returns the linearly interpolated value at "t" of a and b
     *
     * @param a start 
     * @param b end 
     * @param t interpolation amount between start and end
     */
    static double lerp(final double a, final double b, final double t) {
        // t = 0 returns a exactly instead of computing a + 0 * (b - a).
        if(t == 0) return a;
        else return a + t * (b - a);
    }
    
    /**
     * Catmull-Rom polynomial: t = 0 gives P1 and t = 1 gives P2, with P0 and P3 shaping the
     * tangents at those ends.
     */
    static double catmullRom(double t,
            double P0, double P1, double P2, double P3) {
		double t2 = t * t;
		double t3 = t2 * t;
		return ((2 * P1) + (-P0 + P2) * t +
				(2*P0 - 5 * P1 + 4 * P2 - P3) * t2 +
				(-P0 + 3 * P1 - 3 * P2 + P3) * t3) * 0.5;
    }
    
	//******************************************************************************
	// very, very simple autocorrelation algorithm
	// returns an offset at the beginning of the best fit wavelength
	// algorithm: (sum of all N multiplications) needs to be maximized
	//******************************************************************************
	public static int autocorrelate(double[] buffer, int bufferAt, int windowSize, 
			int minWidth, int maxWidth) {
		double residual;
		
		// return -2 when the search would run past the buffer
		if (bufferAt + windowSize + maxWidth >= buffer.length ) return -2;
		
		residual = -1;
		int residualAt = -1;
		
		// shift the second window across the search range and keep the best match
		for (int windowAt = bufferAt + minWidth; windowAt < bufferAt + maxWidth; 
				windowAt++) {	
			
			// Scores one candidate period, windowAt - bufferAt from minWidth to maxWidth - 1, as
			// the dot product of the reference window with the shifted window.
			double sum = 0;
			for (int l = 0; 
				 l < windowSize && bufferAt + l < buffer.length && windowAt + l < buffer.length; 
				 l++) {

				sum += buffer[bufferAt + l] *
						buffer[windowAt + l] ;
				
			}		
			
			// The strict comparison keeps the earliest offset when scores tie.
			if (sum > residual) {
				residual = sum;
				residualAt = windowAt;
			}
		}
		
		// a best match below 0.1 is treated as no match
		if (residual < 0.1) return -1;
		
		// An absolute buffer index, not a period; callers subtract bufferAt.
		return residualAt;
	}
	
	//*******************************************************************************
	final static BufferedImage createBufferedImage(int width, int height) {
		return new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB ) ;
	}
	
	final static void writePngFile(String fileName, BufferedImage bi) throws Exception {
		File outputfile = new File(fileName);
		ImageIO.write(bi, "png", outputfile);
	}
	
}
