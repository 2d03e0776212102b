/**
 * A synthetic vowel: the centre frequencies in Hz of its first three formants.
 */
public class SynthPhoneme {
    double f1, f2, f3;

    SynthPhoneme(double f1, double f2, double f3) {
        this.f1 = f1;
        this.f2 = f2;
        this.f3 = f3;
    }
}
