/*
 * Holds formant templates, each a duration plus three frequency values, as named static instances,
 * with a copy constructor for making separate entries for each use.
 */
package elvotro;

public class Target {
    /**
     * These templates are shared by every user. Copy them with Target(Target) before changing a
     * field, as ElvoTro.add does. Templates added with a caller's duration have ms 0 here
     * because it gets replaced. Templates added without one carry their own ms.
     */
    static final Target IY = new Target(0,0,2345.73,3297.16);
    static final Target IH = new Target(0,0,2205.27,3394.10);
    static final Target EH = new Target(0,692.19,2109.28,3440.39);
    static final Target AE = new Target(0,803.66,1914.39,3526.80);
    static final Target AA = new Target(0,830.23,0,2756.42);
    static final Target AH = new Target(0,825.95,1988.34, 3247.61);
    static final Target AO = new Target(0,857.37,3148.81, 0);
    static final Target OH = new Target(0,734.05, 2757.25, 0);
    static final Target UH = new Target(0,692.27, 2766.76, 2931.08);
    static final Target UX = new Target(0,484.33, 658.35, 3119.21);
    static final Target ER = new Target(0,681.96, 1384.21, 3256.04);
    static final Target AX = new Target(0,867.46, 2768.03, 2897.34);
    static final Target IX = new Target(0,0, 2161.85, 3364.11);
    static final Target EY_0 = new Target(0,539.43, 2222.94, 3242.22);
    static final Target EY_1 = new Target(0,0, 2447.95, 3216.79);
    static final Target AY_0 = new Target(0,939.74, 2033.34, 3238.25);
    static final Target AY_1 = new Target(0,0, 2212.62, 3253.35);
    static final Target OY_0 = new Target(0,755.57, 2414.35, 2877.51);
    static final Target OY_1 = new Target(0,0, 2394.93, 3265.96);
    static final Target AW_0 = new Target(0,946.94, 2860.75, 2906.47);
    static final Target AW_1 = new Target(0,523.98, 2383.25, 3112.88);
    static final Target OW_0 = new Target(0,751.36, 2398.59, 2949.60);
    static final Target OW_1 = new Target(0,431.94, 2669.98, 3101.73);
    static final Target UW_0 = new Target(0,532.90, 2042.07, 3031.15);
    static final Target UW_1 = new Target(0,888.11, 2797.34, 2971.77);
    /**
     * Pairs such as R_0 and R_1 share formants and differ only in ms; ElvoTro.add appends both, in
     * that order.
     */
    static final Target R_0 = new Target(.2,802.53, 2537.34, 0);
    static final Target R_1 = new Target(0,802.53, 2537.34, 0);
    static final Target L_0 = new Target(.3,425.66, 2937.14, 0);
    static final Target L_1 = new Target(0,425.66, 2937.14, 0);
    static final Target W = new Target(0,452.36,2794.69,2947.14);
    /**
     * An all-zero template that no ElvoTro.add case uses.
     */
    static final Target WH = new Target(0, 0, 0, 0);
    static final Target Y_0 = new Target(.2,332,2255,3958);
    static final Target Y_1 = new Target(0,345,1100,4000);
    static final Target M = new Target(.3,504.28, 2389.14, 3419.04);
    static final Target N = new Target(.3,319.15, 2392.93, 3341.63);
    static final Target NX_0 = new Target(.2,406.66, 2393.5, 3337.15);
    static final Target NX_1 = new Target(.1,456.14, 2245.76, 3215.12);
    static final Target NX_2 = new Target(.2,0,0,0);
    static final Target B = new Target(.06,914.62, 2743.27, 0);
    static final Target D_0 = new Target(.12,534.7, 1706.0, 2877.0);
    static final Target D_1 = new Target(0,801.8, 1500.0, 3000.0);
    static final Target G_0 = new Target(.07,432,2034,3206);
    static final Target G_1 = new Target(.05,578.5,1644.0,3329);
    static final Target G_2 = new Target(.03,740.2,1644.0,3555);
    static final Target J_0 = new Target(.03,370.4,1870.0, 0);
    static final Target J_1 = new Target(.03,658.0,1706.0, 0);
    static final Target J_2 = new Target(0,760.7,1562.0, 0);
    static final Target Z = new Target(.2, 349.8,1583,2815);
    static final Target ZH = new Target(.2, 370.0,2055,2938);
    static final Target V = new Target(.04, 1058.86,2719.16,4692.65);
    static final Target DH = new Target(.1,411.4,1480.0,2938.0);

    /**
     * final on the templates fixes only the reference, so these fields stay assignable, which is
     * why callers work on copies; ElvoTro.add(double, Target) replaces ms on a copy and keeps f1
     * to f3.
     */
    double ms, f1, f2, f3;

    /**
     * Arguments run ms first, then f1, f2 and f3, as in every template above.
     */
    Target(double ms, double f1, double f2, double f3) {
        this.ms = ms;
        this.f1 = f1;
        this.f2 = f2;
        this.f3 = f3;
    }
    
    /**
     * Copies all four fields into a new object, so later changes to the copy leave the source,
     * often a shared template, unchanged.
     */
    Target(Target source) {
        ms = source.ms;
        f1 = source.f1;
        f2 = source.f2;
        f3 = source.f3;
    }
}
