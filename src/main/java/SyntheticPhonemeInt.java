/**
 * Holds one phoneme's synthesis settings as plain ints and flags; the constructor allocates fresh
 * arrays, so each instance owns its own f and w.
 */
public class SyntheticPhonemeInt {
    
    /** The representative symbol for the phoneme. */
    char p;

    /** The three fundamental formants of the phoneme. */
    int[] f;

    /** The widths of each formant. */
    int[] w;

    /** The phoneme length. */
    int len;

    /** Whether the pitch oscillation is used. */
    boolean osc;

    /** Whether this phoneme is plosive. */
    boolean plosive;

    /** How loud the phoneme is. */
    int amp;

    /**
     * Create a new phoneme with the given properties.
     *
     * @param symbol The symbol for this phoneme.
     * @param formant1 The first fundamental formant.
     * @param formant2 The second fundamental formant.
     * @param formant3 The third fundamental formant.
     * @param width1 The bandwidth for the first fundamental formant.
     * @param width2 The bandwidth for the second fundamental formant.
     * @param width3 The bandwidth for the third fundamental formant.
     * @param len The phoneme length.
     * @param amp Mixer factor for this phoneme.
     * @param osc Whether the pitch oscillation is used.
     * @param plosive Whether this phoneme is plosive.
     */
    SyntheticPhonemeInt(
            char symbol,
            int formant1,
            int formant2,
            int formant3,
            int width1,
            int width2,
            int width3,
            int len,
            int amp,
            boolean osc,
            boolean plosive) {
        this.p = symbol;
        // Index i of f pairs with index i of w, and both arrays always have exactly three entries.
        f = new int[3];
        f[0] = formant1;
        f[1] = formant2;
        f[2] = formant3;
        w = new int[3];
        w[0] = width1;
        w[1] = width2;
        w[2] = width3;
        this.len = len;
        this.amp = amp;
        this.osc = osc;
        this.plosive = plosive;
    }
}
