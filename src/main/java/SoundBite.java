/**
 * Mutable record linking a SoundClip and name to start, end and fade positions and a rendered
 * flag.
 */
public class SoundBite {

    SoundClip clip;
    String name;
    public int startFrame;
    public int startAt;
    public int endAt;
    public int fadeInLength;
    public int fadeOutLength;
    public boolean isRendered;

}
