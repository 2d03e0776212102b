import java.util.ArrayList;
import java.util.Arrays;

/**
 * A sung note of the concatenative singer: its pitch, its place in the output and the voice bank
 * clips (sound bites) that sing it.
 */
public class Note {

	/**
	 * Equal-tempered frequencies, index 0 is C1: the table of melnevan.Util.
	 */
	static final double[] PITCH_TABLE = melnevan.Util.PITCH_TABLE;

	int index;
	double beats;
	int startFrame;
	int width;
	int endFrame;
	String pitch;
	double frequency;

	SoundBite[] preConsonants;
	SoundBite prefixAndVowel;
	SoundBite vowelAndSuffix;
	SoundBite[] postConsonants;

	/**
	 * @param pitch a name such as "D3" or "C#4"
	 */
	Note(String pitch) {
		this.pitch = pitch;
		frequency = melnevan.Util.noteFrequency(pitch);
	}

	/**
	 * Appends this note's bites in singing order. A clip's markers are used this way: its split
	 * is where the vowel of a prefix-and-vowel clip begins, and where a vowel-and-suffix clip
	 * ends; the part from left trim to overlap fades in over the bite before it. So the
	 * prefix-and-vowel bite puts its split on startFrame, the pre-consonants come just before it,
	 * and the vowel-and-suffix and post-consonant bites follow the vowel, the last one ending at
	 * endFrame. No bite starts before frame 0 or ends after endFrame.
	 */
	void buildSoundBiteList(ArrayList<SoundBite> list, VoiceBank voice) {
		ArrayList<SoundBite> bites = new ArrayList<SoundBite>();
		if (preConsonants != null)
			bites.addAll(Arrays.asList(preConsonants));
		int vowelAt = bites.size();
		if (prefixAndVowel != null)
			bites.add(prefixAndVowel);
		if (vowelAndSuffix != null)
			bites.add(vowelAndSuffix);
		if (postConsonants != null)
			bites.addAll(Arrays.asList(postConsonants));

		for (SoundBite bite : bites) {
			bite.startAt = bite.clip.leftTrimAt();
			bite.endAt = (bite == vowelAndSuffix) ? bite.clip.splitAt() : bite.clip.rightTrimAt();
			bite.fadeInLength = bite.clip.overlapWidth();
		}

		// From the vowel on, each bite ends where the next one starts plus its overlap, and the
		// last ends at endFrame; the prefix-and-vowel clip is cut off there.
		int end = (vowelAt == bites.size()) ? startFrame : endFrame;
		for (int i = bites.size() - 1; i >= vowelAt; i--) {
			SoundBite bite = bites.get(i);
			if (bite == prefixAndVowel) {
				bite.startFrame = startFrame - (bite.clip.splitAt() - bite.startAt);
				bite.endAt = Math.min(bite.endAt, bite.startAt + end - bite.startFrame);
			} else {
				bite.startFrame = end - (bite.endAt - bite.startAt);
			}
			end = bite.startFrame + bite.fadeInLength;
		}
		// the pre-consonants lead up to the vowel the same way
		for (int i = vowelAt - 1; i >= 0; i--) {
			SoundBite bite = bites.get(i);
			bite.startFrame = end - (bite.endAt - bite.startAt);
			end = bite.startFrame + bite.fadeInLength;
		}

		for (int i = 0; i < bites.size(); i++) {
			SoundBite bite = bites.get(i);
			bite.fadeOutLength = (i + 1 < bites.size()) ? bites.get(i + 1).fadeInLength : bite.fadeInLength;
			if (bite.startFrame < 0) {
				bite.startAt -= bite.startFrame;
				bite.startFrame = 0;
			}
			int wide = bite.endAt - bite.startAt;
			if (wide > 0) {
				bite.fadeInLength = Math.min(bite.fadeInLength, wide);
				bite.fadeOutLength = Math.min(bite.fadeOutLength, wide);
				list.add(bite);
			}
		}
	}
}
