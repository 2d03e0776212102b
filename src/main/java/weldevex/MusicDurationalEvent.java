package weldevex;

/**
 * Common stuff for rests and notes.
 * 
 */

public class MusicDurationalEvent extends MusicEvent {
	double baseDuration;
	boolean isDotted;
	
	MusicDurationalEvent(double baseDuration, boolean isDotted) {
		this.baseDuration = baseDuration;
		this.isDotted = isDotted;
	}
	
	/**
	 * @return TYPE_REST
	 */
	int getType() {
		return TYPE_REST;
	}
	
	/**
	 * @return the actual duration (1.5 * baseDuration if dotted)
	 */
	double actualDuration() {
		// A dotted quarter (DUR_4) gives 1.5.
		return isDotted ? 1.5 * baseDuration : baseDuration;
	}
	
	/**
	 * @return true - these events can have duration
	 */
	boolean hasDuration() {
		return true;
	}

	/**
	 * Translate the baseDuration and isDotted into a duration ordinal.
	 * 
	 * Order:  64th, 64th.  32nd, 32nd.  16th, 16th.  8th, 8th.  4th, 4th.
	 *         2nd, 2nd. 1st, 1st.
	 */
	public int getDurationOrdinal() {
		// The exact == comparisons rely on baseDuration being one of the DUR_ constants. Any other
		// value falls through to 8, an undotted quarter.
		if (baseDuration == DUR_64 && !isDotted) { 
			return 0;
		}
		if (baseDuration == DUR_64 && isDotted) {
			return 1;
		}
		if (baseDuration == DUR_32 && !isDotted) {
			return 2;
		}
		if (baseDuration == DUR_32 && isDotted) {
			return 3;
		}
		if (baseDuration == DUR_16 && !isDotted) {
			return 4;
		}
		if (baseDuration == DUR_16 && isDotted) {
			return 5;
		}
		if (baseDuration == DUR_8 && !isDotted) {
			return 6;
		}
		if (baseDuration == DUR_8 && isDotted) {
			return 7;
		}
		if (baseDuration == DUR_4 && !isDotted) {
			return 8;
		}
		if (baseDuration == DUR_4 && isDotted) {
			return 9;
		}
		if (baseDuration == DUR_2 && !isDotted) {
			return 10;
		}
		if (baseDuration == DUR_2 && isDotted) {
			return 11;
		}
		if (baseDuration == DUR_1 && !isDotted) {
			return 12;
		}
		if (baseDuration == DUR_1 && isDotted) {
			return 13;
		}
		return 8;
	}
	
	/**
	 * Translate the duration from an ordinal to baseDuration
	 * and isDotted.
	 * 
	 * Order:  64th, 64th.  32nd, 32nd.  16th, 16th.  8th, 8th.  4th, 4th.
	 *         2nd, 2nd. 1st, 1st.
	 */
	public void setDurationOrdinal(int ordinal) {
		// The ordinal is clamped to 0..13. Even ordinals are undotted and odd ones dotted, so the
		// result reverses getDurationOrdinal.
		if (ordinal > 13) {
			ordinal = 13;
		}
		if (ordinal < 0) {
			ordinal = 0;
		}
		switch (ordinal) {
		case 0: case 1: // 64th
			baseDuration = DUR_64;
			break;
		case 2: case 3: // 32nd
			baseDuration = DUR_32;
			break;
		case 4: case 5: // 16th
			baseDuration = DUR_16;
			break;
		case 6: case 7: // 8th
			baseDuration = DUR_8;
			break;
		case 8: case 9:  // 4th
			baseDuration = DUR_4;
			break;
		case 10: case 11: // 2nd
			baseDuration = DUR_2;
			break;
		case 12: case 13: // 1st
			baseDuration = DUR_1;
			break;
		}
		switch (ordinal) {
		case 1: case 3: case 5: case 7: case 9: case 11: case 13: // dotted
			isDotted = true;
			break;
		default:
			isDotted = false;
		}
	}
}
