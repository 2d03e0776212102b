/*
 * Renders a fixed sung phrase into one sample buffer, then plays it and writes it to a wave file.
 * main chains calls on a PhonemeRenderer and on NoiseGenerator. Each call takes the current write
 * position and returns the next one, so the calls run strictly in order, and a gap is made just by
 * moving that position forward. Apart from main, the add overloads turn phoneme ids or names into
 * copied Target entries in the targets list. They split two-part vowels by duration and give
 * consonants their template durations.
 */
package elvotro;

import melnevan.Util;

import java.util.ArrayList;

public class ElvoTro {

    /**
     * Created by init; main calls render and morphTo on it directly, so it has to be set before
     * the first segment is written.
     */
    PhonemeRenderer renderer;
    /**
     * Filled only by the add overloads, always with copies of Target templates and never with the
     * shared templates themselves.
     */
    ArrayList<Target> targets;

    public static void main(String[] args) throws Exception {
        // The constructor runs init, so singer.renderer already exists when the first render call
        // below uses it.
        ElvoTro singer = new ElvoTro();
        // Every segment written below goes into this one fixed-size array, so a longer phrase
        // means checking its capacity.
        double[] buffer = new double[441 * 900];
        int OCT = 48;
        double frq = Util.PITCH_TABLE[OCT + 7];
        frq = Util.PITCH_TABLE[OCT + 0];
        // Write cursor: each render, morphTo and NoiseGenerator call starts at at and returns the
        // position after what it wrote, which becomes the next start.
        int at = 0;
        // An unvoiced noise segment opens the phrase before any voiced target.
        at = NoiseGenerator.render(buffer, at, Phoneme.T, 120);
        // Calls mostly follow render on one target, morphTo the next target, then render that
        // target, with the length as the fourth argument (here 120, then 30, then 20).
        at = singer.renderer.render(buffer, at, frq, 120, Target.D_0);
        at = singer.renderer.morphTo(buffer, at, frq, 30, Target.D_1);
        at = singer.renderer.render(buffer, at, frq, 20, Target.D_1);
        at = singer.renderer.morphTo(buffer, at, frq, 30, Target.UX);
        at = singer.renderer.render(buffer, at, frq, 320, Target.UX);
        at = singer.renderer.morphTo(buffer, at, frq, 30, Target.R_0); // R
        at = singer.renderer.render(buffer, at, frq, 120, Target.R_0);
        at = singer.renderer.morphTo(buffer, at, frq, 30, Target.R_1);
        at = singer.renderer.render(buffer, at, frq, 120, Target.R_1);
        // Moving at forward without writing leaves that stretch as the array's initial zeros,
        // which is how each gap is made.
        at += Util.msToSamples(50); // silence
        at = singer.renderer.render(buffer, at, frq, 120, Target.AA); // A
        at = singer.renderer.morphTo(buffer, at, frq, 30, Target.R_0); // R
        at = singer.renderer.render(buffer, at, frq, 120, Target.R_0);
        at = singer.renderer.morphTo(buffer, at, frq, 30, Target.R_1);
        at = singer.renderer.render(buffer, at, frq, 120, Target.R_1);
        at += Util.msToSamples(50); // silence
        at = NoiseGenerator.render(buffer, at, Phoneme.S, 120);
        at = singer.renderer.render(buffer, at, frq, 120, Target.N); // N
        at = singer.renderer.morphTo(buffer, at, frq, 50, Target.OH); // O
        at = singer.renderer.render(buffer, at, frq, 300, Target.OH);
        at = singer.renderer.morphTo(buffer, at, frq, 60, Target.UW_0); // U
        at = singer.renderer.morphTo(buffer, at, frq, 30, Target.UW_1); // U
        at += Util.msToSamples(100); // silence
        at = singer.renderer.render(buffer, at, frq, 120, Target.M); // M
        at = singer.renderer.morphTo(buffer, at, frq, 10, Target.AE); // A
        at = singer.renderer.render(buffer, at, frq, 400, Target.AE);
        at = singer.renderer.render(buffer, at, frq, 120, Target.N); // N
        at += Util.msToSamples(100); // silence
        // frq changes only between syllables; each note reads Util.PITCH_TABLE at OCT plus an
        // offset, here 0, then 4, 7, 12, 7, 4 and 0 again.
        frq = Util.PITCH_TABLE[OCT + 0];
        at = singer.renderer.render(buffer, at, frq, 120, Target.N); // N
        at = singer.renderer.morphTo(buffer, at, frq, 50, Target.EY_0); // A
        at = singer.renderer.render(buffer, at, frq, 320, Target.EY_1);
        at += Util.msToSamples(10); // silence
        frq = Util.PITCH_TABLE[OCT + 4];
        // Each of the following syllables uses the same five calls with lengths 50, 50, 120, 50
        // and 320; only frq differs between them.
        at = singer.renderer.render(buffer, at, frq, 50, Target.L_0); // L
        at = singer.renderer.morphTo(buffer, at, frq, 50, Target.L_0);
        at = singer.renderer.render(buffer, at, frq, 120, Target.L_1);
        at = singer.renderer.morphTo(buffer, at, frq, 50, Target.AA); // A
        at = singer.renderer.render(buffer, at, frq, 320, Target.AA);
        at += Util.msToSamples(10); // space
        frq = Util.PITCH_TABLE[OCT + 7];
        // A noise segment is inserted before this syllable's voiced targets, at the same cursor.
        at = NoiseGenerator.render(buffer, at, Phoneme.F, 120);
        at = singer.renderer.render(buffer, at, frq, 50, Target.L_0); // L
        at = singer.renderer.morphTo(buffer, at, frq, 50, Target.L_0);
        at = singer.renderer.render(buffer, at, frq, 120, Target.L_1);
        at = singer.renderer.morphTo(buffer, at, frq, 50, Target.AA); // A
        at = singer.renderer.render(buffer, at, frq, 320, Target.AA);
        at += Util.msToSamples(10); // space
        frq = Util.PITCH_TABLE[OCT + 12];
        at = singer.renderer.render(buffer, at, frq, 50, Target.L_0); // L
        at = singer.renderer.morphTo(buffer, at, frq, 50, Target.L_0);
        at = singer.renderer.render(buffer, at, frq, 120, Target.L_1);
        at = singer.renderer.morphTo(buffer, at, frq, 50, Target.AA); // A
        at = singer.renderer.render(buffer, at, frq, 320, Target.AA);
        at += Util.msToSamples(10); // space
        frq = Util.PITCH_TABLE[OCT + 7];
        at = singer.renderer.render(buffer, at, frq, 50, Target.L_0); // L
        at = singer.renderer.morphTo(buffer, at, frq, 50, Target.L_0);
        at = singer.renderer.render(buffer, at, frq, 120, Target.L_1);
        at = singer.renderer.morphTo(buffer, at, frq, 50, Target.AA); // A
        at = singer.renderer.render(buffer, at, frq, 320, Target.AA);
        at += Util.msToSamples(10); // space
        frq = Util.PITCH_TABLE[OCT + 4];
        at = singer.renderer.render(buffer, at, frq, 50, Target.L_0); // L
        at = singer.renderer.morphTo(buffer, at, frq, 50, Target.L_0);
        at = singer.renderer.render(buffer, at, frq, 120, Target.L_1);
        at = singer.renderer.morphTo(buffer, at, frq, 50, Target.AA); // A
        at = singer.renderer.render(buffer, at, frq, 320, Target.AA);
        at += Util.msToSamples(10); // space
        frq = Util.PITCH_TABLE[OCT + 0];
        at = singer.renderer.render(buffer, at, frq, 50, Target.L_0); // L
        at = singer.renderer.morphTo(buffer, at, frq, 50, Target.L_0);
        at = singer.renderer.render(buffer, at, frq, 120, Target.L_1);
        at = singer.renderer.morphTo(buffer, at, frq, 50, Target.AA); // A
        // The last vowel is held for 1280 instead of 320, the longest segment in the phrase.
        at = singer.renderer.render(buffer, at, frq, 1280, Target.AA);
        at += Util.msToSamples(10); // space
        // normalize
        Util.normalize(buffer);
        for (int i = 0; i < buffer.length; i++) {
        }
        // at is passed as the end bound here, while writeWaveFile below gets the whole buffer,
        // including any untouched tail after at.
        PlayAudioArray.playAudio(buffer, 0, at);
        Util.writeWaveFile("data/singer.wav", buffer);
    }

    /**
     * init runs from the constructor, so a new ElvoTro starts with an empty target list.
     */
    ElvoTro() {
        init();
    }

    /**
     * Replaces both fields, so calling it again throws away any targets collected so far.
     */
    void init() {
        targets = new ArrayList<Target>();
        renderer = new PhonemeRenderer();
    }

    /**
     * Maps a phoneme id to one or more Target copies. SILENCE, WH and any id without a case add
     * nothing. The calls that pass ms resolve to add(double, Target), not back to this method.
     */
    void add(double ms, int phonemeID) {
        // Two-part vowels give two thirds of ms to the first target and the rest to the second; ms
        // of 90 gives ms1 60 and ms2 30, and taking ms2 as ms minus ms1 keeps their sum at ms.
        double ms1 = ms * 2d / 3d;
        double ms2 = ms - ms1;
        // Every case only appends, so repeated calls build the target sequence in call order.
        switch (phonemeID) {
            case Phoneme.SILENCE:
                break;
            // Single vowels copy one template and put the caller's duration in place of its ms of
            // 0.
            case Phoneme.IY:
                add(ms, Target.IY);
                break;
            case Phoneme.IH:
                add(ms, Target.IH);
                break;
            case Phoneme.EH:
                add(ms, Target.EH);
                break;
            case Phoneme.AE:
                add(ms, Target.AE);
                break;
            case Phoneme.AA:
                add(ms, Target.AA);
                break;
            case Phoneme.AH:
                add(ms, Target.AH);
                break;
            case Phoneme.AO:
                add(ms, Target.AO);
                break;
            case Phoneme.OH:
                add(ms, Target.OH);
                break;
            case Phoneme.UH:
                add(ms, Target.UH);
                break;
            case Phoneme.UX:
                add(ms, Target.UX);
                break;
            case Phoneme.ER:
                add(ms, Target.ER);
                break;
            case Phoneme.AX:
                add(ms, Target.AX);
                break;
            case Phoneme.IX:
                add(ms, Target.IX);
                break;
            case Phoneme.EY:
                add(ms1, Target.EY_0);
                add(ms2, Target.EY_1);
                break;
            case Phoneme.AY: // nice
                add(ms1, Target.AY_0);
                add(ms2, Target.AY_1);
                break;
            case Phoneme.OY:
                add(ms1, Target.OY_0);
                add(ms2, Target.OY_1);
                break;
            case Phoneme.AW: // now
                add(ms1, Target.AW_0);
                add(ms2, Target.AW_1);
                break;
            case Phoneme.OW: // coast
                add(ms1, Target.OW_0);
                add(ms2, Target.OW_1);
                break;
            case Phoneme.UW:
                add(ms1, Target.UW_0);
                add(ms2, Target.UW_1);
                break;
            // Consonant cases call add(Target), so the ms passed in is ignored and each copy keeps
            // its template duration; R gives R_0 with .2 and then R_1 with 0.
            case Phoneme.R: // rate
                add(Target.R_0);
                add(Target.R_1);
                break;
            case Phoneme.L: // last
                add(Target.L_0);
                add(Target.L_1);
                break;
            case Phoneme.W: // went, what
                add(Target.W);
                break;
            case Phoneme.WH:
                break;
            case Phoneme.Y: // yet
                add(Target.Y_0);
                add(Target.Y_1);
                break;
            case Phoneme.M: // met
                add(Target.M);
                break;
            case Phoneme.N: // net
                add(Target.N);
                break;
            // NX, G and J each expand into three copies in template order, so the list grows by
            // three.
            case Phoneme.NX:
                add(Target.NX_0);
                add(Target.NX_1);
                add(Target.NX_2);
                break;
            case Phoneme.B: // bet
                add(Target.B);
                break;
            case Phoneme.D:
                add(Target.D_0);
                add(Target.D_1);
                break;
            case Phoneme.G: // get
                add(Target.G_0);
                add(Target.G_1);
                add(Target.G_2);
                break;
            case Phoneme.J:
                add(Target.J_0);
                add(Target.J_1);
                add(Target.J_2);
                break;
            case Phoneme.Z: // zoo
                add(Target.Z);
                break;
            case Phoneme.ZH: // measure
                add(Target.ZH);
                break;
            case Phoneme.V: // vest
                add(Target.V);
                break;
            case Phoneme.DH: // that
                add(Target.DH);
                break;
        }
    }

    /**
     * Resolves the name through Phoneme.getID and reuses the id switch, so a name and its id
     * produce the same targets.
     */
    void add(double ms, String phonemeName) {
        add(ms, Phoneme.getID(phonemeName));
    }

    /**
     * Copies before setting ms, because setting ms on the shared static template would change the
     * duration for every later user of it.
     */
    void add(double ms, Target target) {
        Target newTarget = new Target(target);
        newTarget.ms = ms;
        targets.add(newTarget);
    }

    /**
     * The copy keeps the template's own ms, which is how consonant durations such as .3 for M
     * reach the list.
     */
    void add(Target target) {
        targets.add(new Target(target));
    }

}
