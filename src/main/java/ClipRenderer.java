import java.util.ArrayList;
import java.util.Arrays;

import com.github.psambit9791.wavfile.WavFileException;

/**
 * Render phoneme clips
 */
public class ClipRenderer {
    /**
     * At 44100 Hz, 441000 samples is 10 seconds; every bite's rendered audio must fit in it.
     */
    double [] tmpBuffer = new double[441000]; // 10 second max
    /** Contains actual audio found in voice files  */
    double [] clipAudio;
    
    FrequencyCache freq;
    
    ClipRenderer() {
    }
 
    /**
     * Render all clips
     * Note that some may be rendered more than once.
     * @param biteList List of sound bites to render
     */
    final void renderClips(double [] out, double [] f0, VoiceBank voice, ArrayList<SoundBite> biteList) throws Exception, WavFileException {
        System.out.println("ClipRenderer.renderClips");
        freq = new FrequencyCache();
        // Each pass loads one file and renders every bite that uses that clip, so each clip file
        // is read once per call; the loop ends when all bites are flagged.
        while(true) {
            // find first unrendered clip (if any)
            SoundClip clip = null;
            for(SoundBite bite : biteList) {
        	if(bite.isRendered == false) {
        	    clip = bite.clip;
        	    break;
        	}
            }
            // all rendered? then exit
            if(clip == null) break;
            System.out.println("Found clip " + clip.soundName + " not yet rendered");
            // load audio to be added to master audio
            String clipFileName = voice.file.getParent() + "//" + clip.fileName;
            System.out.println("ClipRenderer loading file " + clipFileName);
            clipAudio = Util.readWave(clipFileName);
            // normalize audio
            Util.normalize(clipAudio);
            freq.loadFile(clipFileName);
            // render all clips that share this clip
            for(SoundBite bite : biteList) {
        	// Bites are grouped by the same SoundClip object, not by name.
        	if(bite.clip == clip) {
        	    renderClip(out, f0, voice, bite);
        	    // flag as rendered
        	    bite.isRendered = true; 
        	}
            }
        }
    }

    private void renderClip(double [] out, double [] f0, VoiceBank voice, SoundBite bite) throws Exception {
	// Cleared so samples left from the previous bite are not mixed into this one.
	Arrays.fill(tmpBuffer, 0);
	// tmpBuffer will be added in "out" at position "start s.."
	int wide = bite.endAt - bite.startAt; // original wave length
	PSOLA.tranpose(clipAudio, bite.startAt, wide, tmpBuffer, 0, f0, bite.startFrame, bite.clip.frequency);
	// fade in?
	if(bite.fadeInLength > 0) {
	    Util.fadeIn(tmpBuffer, 0, bite.fadeInLength -1);
	}
	// fade out?
	if(bite.fadeOutLength > 0) {
	    Util.fadeOut(tmpBuffer, wide - bite.fadeOutLength, wide);
	}
	// write sound from tmpBuffer into "out" buffer
	for(int i=0;i<wide;i++) {
	    // Adds rather than overwrites, so overlapping bites mix; out must hold startFrame + wide
	    // samples.
	    out[i + bite.startFrame] += tmpBuffer[i];
	}
    }
}
