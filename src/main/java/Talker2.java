/**
 * Declares seventeen static SynthPhoneme slots named after the vowel constants of Talker, but
 * nothing here assigns them, and the constructor, main and bandLimitedPulse each throw
 * java.lang.Error as their only statement. No call into this class returns normally, so it never
 * produces audio; because Error is unchecked, callers are not forced to declare or catch it.
 */
public class Talker2 {

    /**
     * These are reference fields with no initializer, so each starts as null, and reading a member
     * through one, such as PH_EE.f1, throws NullPointerException unless other code has assigned
     * the field first.
     */
    static SynthPhoneme PH_EE;
    static SynthPhoneme PH_IH;
    static SynthPhoneme PH_EH;
    static SynthPhoneme PH_AH;
    static SynthPhoneme PH_UH;
    static SynthPhoneme PH_UE;
    
    static SynthPhoneme PH_OUGH_2;
    static SynthPhoneme PH_UE_2;
    static SynthPhoneme PH_OO_2;
    static SynthPhoneme PH_AH_2;
    static SynthPhoneme PH_UH_2;
    static SynthPhoneme PH_ER_2;
    static SynthPhoneme PH_AE_2;
    static SynthPhoneme PH_EH_2;
    static SynthPhoneme PH_IH_2;
    static SynthPhoneme PH_EE_2;
    
    static SynthPhoneme PH_AH_TEST;

    /**
     * Every new Talker2() ends in this thrown Error, so no instance of the class can be obtained.
     */
    public Talker2() {
        throw new Error("Unresolved compilation problems: \n\tThe constructor SynthPhoneme(int, int, int, int, int, int, int, int, int) is undefined\n\tThe constructor SynthPhoneme(int, int, int, int, int, int, int, int, int) is undefined\n\tThe constructor SynthPhoneme(int, int, int, int, int, int, int, int, int) is undefined\n\tThe constructor SynthPhoneme(int, int, int, int, int, int, int, int, int) is undefined\n\tThe constructor SynthPhoneme(int, int, int, int, int, int, int, int, int) is undefined\n\tThe constructor SynthPhoneme(int, int, int, int, int, int, int, int, int) is undefined\n\tThe constructor SynthPhoneme(int, int, int, int, int, int, int, int, int) is undefined\n\tThe constructor SynthPhoneme(int, int, int, int, int, int, int, int, int) is undefined\n\tThe constructor SynthPhoneme(int, int, int, int, int, int, int, int, int) is undefined\n\tThe constructor SynthPhoneme(int, int, int, int, int, int, int, int, int) is undefined\n\tThe constructor SynthPhoneme(int, int, int, int, int, int, int, int, int) is undefined\n\tThe constructor SynthPhoneme(int, int, int, int, int, int, int, int, int) is undefined\n\tThe constructor SynthPhoneme(int, int, int, int, int, int, int, int, int) is undefined\n\tThe constructor SynthPhoneme(int, int, int, int, int, int, int, int, int) is undefined\n\tThe constructor SynthPhoneme(int, int, int, int, int, int, int, int, int) is undefined\n\tThe constructor SynthPhoneme(int, int, int, int, int, int, int, int, int) is undefined\n\tThe constructor SynthPhoneme(int, int, int, int, int, int, int, int, int) is undefined\n");
    }

    /**
     * Test entry point for the synthesizer.
     */
    public static void main(String[] args) throws Exception {
        // Running the class as a program stops at once with this Error, before any buffer is
        // allocated or file written.
        throw new Error("Unresolved compilation problem: \n");
    }

    /**
     * Takes the same parameters as Talker.bandLimitedPulse, but here the call throws rather than
     * returning a value.
     */
    static final double bandLimitedPulse( int N, double f0, double t ) {
        throw new Error("Unresolved compilation problem: \n");
    }
}
