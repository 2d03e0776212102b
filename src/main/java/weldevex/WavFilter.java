package weldevex;

/**
 * Shows folders and wave files (*.wav) in a file chooser.
 */
public class WavFilter extends SynFilter {

	public WavFilter() {
		super(".wav", "Wave files (*.wav)");
	}
}
