/*
 * Builds a two-second vowel by taking a sawtooth source from FrequencyGenerator and multiplying
 * it, sample by sample, with three sinusoids at the Target's formant frequencies, mixed at fixed
 * relative levels. Each time the source phase wraps, the three formant phases restart at zero and
 * the pitch is reset to the base note plus a jitter offset in cents. The formant phase steps also
 * drift by a tiny amount on every sample. The finished buffer is normalized and played up to the
 * last written sample. It is then normalized again, halved and written to data/singer.wav.
 */
package elvotro;

import melnevan.Util;

/**
 * Plays a vowel by summing three formant sinusoids, each scaled by a glottal source wave, then writes the result to
 * a wave file.
 */
public class DirectFormants {

    public static void main(String[] args) throws Exception {
        double[] buffer = new double[Util.SAMPLE_RATE * 2]; // 2 seconds
        int at = 0;

        Target target = Target.UX;
        double f0Freq = Util.noteFrequency("D3");
        double f1Freq = target.f1;
        double f1Theta = 0;
        // Phase increment in radians per sample, so the sinusoid completes f1Freq cycles per
        // second at Util.SAMPLE_RATE.
        double f1Delta = 2 * Math.PI * f1Freq / Util.SAMPLE_RATE;
        double f2Freq = target.f2;
        double f2Theta = 0;
        double f2Delta = 2 * Math.PI * f2Freq / Util.SAMPLE_RATE;
        double f3Freq = target.f3;
        double f3Theta = 0;
        double f3Delta = 2 * Math.PI * f3Freq / Util.SAMPLE_RATE;

        // The last 5000 samples of the buffer are never written and stay silent.
        int length = buffer.length - 5000;
        
        
        FrequencyGenerator fg = new FrequencyGenerator(f0Freq);
        fg.waveType = FrequencyGenerator.WAVE_GLOTTAL_SAW;
        fg.waveType = FrequencyGenerator.WAVE_SAW;
        
        double sample;
        double walkTheta = 0;
        double frequencyJitter = 0;
        int period = 0;
        double lastTheta = 0;
        // On exit, at equals the number of samples written.
        while (length-- > 0) {
        	period++;
        	
            sample = fg.nextSample();
            
            // source wrapped around: restart the formant phases
            if(lastTheta > fg.theta) {
        		f1Theta = 0.0;
        		f2Theta = 0.0;
        		f3Theta = 0.0;
            	period = 0;
            	// The jitter value is carried from one period to the next, and it changes only at
            	// period starts, so the pitch stays constant within one cycle.
            	frequencyJitter = Util.brownian(frequencyJitter, 1.0/4, 4); // cents
            	
            	// setFrequency also recomputes the generator's width and glottal timing fields.
            	fg.setFrequency(Util.addCents(f0Freq, frequencyJitter));
            }
            
            // Relative formant levels are 1, 0.25 and 0.075.
            double amplitude1 = 1;
            double amplitude2 = 1.0 / 4;
            double amplitude3 = 3.0 / 40;
            
            // A formant frequency of zero or below leaves that formant out of the mix.
            if(f1Freq > 0) {
                buffer[at] += Math.sin(f1Theta + walkTheta) * sample * amplitude1;
            }
            
            if(f2Freq > 0) {
                buffer[at] += Math.sin(f2Theta + walkTheta) * sample * amplitude2;
            }
            
            if(f3Freq > 0) {
                buffer[at] += Math.sin(f3Theta + walkTheta) * sample * amplitude3;
            }
            
            f1Theta += f1Delta;
            f2Theta += f2Delta;
            f3Theta += f3Delta;    
           
            // Per-sample drift: f1 and f2 rise and f3 falls twice as fast; after 10000 samples
            // f1Delta has grown by 0.003 radians per sample.
            f1Delta += 0.0000003;
            f2Delta += 0.0000003;
            f3Delta += -0.0000006;
            
            // Saved after the wrap test so the next sample compares against this sample's phase.
            lastTheta = fg.theta;
            
            at++;

        }
        
        System.out.println("Buffer position is " + at);
        Util.normalize(buffer);
        
        for(int i=0;i<buffer.length;i++) {
        }
        
        // Plays only the samples written by the loop.
        PlayAudioArray.playAudio(buffer, 0, at);

        Util.normalize(buffer);
        for(int i=0;i<buffer.length;i++) {
        	buffer[i] = 0.5 * buffer[i];
        }
        Util.writeWaveFile("data/singer.wav", buffer);
        
        System.out.println("Done with DirectFormants");
    }
    
    static double rect(double theta) {
    	if(theta < Math.PI) {
    		return 1.0;
    	} else {
    		return -1.0;
    	}
    }
}
