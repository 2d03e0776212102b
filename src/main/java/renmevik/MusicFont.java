/*
 * Holds the music glyphs and layout metrics as static fields, so the whole program has one set of
 * them whatever subclass fills them. The class has no methods: a subclass's static setup assigns
 * the fields, and until then every glyph is null and every metric is zero.
 */
package renmevik;

/**
 * Abstract and package-private, it holds fields only; Gonville extends it and assigns them by
 * their bare names.
 */
abstract class MusicFont {
    // Clefs
    public static Glyph CLEF_TENOR;
    public static Glyph CLEF_TENOR_CHANGE;
    public static Glyph CLEF_BASS;
    public static Glyph CLEF_BASS_CHANGE;
    public static Glyph CLEF_TREBLE;
    public static Glyph CLEF_TREBLE_CHANGE;
    public static Glyph CLEF_PERCUSSION;
    public static Glyph CLEF_TAB;
    public static Glyph CLEF_TAB_CHANGE;

    // Digits
    public static Glyph DIGIT_ZERO;
    public static Glyph DIGIT_ONE;
    public static Glyph DIGIT_TWO;
    public static Glyph DIGIT_THREE;
    public static Glyph DIGIT_FOUR;
    public static Glyph DIGIT_FIVE;
    public static Glyph DIGIT_SIX;
    public static Glyph DIGIT_SEVEN;
    public static Glyph DIGIT_EIGHT;
    public static Glyph DIGIT_NINE;

    /**
     * Gonville fills these from the timesig.C44 and timesig.C22 glyphs.
     */
    public static Glyph TIMESIG_COMMON;
    public static Glyph TIMESIG_CUT;

    public static Glyph ACCIDENTAL_SHARP;
    public static Glyph ACCIDENTAL_NATURAL;
    public static Glyph ACCIDENTAL_FLAT;
    public static Glyph ACCIDENTAL_DOUBLE_FLAT;
    public static Glyph ACCIDENTAL_DOUBLE_SHARP;

    public static Glyph ACCIDENTAL_RIGHT_PAREN;
    public static Glyph ACCIDENTAL_LEFT_PAREN;

    /**
     * The number suffix does not match the glyph name: Gonville maps NOTEHEAD_1, _2 and _4 to
     * noteheads.s0, s1 and s2.
     */
    public static Glyph NOTEHEAD_1;
    public static Glyph NOTEHEAD_2;
    public static Glyph NOTEHEAD_4;

    public static Glyph REST_1;
    public static Glyph REST_2;
    public static Glyph REST_4;
    public static Glyph REST_8;
    public static Glyph REST_16;
    public static Glyph REST_32;
    public static Glyph REST_64;
    public static Glyph REST_128;

    /**
     * Up and down flags are separate glyphs; Gonville fills the up set from flags.u3 to u6 and the
     * down set from flags.d3 to d7.
     */
    public static Glyph FLAG_U8;
    public static Glyph FLAG_U16;
    public static Glyph FLAG_U32;
    public static Glyph FLAG_U64;
    public static Glyph FLAG_U128;
    public static Glyph FLAG_D8;
    public static Glyph FLAG_D16;
    public static Glyph FLAG_D32;
    public static Glyph FLAG_D64;
    public static Glyph FLAG_D128;

    public static Glyph FLAG_UGRACE;
    public static Glyph FLAG_DGRACE;

    public static Glyph DOT;

    public static Glyph DYNAMIC_F;
    public static Glyph DYNAMIC_M;
    public static Glyph DYNAMIC_P;
    public static Glyph DYNAMIC_R;
    public static Glyph DYNAMIC_S;
    public static Glyph DYNAMIC_Z;

    public static Glyph NOTATION_UPBOW;
    public static Glyph NOTATION_DOWNBOW;
    public static Glyph NOTATION_OPEN;
    public static Glyph NOTATION_STOPPED;

    public static Glyph ARTICULATION_MARTELLATO;
    public static Glyph ARTICULATION_UP_MARCATO;
    public static Glyph ARTICULATION_DOWN_MARCATO;
    public static Glyph ARTICULATION_UP_PORTATO;
    public static Glyph ARTICULATION_DOWN_PORTATO;
    public static Glyph ARTICULATION_TENUTO;
    public static Glyph ARTICULATION_UP_STACCATISSIMO;
    public static Glyph ARTICULATION_DOWN_STACCATISSIMO;
    public static Glyph ARTICULATION_STACCATO;
    public static Glyph ARTICULATION_SFORZATO;
    public static Glyph ARTICULATION_TRILL;

    // Line Attributes (stem lengths, etc)

    public static int METRICS_LINE_HIGH;
    public static int METRICS_LINE_HALF_HIGH;
    public static float METRICS_NOTEHEAD_WIDE;
    public static float METRICS_NOTEHEAD_HALF_WIDE;
    public static int METRICS_GAP;
    public static int METRICS_STEM_WIDTH;
    public static int METRICS_LINE_WEIGHT;

}
