public class PhonemeTable {
	/**
	 * Return a soundclip (the triphone) that best matches the given start
	 * phoneme.
	 * @param startPhoneme
	 * @return
	 */
	public static SoundClip lookup (String startPhoneme) {
		
		// Always returns null, so callers get no clip.
		return null;
	}
}
