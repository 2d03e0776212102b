import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * Generate and store fundamental frequeny calculations.
 * This class includes functions to read and write to cache file.
 * It also finds the main frequency of the voice bank (keyPitchFrequency).
 */
public class FrequencyCache {
    /**
     * 512-sample windows taken every 256 samples overlap by half; at 44100 Hz one frame covers
     * about 5.8 ms.
     */
    static final int WINDOW_WIDTH = 512;
    static final int SAMPLE_INTERVAL = 256;
    
    public static void main(String [] args) throws Exception {
	FrequencyCache fq = new FrequencyCache();
	fq.createCache("data/doo.wav");
    }
	
    public boolean isLoaded = false;
    int sampleInterval; // samples in between calculations
    double keyPitchFrequency;
    private int count; // number of frames
    private double [] frq;
    private double [] amp;

    /**
     * Load serialized file, faster than generating with "createCache".
     * Frequency file needs to be in same folder as wav, called "<name>._wav.frq"
     * @param fileName A wave filename or a frequency filename
     * @throws Exception 
     */
    void loadFile(String fileName) throws Exception {
	String frqFileName = fileName;
	// if wave file name is sent, then find frequency file
	if(fileName.toLowerCase().endsWith(".wav")) {
	    frqFileName = getFrequencyFileName(fileName);
	}
	// File layout: "FREQFILE" as 8 two-byte chars, key pitch double, interval int, count int, then
	// count pairs of (frequency, amplitude) doubles. It must match what createCache writes.
	DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(frqFileName)));
	// check header
	if(in.readChar() != 'F' || in.readChar() != 'R' ||in.readChar() != 'E' ||in.readChar() != 'Q' ||in.readChar() != 'F' ||in.readChar() != 'I' ||in.readChar() != 'L' ||in.readChar() != 'E')
	    throw new Exception("Not a frequency cache file");
	keyPitchFrequency = in.readDouble();
	sampleInterval = in.readInt();
	count = in.readInt();
	// prepare size
	frq = new double[count];
	amp = new double[count];
	// read values
	for (int i = 0; i < count; i++) {
	    frq[i] = in.readDouble();
	    amp[i] = in.readDouble();
	}
	in.close();
	isLoaded = true;
    }
    
    public boolean hasCacheFile(String fileName) {
	File file = new File(getFrequencyFileName(fileName));
	return file.exists();
    }
    
    double getFrequency(int index) {
	// Maps a sample position to its frame; for example, index 1000 with interval 256 is frame 3.
	// Out-of-range positions read as 0, the same as unvoiced frames.
	int i = index / sampleInterval;
	if(i < 0 || i >= count) return 0; // index error, return nothing
	return frq[i];	
    }
    
    double getAmplitude(int index) {
	int i = index / sampleInterval;
	if(i < 0 || i >= count) return 0; // index error, return nothing
	return amp[i];	
    }
    
    /**
     * Create and store fundamental frequencies of given wave file.
     * Speed is not a concern, since this is a one time operation.
     * The result is saved as a ".frq" file, which can be loaded later.
     * @param fileName WAV filename
     * @throws Exception 
     */
    void createCache(String fileName) throws Exception {
	double [] buffer = Util.readWave(fileName);
	sampleInterval = SAMPLE_INTERVAL;
	// Trailing samples that do not fill a whole interval get no frame; for example, 10000 samples
	// give 39 frames.
	count = buffer.length / SAMPLE_INTERVAL;
	// prepare size
	frq = new double[count];
	amp = new double[count];
	int index; // current position, used in loop
	for (int i = 0; i < count; i++) {
	    index = i * SAMPLE_INTERVAL; // start of window
	    int matchAt = Util.autocorrelate(buffer, index, WINDOW_WIDTH, 200, 512);
	    // if no match is found, frequency stays 0 (maybe noise or very soft vocal)
	    if (matchAt > 0) {
		int width = matchAt - index;
		// The lag is a period length in samples; for example, a width of 200 gives 220.5 Hz.
		frq[i] = 44100.0 / width;
		// save max amplitude
		for (int j = 0; j < width; j++) {
		    // The amplitude is the peak over one detected period starting at the window.
		    amp[i] = Math.max(amp[i], Math.abs(buffer[index + j]));
		}
	    }
	}
	// This first average still includes the jumps; it only sets the thresholds for
	// fixTrackingErrors.
	double averageFrequency = getAverageFrequency();
	// remove "jumps" from fundamental curve
	fixTrackingErrors(averageFrequency);
	// calculate average freq. again
	keyPitchFrequency = getAverageFrequency();
	// save cache file, with ".frq" extension
	String outFileName = getFrequencyFileName(fileName);
	DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(outFileName)));
	out.writeChars("FREQFILE"); // 8 chars, header
	out.writeDouble(keyPitchFrequency);
	out.writeInt(sampleInterval);
	out.writeInt(count);
	for (int i = 0; i < count; i++) {
	    out.writeDouble(frq[i]);
	    out.writeDouble(amp[i]);
	}
	out.close();
    }

    private String getFrequencyFileName(String fileName) {
	// "doo.wav" becomes "doo._wav.frq"; the name keeps the dot and drops only the last three
	// characters.
	return fileName.substring(0, fileName.length()-3) + "_wav.frq";
    }

    /**
     * Find average fundamental frequency (non zero)
     * @return Average frequency
     */
    private double getAverageFrequency() {
	double sum = 0;
	int counter = 0;
	for(int i=0; i<count; i++) {
	    if(frq[i] > 0) {
		sum += frq[i];
		counter++;
	    }
	}
	// If no frame has a nonzero frequency, counter is 0 and this returns NaN.
	return sum / counter;
    }

    /**
     * Only a lower bound: true when b is above close times a, however high b is.
     */
    private boolean near(double a, double b, double close) {
	if(b > a * close) return true;
	return false;
    }
	
    /**
     * Sometimes fundamental frequency suddenly makes big "jumps".
     * Do some magic to remove them.
     * @param averageFrequency 
     */
    private void fixTrackingErrors(double averageFrequency) {
	int startAt = 0;
	for(int i=0;i<count;i++) {
	    // The first frame above 10% of the average; frames before it are left untouched.
	    if(near(averageFrequency, frq[i], 0.1)) {
		startAt = i;
		break;
	    }
	}
	int endAt = count-1;
	// Stops before frame 0; if no frame qualifies, endAt stays count-1.
	for(int i=endAt;i>0;i--) {
	    if(near(averageFrequency, frq[i], 0.1)) {
		endAt = i;
		break;
	    }
	}
	// Until a near frame is seen, big jumps take the average.
	double prior = averageFrequency;
	// endAt itself is excluded, so the last qualifying frame is never replaced.
	for(int i=startAt;i<endAt;i++) {
	    if(frq[i] > 0) {
		// found a frequency that looks "near"
		if(near(averageFrequency, frq[i], 0.75)) {
		    prior = frq[i];
		} else {
		    // big change, use previous value instead
		    frq[i] = prior;
		}
	    }
	}
    }
}
