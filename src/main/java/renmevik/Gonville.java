/*
 * Loads the Gonville SVG font from the class path and fills the glyph and metric fields inherited
 * from MusicFont, looking each glyph up by its glyph-name attribute. setup must run before any of
 * those fields is read, since they stay null or zero until then. Every glyph goes through get, so
 * one missing name stops the load, and the metrics are measured from NOTEHEAD_4's bounds once the
 * glyphs are in place.
 */
package renmevik;

public class Gonville extends MusicFont {

    static Font font;

    /**
     * A second call parses the file again and overwrites every field it sets, and MusicFont shares
     * those fields with any other subclass.
     */
    public static void setup() {
        System.out.println("Calling static setup for Gonville");
        try {
            // The class loader resolves this path; if it cannot be opened, Font only prints the
            // stack trace and leaves its tables empty, so the first get below throws.
            font = new Font("fonts/gonville-26.svg");

            CLEF_TENOR = get("clefs.C");
            CLEF_TENOR_CHANGE = get("clefs.C_change");
            CLEF_BASS = get("clefs.F");
            CLEF_BASS_CHANGE = get("clefs.F_change");
            CLEF_TREBLE = get("clefs.G");
            CLEF_TREBLE_CHANGE = get("clefs.G_change");
            CLEF_PERCUSSION = get("clefs.percussion");
            CLEF_TAB = get("clefs.tab");
            CLEF_TAB_CHANGE = get("clefs.tab_change");

            DIGIT_ZERO = get("zero");
            DIGIT_ONE = get("one");
            DIGIT_TWO = get("two");
            DIGIT_THREE = get("three");
            DIGIT_FOUR = get("four");
            DIGIT_FIVE = get("five");
            DIGIT_SIX = get("six");
            DIGIT_SEVEN = get("seven");
            DIGIT_EIGHT = get("eight");
            DIGIT_NINE = get("nine");

            TIMESIG_CUT = get("timesig.C22");
            TIMESIG_COMMON = get("timesig.C44");

            ACCIDENTAL_SHARP = get("accidentals.2");
            ACCIDENTAL_NATURAL = get("accidentals.0");
            ACCIDENTAL_FLAT = get("accidentals.M2");
            ACCIDENTAL_DOUBLE_FLAT = get("accidentals.M4");
            ACCIDENTAL_DOUBLE_SHARP = get("accidentals.4");

            ACCIDENTAL_RIGHT_PAREN = get("accidentals.rightparen");
            ACCIDENTAL_LEFT_PAREN = get("accidentals.leftparen");

            NOTEHEAD_1 = get("noteheads.s0");
            NOTEHEAD_2 = get("noteheads.s1");
            NOTEHEAD_4 = get("noteheads.s2");

            REST_1 = get("rests.0");
            REST_2 = get("rests.1");
            REST_4 = get("rests.2");
            REST_8 = get("rests.3");
            REST_16 = get("rests.4");
            REST_32 = get("rests.5");
            REST_64 = get("rests.6");
            REST_128 = get("rests.7");

            FLAG_U8 = get("flags.u3");
            FLAG_U16 = get("flags.u4");
            FLAG_U32 = get("flags.u5");
            FLAG_U64 = get("flags.u6");
            FLAG_D8 = get("flags.d3");
            FLAG_D16 = get("flags.d4");
            FLAG_D32 = get("flags.d5");
            FLAG_D64 = get("flags.d6");
            FLAG_D128 = get("flags.d7");

            FLAG_UGRACE = get("flags.ugrace");
            FLAG_DGRACE = get("flags.dgrace");

            DOT = get("dots.dot");

            DYNAMIC_F = get("f");
            DYNAMIC_M = get("m");
            DYNAMIC_P = get("p");
            DYNAMIC_R = get("r");
            DYNAMIC_S = get("s");
            DYNAMIC_Z = get("z");

            NOTATION_UPBOW = get("scripts.upbow");
            NOTATION_DOWNBOW = get("scripts.downbow");
            NOTATION_OPEN = get("scripts.open");
            NOTATION_STOPPED = get("scripts.stopped");

            ARTICULATION_UP_MARCATO = get("scripts.umarcato");
            ARTICULATION_DOWN_MARCATO = get("scripts.dmarcato");
            ARTICULATION_UP_PORTATO = get("scripts.uportato");
            ARTICULATION_DOWN_PORTATO = get("scripts.dportato");
            ARTICULATION_TENUTO = get("scripts.tenuto");
            ARTICULATION_UP_STACCATISSIMO = get("scripts.ustaccatissimo");
            ARTICULATION_DOWN_STACCATISSIMO = get("scripts.dstaccatissimo");
            ARTICULATION_STACCATO = get("scripts.staccato");
            ARTICULATION_SFORZATO = get("scripts.sforzato");

            // These Metrics are Gonville Specific
            METRICS_LINE_HIGH = (int) NOTEHEAD_4.getHeight();
            // Halving in float and then truncating rounds down: a height of 251 gives 125.5 and so
            // 125.
            METRICS_LINE_HALF_HIGH = (int) (METRICS_LINE_HIGH / 2.0f);
            METRICS_NOTEHEAD_WIDE = NOTEHEAD_4.getWidth();
            METRICS_NOTEHEAD_HALF_WIDE = METRICS_NOTEHEAD_WIDE / 2.0f;
            // The cast binds before the division, so the half width is truncated first and then
            // integer-divided: 250.7 becomes 250, and 250 / 8 gives 31.
            METRICS_GAP = (int) METRICS_NOTEHEAD_HALF_WIDE / 8;
            // Stem width and line weight are fixed numbers, not measured from a glyph.
            METRICS_STEM_WIDTH = 25;
            METRICS_LINE_WEIGHT = 20;

        } catch (Exception e) {
            System.out.println("Error Loading Gonville Font: " + e.toString());
            // A missing glyph ends the program here with exit status 0, whereas a path that Font
            // cannot parse exits with status 1.
            System.exit(0);
        }
    }

    /**
     * Looks up by glyph-name only, not by unicode, and turns a missing entry into an exception
     * naming the glyph, so the catch in setup reports which one failed.
     */
    private static Glyph get(String name) throws Exception {
        Glyph glyph = font.glyphNameTable.get(name);
        if(glyph == null) throw new Exception("Unable to find glyph '" + name + "' in Gonville font table.");
        return glyph;
    }
}
