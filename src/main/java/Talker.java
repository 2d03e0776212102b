import java.util.Random;

import elvotro.PlayAudioArray;

/**
 * Writes phoneme sounds one after another into one sample buffer; each say method returns the next
 * free write position.
 */
public class Talker {
    
    /**
     * Shared by sayT and sayF and unseeded, so the noise differs on every run.
     */
    static Random random = new Random();
    
    // Create the global glottis.
    static Glottis glottis = new Glottis();

    // Define the vowel phonemes.
    final static SynthPhoneme PH_EE      = new SynthPhoneme(270,   2300,  3000);
    final static SynthPhoneme PH_IH      = new SynthPhoneme(400,   2000,  2550);
    final static SynthPhoneme PH_EH      = new SynthPhoneme(530,   1850,  2500);
    final static SynthPhoneme PH_AH      = new SynthPhoneme(660,   1700,  2400);
    final static SynthPhoneme PH_UH      = new SynthPhoneme(640,   1200,  2400);
    final static SynthPhoneme PH_UE      = new SynthPhoneme(300,    870,  2250);
    
    final static SynthPhoneme PH_OUGH_2  = new SynthPhoneme(570,    840,  2410);
    final static SynthPhoneme PH_UE_2    = new SynthPhoneme(300,    870,  2240);
    final static SynthPhoneme PH_OO_2    = new SynthPhoneme(440,   1020,  2240);
    final static SynthPhoneme PH_AH_2    = new SynthPhoneme(730,   1090,  2440);
    final static SynthPhoneme PH_UH_2    = new SynthPhoneme(520,   1190,  2390);
    final static SynthPhoneme PH_ER_2    = new SynthPhoneme(490,   1350,  1690);
    final static SynthPhoneme PH_AE_2    = new SynthPhoneme(660,   1720,  2410);
    final static SynthPhoneme PH_EH_2    = new SynthPhoneme(530,   1840,  2480);
    final static SynthPhoneme PH_IH_2    = new SynthPhoneme(390,   1990,  2550);
    final static SynthPhoneme PH_EE_2    = new SynthPhoneme(270,   2290,  3010);
    
    final static SynthPhoneme PH_AH_TEST = new SynthPhoneme(827, 4198, 7577);

    /**
     * Test entry point for the synthesizer.
     */
    public static void main(String[] args) throws Exception {

        // Allocate space for one second of CD-quality audio.
        double[] buffer = new double[Util.SAMPLE_RATE];
        
        // 110 Hz expressed per sample at 44100 Hz.
        double f0 = 110.0 / Util.SAMPLE_RATE;
        
        int at = 0;
        // Update the glottis frequency.
        glottis.setFrequency(100.0);

        // Speak a sentence.
        at = sayF(buffer, at, 50.0);
        // sayVowel ignores its f0 argument.
        at = sayVowel(buffer, at, 320.0, f0, PH_EE);
        at = sayT(buffer, at, 200.0);
        
        // Normalize and write out the generated audio.
        Util.normalize(buffer);
        PlayAudioArray.playAudio(buffer,0,buffer.length);
        Util.writeWaveFile("data/speak.wav", buffer);

        System.out.println("Done!");
    }
    
    /**
     * Generates a sequence representing a vowel sound.
     * 
     * @param buffer The output buffer.
     * @param at The current write position in the buffer.
     * @param ms The length of the vowel sound in milliseconds.
     * @param f0 Not used.
     * @param sp The vowel's synthetic formants.
     * @return The write position after the vowel sound.
     */
    final static int sayVowel(double[] buffer, int at, double ms, double f0, SynthPhoneme sp) {
        // Get the width of the sound (in samples).
        int samples = Util.msToSamples(ms);
        int start = at;
        
        // Define the formants.
        BandPassFilter vowel_f1 = new BandPassFilter(sp.f1, 50.0);
        BandPassFilter vowel_f2 = new BandPassFilter(sp.f2, 40.0);
        BandPassFilter vowel_f3 = new BandPassFilter(sp.f3, 30.0);

        // Generate the pulses.
        for (int i = 0; i < samples; i++) {
            double pulse = glottis.nextSample();
            // Adds rather than assigns, so samples already in this range are mixed, not replaced.
            buffer[at] += vowel_f1.filter(pulse) * 1.0;
            buffer[at] += vowel_f2.filter(pulse) * 0.5;
            buffer[at] += vowel_f3.filter(pulse) * 0.3;
            at++;
        }
        
        return at;
    }
    
    final static void createEnvelope(double[] buffer, int start, int end) {
        int len = end - start;
        
        // Set up the rising part of the envelope.
        int stepsToMax =(int)(len * 0.15);
        double scale = 0.3;
        double targetScale = 1.0;
        double delta = (targetScale - scale) / stepsToMax;
        for (int i = start; i < start + stepsToMax; i++) {
            buffer[i] *= scale;
            scale += delta;
        }

        // Set up the falling part of the envelope.
        targetScale = 0.2;
        int stepsToMin = len - stepsToMax;
        delta = (targetScale - scale) / stepsToMin;
        for (int i = start + stepsToMax; i < end; i++) {
            buffer[i] *= scale;
            scale += delta;
        }
    }
    
    /**
     * Assigns rather than adds. Volume falls 0.003 per sample from 0.35 and reaches 0 after about
     * 117 samples; the clamp keeps the later samples silent.
     */
    final static int sayT(double[] buffer, int at, double ms) {
        int samples = Util.msToSamples(ms);
        
        // Create a crude sort of gaussian noise.
        double vol = 0.35;
        for (int i = 0; i < samples; i++) {
            buffer[at++] = random.nextGaussian() * 0.1 * vol;
            vol -= 0.003;
            vol = Math.max(vol, 0.0);
        }
        return at;
    }
    
    /**
     * Noise is built from random ramps of 0 to 900 samples in steps of 100; a 0 draw writes
     * nothing. A ramp always finishes, so the result can pass at + samples by up to 899.
     */
    final static int sayF(double[] buffer, int at, double ms) {
        int samples = Util.msToSamples(ms);
        
        double value = 0.0;
        double range = 0.0001;
        // Create a crude sort of "rumbly" noise.
        for(int i = samples; i > 0; ) {
            // Centred on -0.005, since 0.5 is subtracted from a zero-mean Gaussian.
            double target = (random.nextGaussian() - 0.5) * 0.01;
            int steps = random.nextInt(10) * 100;
            double delta = (target - value) / steps;
            for(int j = 0; j < steps; j++) {
                buffer[at++] = value + (random.nextGaussian() * range);
                value += delta;
                i--;
                // Jitter grows 0.000001 per sample up to 0.005, reached after about 4900 samples.
                range += 0.000001;
                range = Math.min(range, 0.005);
            }
        }
        
        return at;
    }
    
    /**
     * Closed form of sin(2πk·f0·t) summed over k = 1..N.
     */
    static final double bandLimitedPulse( int N, double f0, double t ) {
        double half_theta = Math.PI * f0 * t;
        
        double sin_half_theta = Math.sin( half_theta );
        // The formula is 0/0 where t is a multiple of 1/f0; the sum itself is 0 there.
        if( sin_half_theta == 0.0 ) {
            
            return 0.0;
            
            } else {
            
            return Math.sin( N * half_theta) * Math.sin( (N+1) * half_theta ) / sin_half_theta;

        }
    }
}
