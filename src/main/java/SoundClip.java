/**
 * Turns millisecond trim, overlap and split lengths into cumulative sample positions, each marker
 * summing the lengths before it. For example, leftTrimMS 10 and overlapMS 5 put overlapAt at
 * msToSamples(15). rightTrimAt counts from samples instead, and the widths are differences of
 * these positions.
 */
public class SoundClip {

    String fileName;
    String soundName;

    // leftTrim(overlap(split))rightTrim
    int leftTrimMS;
    int overlapMS;
    int splitMS;
    int rightTrimMS;

    int frequency;
    int samples;

    int leftTrimAt() { return Util.msToSamples(leftTrimMS); }
    int overlapAt() { return Util.msToSamples(leftTrimMS+overlapMS); }
    int splitAt() { return Util.msToSamples(leftTrimMS+overlapMS+splitMS); }
    int rightTrimAt() { return samples + Util.msToSamples(rightTrimMS); }

    int width() {
        return rightTrimAt()-leftTrimAt();
    }

    int widthWithoutFade() {
        return rightTrimAt()-overlapAt();
    }

    int overlapWidth() {
        return overlapAt()-leftTrimAt();
    }

}
