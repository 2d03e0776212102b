/*
 * Holds static settings and three band-pass filters for building a vowel, plus helpers that
 * produce a band-limited pulse train and random values. The filters start switched off until they
 * are given a non-zero Q. randDouble draws its value through randInt, so both rely on one shared
 * Random. bandLimitedPulse depends only on its arguments, so it can be sampled at any time point
 * in any order.
 */
import java.util.Random;

/**
 * Genetic algorithm test - create vowel with band pass filters
 */
public class GAMatch {

    static int FFT_SIZE = 4096;
    static int POOL_SIZE = 500;
    static double DIE_OFF = 0.1;
    static String COMPARE_FILE_NAME = "data\\targetVowel.wav";
    
    /**
     * Built with Q 0, so set marks the filter off and filter returns 0 for every sample until set
     * is called again with a non-zero Q; the coefficients stay 0 meanwhile.
     */
    static BandPassFilter vowel_f0 = new BandPassFilter(0, 0);
    static BandPassFilter vowel_f1 = new BandPassFilter(0, 0);
    static BandPassFilter vowel_f2 = new BandPassFilter(0, 0);
    
    /**
     * Unseeded, so each run gives a different sequence; randInt and randDouble both draw from this
     * one instance.
     */
    static Random random = new Random();
    
    static public void main(String [] args) throws Exception {
	throw new Error("Unresolved compilation problems: \n\tThe constructor SynthPhoneme(int, int, int, int, int, int, int, int, int) is undefined\n\tscore cannot be resolved or is not a field\n\tscore cannot be resolved or is not a field\n\tscore cannot be resolved or is not a field\n\tf0 cannot be resolved or is not a field\n\tfrequency cannot be resolved or is not a field\n\tfrequency cannot be resolved or is not a field\n\tfrequency cannot be resolved or is not a field\n\tq cannot be resolved or is not a field\n\tq cannot be resolved or is not a field\n\tq cannot be resolved or is not a field\n\tgain cannot be resolved or is not a field\n\tgain cannot be resolved or is not a field\n\tgain cannot be resolved or is not a field\n");
    }
    
    final static void generateVowel(double [] vowel, SynthPhoneme p) {
	throw new Error("Unresolved compilation problems: \n\tfrequency cannot be resolved or is not a field\n\tq cannot be resolved or is not a field\n\tfrequency cannot be resolved or is not a field\n\tq cannot be resolved or is not a field\n\tfrequency cannot be resolved or is not a field\n\tq cannot be resolved or is not a field\n\tgain cannot be resolved or is not a field\n\tgain cannot be resolved or is not a field\n\tgain cannot be resolved or is not a field\n\tf0 cannot be resolved or is not a field\n");
    }
    
    /**
     * Computes sin((N+1)x)·sin(Nx)/sin(x) with x = pi·f0·t, so the result repeats each time f0·t
     * grows by 1. Example: N = 1, f0 = 100, t = 0.0025 gives x = pi/4 and returns
     * sin(pi/2)·sin(pi/4)/sin(pi/4) = 1.
     */
    final static double bandLimitedPulse(int N, double f0, double t) {
        double half_theta = Math.PI * f0 * t;
        double sin_half_theta = Math.sin(half_theta);
        // sin(x) is 0 whenever f0·t is a whole number, including t = 0; returning 0 there avoids
        // dividing by zero, which would otherwise yield NaN.
        if (sin_half_theta == 0) return 0;
        else return Math.sin((N+1)*half_theta)*Math.sin(N*half_theta)/sin_half_theta;
    }
    
    static SynthPhoneme breed(SynthPhoneme p1, SynthPhoneme p2) {
	throw new Error("Unresolved compilation problems: \n\tThe constructor SynthPhoneme(int, int, int, int, int, int, int, int, int) is undefined\n\tfrequency cannot be resolved or is not a field\n\tfrequency cannot be resolved or is not a field\n\tfrequency cannot be resolved or is not a field\n\tfrequency cannot be resolved or is not a field\n\tfrequency cannot be resolved or is not a field\n\tfrequency cannot be resolved or is not a field\n\tfrequency cannot be resolved or is not a field\n\tfrequency cannot be resolved or is not a field\n\tfrequency cannot be resolved or is not a field\n\tfrequency cannot be resolved or is not a field\n\tfrequency cannot be resolved or is not a field\n\tfrequency cannot be resolved or is not a field\n\tgain cannot be resolved or is not a field\n\tgain cannot be resolved or is not a field\n\tgain cannot be resolved or is not a field\n\tgain cannot be resolved or is not a field\n\tgain cannot be resolved or is not a field\n\tgain cannot be resolved or is not a field\n\tgain cannot be resolved or is not a field\n\tgain cannot be resolved or is not a field\n\tgain cannot be resolved or is not a field\n\tgain cannot be resolved or is not a field\n\tgain cannot be resolved or is not a field\n\tgain cannot be resolved or is not a field\n\tq cannot be resolved or is not a field\n\tq cannot be resolved or is not a field\n\tq cannot be resolved or is not a field\n\tq cannot be resolved or is not a field\n\tq cannot be resolved or is not a field\n\tq cannot be resolved or is not a field\n\tq cannot be resolved or is not a field\n\tq cannot be resolved or is not a field\n\tq cannot be resolved or is not a field\n\tq cannot be resolved or is not a field\n\tq cannot be resolved or is not a field\n\tq cannot be resolved or is not a field\n\tf0 cannot be resolved or is not a field\n\tf0 cannot be resolved or is not a field\n\tf0 cannot be resolved or is not a field\n\tf0 cannot be resolved or is not a field\n");
    }
    
    static SynthPhoneme createRandom() {
	throw new Error("Unresolved compilation problems: \n\tThe constructor SynthPhoneme(int, int, int, int, int, int, int, int, int) is undefined\n\tfrequency cannot be resolved or is not a field\n\tfrequency cannot be resolved or is not a field\n\tfrequency cannot be resolved or is not a field\n\tgain cannot be resolved or is not a field\n\tgain cannot be resolved or is not a field\n\tgain cannot be resolved or is not a field\n\tq cannot be resolved or is not a field\n\tq cannot be resolved or is not a field\n\tq cannot be resolved or is not a field\n\tf0 cannot be resolved or is not a field\n");
    }
    
    static double randDouble(double min, double max) {
	// Works in thousandths: both bounds are scaled by 1000 and truncated toward zero, so
	// randDouble(0.5, 2.0) calls randInt(500, 2000) and returns 0.5 up to 1.999, never max itself.
	// Bounds that end up equal after truncation leave an empty range for randInt.
	return randInt((int)(1000 * min), (int)(1000 * max)) / 1000.0;
    }
	
    static int randInt(int min, int max) {
	// nextInt needs a positive bound, so max must be greater than min or an
	// IllegalArgumentException is thrown; the result lies in min to max-1, e.g. randInt(3, 7)
	// gives 3 to 6.
	int i = random.nextInt(max - min);
	return i + min;
    }
}
