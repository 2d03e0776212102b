/*
 * Static helpers for a 44.1 kHz mono audio program. They cover pitch and timing conversions,
 * in-place buffer transforms, autocorrelation pitch estimation, WAV and PNG output, Swing dialogs,
 * and settings kept in the user Preferences tree. Most buffer methods change the array they are
 * given rather than returning a new one. The open and save dialogs share the stored key
 * defaultDirectory through setPreference and getPreference, so a folder approved in either dialog
 * is where the next open dialog starts.
 */
package melnevan;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.prefs.Preferences;

import javax.imageio.ImageIO;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.UIManager;

import com.github.psambit9791.wavfile.WavFile;
import com.github.psambit9791.wavfile.WavFileException;

// Utility functions for things like reading and writing wave files, etc.
public class Util {
	/**
	 * 2^15, one side of the signed 16-bit range; dividing by it maps -32768..32767 onto -1.0 up to
	 * just below 1.0, and multiplying reverses that.
	 */
	static final int MAX_16_BITS = 32768;
	static final double SAMPLES_PER_MS = 32.0;
	static final String APP_NAME = "elvoTro";
	static final String IMAGE_PATH = "images/";
	public final static int SAMPLE_RATE = 44100;

	/**
	 * Equal-tempered frequencies of eight octaves, one entry per half step: index 0 is C1
	 * (32.70 Hz), index (octave-1)*12 + half steps above C, so index 45 is A4 (440 Hz).
	 */
	public static final double[] PITCH_TABLE = new double[8 * 12];
	static {
		// The 96 entries cover octaves 1 through 8; each is 440 * 2^((i-45)/12), so i=57 gives 880
		// Hz, twelve half steps above index 45.
		for (int i = 0; i < PITCH_TABLE.length; i++)
			PITCH_TABLE[i] = 440.0 * Math.pow(2.0, (i - 45) / 12.0);
	}

	/**
	 * Frequency of a note name: a letter, an optional '#' or 'b', then the octave, as in "C3",
	 * "Bb3" or "C#4".
	 */
	public static double noteFrequency(String note) {
		// a letter's place in this string is its half steps above C
		int pitch = "C D EF G A B".indexOf(note.charAt(0));
		// Octave digits start at index 1, or at 2 after an accidental, so the name needs at least
		// two characters.
		int octaveAt = 1;
		if (note.charAt(1) == '#') {
			pitch++;
			octaveAt++;
		} else if (note.charAt(1) == 'b') {
			pitch--;
			octaveAt++;
		}
		int octave = Integer.parseInt(note.substring(octaveAt));
		// For "Bb3", B is 11 and the flat makes 10; the octave is 3, so the index is (3-1)*12+10 =
		// 34, about 233.08 Hz. Octaves outside 1..8, or "Cb1", fall outside the table and throw
		// ArrayIndexOutOfBoundsException.
		return PITCH_TABLE[(octave - 1) * 12 + pitch];
	}

	/** Raises (or, for negative cents, lowers) a frequency by the given cents. */
	public static double addCents(double frequency, double cents) {
		// An octave is 1200 cents: addCents(440, 1200) = 880, and addCents(440, -100) ≈ 415.3, one
		// half step down.
		return frequency * Math.pow(2.0, cents / 1200.0);
	}

	/**
	 * One step of a random walk: value moves by at most step either way and stays within -range
	 * to range.
	 */
	public static double brownian(double value, double step, double range) {
		// Math.random() lies in [0,1), so the offset lies in [-step, step); the clamp keeps the
		// walk bounded, e.g. value 0.95 with step 0.1 and range 1 ends at no more than 1.0.
		value += (Math.random() * 2.0 - 1.0) * step;
		return Math.max(-range, Math.min(range, value));
	}

	/** A random int from 0 to n-1. */
	public static int rnd(int n) {
		// Truncating a value in [0, n) gives 0..n-1, each about equally often; n of 0 always gives
		// 0.
		return (int) (Math.random() * n);
	}
	
	public static BufferedReader BufferedReaderFromURI(String uri) throws Exception
	{
		// The path is resolved from the classpath root; for a missing resource getResource returns
		// null, so openStream throws NullPointerException.
		InputStream in = Util.class.getClassLoader().getResource(uri).openStream();
	    return new BufferedReader(new InputStreamReader(in, "UTF-8"));
	}

	/**
	 * Replaces each frequency in place by its period in samples: 441 Hz becomes 100.0, and a zero
	 * entry becomes Infinity.
	 */
	public final static void frequencyToSampleWidth(double buffer[])
	{
		for(int i=0; i < buffer.length; i++)
			buffer[i] = SAMPLE_RATE / buffer[i];
	}
	// Convert 16 bit buffer to a buffer of range -1.0 to 1.0
	public static void sixteenBitToUnit(double srcBuffer[])
	{
		for(int i=0; i < srcBuffer.length; i++)
			srcBuffer[i] = srcBuffer[i] / MAX_16_BITS;
	}
	
	/**
	 * Values are not clamped, so 1.0 becomes 32768, one past the largest 16-bit sample.
	 */
	public static void unitToSixteenBit(double[] buffer)
	{
		for(int i=0; i < buffer.length; i++)
			buffer[i] = buffer[i] * MAX_16_BITS;
	}
	
	/**
	 * Scales in place so the largest absolute sample becomes 1.0 or -1.0, e.g. {0.2, -0.5} becomes
	 * {0.4, -1.0}.
	 */
	public static void normalize(double buffer[])
	{
		// Because max starts above zero, an all-zero buffer is divided by this tiny number and
		// stays all zero instead of turning into NaN.
		double max = Double.MIN_VALUE;
		for(double value:buffer)
		{
			max = Math.max(max,Math.abs(value));
		}
		
		for(int i = 0; i < buffer.length; i++)
			buffer[i] = buffer[i] / max;
	}
	
	/**
	 * Hann window weight for sample i of a window of wide samples; wide=5 gives 0, 0.5, 1, 0.5, 0.
	 */
	public static double hanning(int i, int wide)
	{
		return (-.5 * Math.cos(2.0 * Math.PI * i / (wide - 1.0)) + .5);
	}
	
	/**
	 * Averages the period, in samples, that autocorrelate finds at windows starting every
	 * sampleInterval samples. Each window searches widths from minWidth up to sampleInterval.
	 * Results of -1 or -2 are left out; if none match, 0.0/0 is NaN and the cast yields 0.
	 * SAMPLE_RATE / width gives a frequency, e.g. a width of 100 is 441 Hz.
	 */
	public static int estimatePitch(double buffer[],int minWidth, int sampleInterval)
	{
		int matches = 0;
		double sum = 0.0;
		
		for(int at = 0; at+sampleInterval < buffer.length; at += sampleInterval)
		{
			int matchAt = Util.autocorrelate(buffer,at,sampleInterval,minWidth,sampleInterval);
			if(matchAt > 0)
			{
				int width = matchAt - at;
				sum += width;
				matches += 1;
			}
		}
		return (int)(sum/matches);
	}
	
	public final static int samplesPerBeat(double bpm, double beats)
	{
		// One beat lasts 60/bpm seconds, so 120 bpm and 1 beat give 44100*60/120 = 22050 samples,
		// truncated.
		return (int)((SAMPLE_RATE * 60.0)/bpm * beats);
	}
	
	public static double radiansPerSample(double frequency)
	{
	    // Phase step for a sine oscillator: 440 Hz advances 2π*440/44100 ≈ 0.0627 radians per
	    // sample.
	    return (2.0 * Math.PI * frequency) / Util.SAMPLE_RATE;
	}
	
	public static double samplesToMS(int pos)
	{
	    // The cast truncates to whole milliseconds: 1000 samples is 22.67 ms, returned as 22.0.
	    return (int)((pos * 1000.0) / Util.SAMPLE_RATE);
	}

	public static int msToSamples(int ms)
	{
	    // 10 ms becomes 441 samples; any fraction of a sample is dropped, e.g. 0.5 ms gives 22.
	    return (int)(ms / 1000.0 * Util.SAMPLE_RATE);
	}

	public static int msToSamples(double ms)
	{
	    return (int)(ms / 1000.0 * Util.SAMPLE_RATE);
	}
	
	/**
	 * Ramps frames in [frameStart, frameEnd) up in place; 4 frames scale by 0, 0.25, 0.5, 0.75,
	 * and equal bounds change nothing.
	 */
	public static void fadeIn(double buffer[], int frameStart, int frameEnd)
	{
		double step = 1.0/(frameEnd - frameStart);
		double scale = 0.0;
		
		for(int i = frameStart; i < frameEnd; i++)
		{
			buffer[i] = buffer[i] * scale;
			scale += step;
		}
	}

	/**
	 * Four frames scale by 1, 0.75, 0.5, 0.25, so the last frame is not fully silenced.
	 */
	public static void fadeOut(double buffer[], int frameStart, int frameEnd)
	{
		double step = 1.0/(frameEnd - frameStart);
		double scale = 1.0;
		
		for(int i = frameStart; i < frameEnd; i++)
		{
			buffer[i] = buffer[i] * scale;
			scale -= step;
		}
	}
	
	// Stretch src buffer into dst buffer, stepping through src by srcRate
	// with linear interpolation between samples
	public static void stretchToBuffer(double src[], int srcStart, double dst[], int dstStart,
			                           int frames, double srcRate)
	{
		// srcRate below 1 stretches: with srcRate 0.5, src 0, 2, 4, 6, 8 gives 0, 1, 2, 3, 4, 5.
		double srcAt = srcStart;
		int i;
		
		for(i = dstStart; i < (dstStart+frames); i++)
		{
			int srcIndex = (int)srcAt;

			// Negative positions and the last two source samples give 0.0. Because srcAt advances
			// only in the else branch, the position then stops moving and the rest of the range
			// stays 0.0.
			if(srcIndex < 0 || (srcIndex+2) >= src.length)
				dst[i] = 0.0;
			else {
				double fractionalPart = srcAt - srcIndex;

				if(fractionalPart == 0.0)
					dst[i] = src[srcIndex];
				else
					dst[i] = src[srcIndex] + ((src[srcIndex+1] - src[srcIndex]) * fractionalPart);
				
				srcAt += srcRate;
			}
		}
	}


	// Read a WAV file
	public static double[] readWave(String fileName) throws IOException, WavFileException
	{
		WavFile	wavFile;

		wavFile = WavFile.openWavFile(new File(fileName));
		
		// close in finally releases the file even when reading throws; getNumFrames is a long, and
		// the cast limits the buffer to Integer.MAX_VALUE frames.
		try {
			long frameCount = wavFile.getNumFrames();
			double[] buffer = new double [(int)frameCount];

			wavFile.readFrames(buffer, (int)frameCount);
			return buffer;
		} finally {
			wavFile.close();
		}
	}

	// Create a WAV file
	public final static void writeWaveFile(String fileName, double[] buffer) throws Exception
	{
		int frames = buffer.length;
		// Writes one channel of 16-bit samples at SAMPLE_RATE, one frame per array element.
		WavFile wavFile = WavFile.newWavFile(new File(fileName), 1, frames, 16, SAMPLE_RATE);

		try {
			wavFile.writeFrames(buffer,frames);
		} finally {
			wavFile.close();
		}
	}

	/**
	 * Returns a new array where out[i] is the mean of buffer[i-wide..i+wide]. The first wide
	 * entries and the last wide+1 stay 0.0, and the buffer needs more than 2*wide samples.
	 */
	public static double[] movingAverageFilter(double buffer[], int wide)
	{
		double outBuffer[] = new double[buffer.length];
		double div = wide*2+1;
		double sum = 0.0;
		
		for(int i = 0; i <= wide*2; i++)
			sum += buffer[i];
		
		outBuffer[wide] = sum / div;
		
		for(int i = wide + 1; i < buffer.length-wide-1; i++)
		{
			// Adds the sample entering on the right and drops the one leaving on the left; with
			// wide=2, at i=3 the sum moves from buffer[0..4] to buffer[1..5].
			sum += buffer[i+wide] - buffer[i-(wide+1)]; 
			outBuffer[i] = sum / div;
		}
		
		return(outBuffer);
	}


	public final static void errMessage(String s) {
	    JOptionPane.showMessageDialog(null, s, "Error",JOptionPane.ERROR_MESSAGE);
	}
	  
	public final static void infoMessage(String s) {
	    JOptionPane.showMessageDialog(null, s, "Information",JOptionPane.INFORMATION_MESSAGE);
	}

	// Yes/No/Cancel message.  Returns Integer code for answer.
    public static int yesNoCancelMessage(String theMessage)
    {
        // The result is JOptionPane.YES_OPTION, NO_OPTION, CANCEL_OPTION, or CLOSED_OPTION when
        // the dialog is closed.
        return JOptionPane.showConfirmDialog(null, theMessage, "Alert", JOptionPane.YES_NO_CANCEL_OPTION);
    }

	// Set Look and Feel
	public static void setNativeLookAndFeel() {
	    try {
	      // Only components created after this call take the system look; on failure the error is
	      // printed and the default look stays.
	      UIManager.setLookAndFeel( UIManager.getSystemLookAndFeelClassName());
	    }
	    catch(Exception e) {
	      System.out.println("Error setting native LAF: " + e);
	    }
	}

	public final static void setPreference(String key, String val)
	{
		// Uses the same node as getPreference; flush writes the value to the backing store at
		// once.
		Preferences prefs = Preferences.userRoot().node("/" + APP_NAME + "/preferences");
		try {
			prefs.put(key,val);
			prefs.flush();
		}
		catch(Exception e) { 
			Util.errMessage("Unable to store persistant settings.");
			return;
		}
	}

	public final static String getPreference(String key)
	{
		Preferences prefs = Preferences.userRoot().node("/" + APP_NAME + "/preferences");
		// A missing key gives an empty string, which setDirectoryToDefault treats as no saved
		// directory.
		return prefs.get(key, "");
	}  

	public final static void setDirectoryToDefault(JFileChooser fc)
	{
		String dirName = Util.getPreference("defaultDirectory");
		if(dirName.length() > 0)
		{
			try {
				// A stored path that fails is ignored, and the chooser keeps its directory.
				fc.setCurrentDirectory(new File(dirName));
			}
			catch(Exception e){ };
		}
	}

	public final static void setFile(JFileChooser fc, File file) {
		if(file != null)
		{
			try {
				fc.setSelectedFile(file);
			}
			catch(Exception e){ };
		}
	}

	public final static int showSaveDialog(JFileChooser fc)
	{
		// Unlike showOpenDialog, this does not load the saved directory first, but an approved
		// save still stores the directory for the next open dialog.
		int returnVal = fc.showSaveDialog(null);

		if(returnVal == JFileChooser.APPROVE_OPTION)
		{
			String dirName = fc.getCurrentDirectory().getAbsolutePath();
			Util.setPreference("defaultDirectory", dirName);
		}
		return returnVal;
	} 

	public final static int showOpenDialog(JFileChooser fc)
	{
		Util.setDirectoryToDefault(fc);
		int returnVal = fc.showOpenDialog(null);

		if(returnVal == JFileChooser.APPROVE_OPTION)
		{
			String dirName = fc.getCurrentDirectory().getAbsolutePath();
			Util.setPreference("defaultDirectory", dirName);
		}
		return returnVal;
	}   

	public final static String addFileExtention(String fileName, String extention)
	{
		// Only the name is lowercased, so the extension must be lowercase with its dot:
		// ("Song.WAV", ".wav") returns the name unchanged, and ("song", ".wav") returns
		// "song.wav".
		String lowerFileName = fileName.toLowerCase();
		
		if(! lowerFileName.endsWith(extention))
			return(fileName + extention);
		return(fileName);
	}

	public final static void copyToClipboard(String data)
	{
		Clipboard clipboard	= Toolkit.getDefaultToolkit().getSystemClipboard();
		StringSelection contents = new StringSelection(data);
		clipboard.setContents(contents, null);
	}	

	public static double lerp(double start, double stop, double amt) {
        // lerp(2, 6, 0.25) = 3; amt 1 gives stop, and values outside 0..1 extrapolate.
        if (amt == 0.0)
        	return start;
        return start + (stop - start) * amt;
    }

   public static double catmullRom(double t, double P0, double P1, double P2, double P3) {
        double t2 = t * t;
        double t3 = t2 * t;
        // Passes through P1 at t=0 and P2 at t=1, with P0 and P3 shaping the tangents; t=0.5 on
        // points 0, 1, 2, 3 gives 1.5.
        return 0.5 * ((2.0 * P1) +
                                (-P0 + P2) * t +
                                (2.0 * P0 - 5.0 * P1 + 4.0 * P2 - P3) * t2 +
                                (-P0 + 3.0 * P1 - 3.0 * P2 + P3) * t3);
    }

	// At each offset from bufferAt + minWidth to bufferAt + maxWidth compute
	// the correlation (sum of products of the corresponding points).  Return
	// the offset into the buffer with the maximum correlation.
	// return 	-1    If no correllation exists (peak < 0.1)
	// 			-2    If we run off the end of the buffer
	public static int autocorrelate(double buffer[], int bufferAt, 
			int windowSize, int minWidth, int maxWidth)
	{
		// Every tested window must end before the buffer does, so a start too near the end returns
		// -2 without searching.
		if(bufferAt + windowSize + maxWidth >= buffer.length)
			return(-2);

		double maximum = -1.0;
		int maximumAt = -1;

		// On equal sums the earliest offset wins, and if minWidth >= maxWidth nothing is tested
		// and -1 is returned. The result is an absolute index, so callers subtract bufferAt to get
		// the width.
		for(int windowAt = bufferAt + minWidth; windowAt < (bufferAt + maxWidth); windowAt++)
		{
			double sum = 0;
			
			for(int j = 0; j < windowSize; j++)
			{
				if((bufferAt+j >= buffer.length) || (windowAt + j >= buffer.length))
					break;
				else
					sum += buffer[bufferAt + j] * buffer[windowAt + j];
			}
			
			if(sum > maximum)
			{
				maximum = sum;
				maximumAt = windowAt;
			}
		}
		if(maximum < .1)
			return(-1);
			
		return(maximumAt);
	}


   static final BufferedImage createBufferedImage(int width, int height) {
        // TYPE_INT_ARGB keeps an alpha channel, and a new image's pixels are all zero, which is
        // fully transparent.
        return new BufferedImage(width, height,BufferedImage.TYPE_INT_ARGB);
    }

   
	static final void writePngFile(String fileName, BufferedImage bi) throws Exception
	{
		File outputfile = new File(fileName);
		ImageIO.write(bi, "png", outputfile);
	}
}
