public class SimpleFilter {

    // bi-quad parameters

    double a0;
    double a1;
    double a2;

    double b1;
    double b2;

    SimpleFilter() {
    }

    SimpleFilter(
            double a0,
            double a1,
            double a2,
            double b1,
            double b2) {
        this.a0 = a0;
        this.a1 = a1;
        this.a2 = a2;
        this.b1 = b1;
        this.b2 = b2;
    }

    /**
     * Output starts at index 2, so the first two samples stay 0 and inputs shorter than 3 give all
     * zeros. Each call starts with no history.
     */
    double[] filter(double inBuffer[]) {
        double outBuffer[] = new double[inBuffer.length];
        for (int i=2;i<inBuffer.length;i++) {
            outBuffer[i] =
                a0 * inBuffer[i] +
                a1 * inBuffer[i-1] +
                a2 * inBuffer[i-2] +
                b1 * outBuffer[i-1] +
                b2 * outBuffer[i-2];
        }
        return outBuffer;
    }

    // second-order low pass at the given cutoff, assuming 44100 Hz
    void setLowPass(double cutoff) {
        double Q = 0.7071;
        // A Q of 1/√2 gives a Butterworth response, and cutoff must stay below 22050 Hz. For
        // example, a cutoff of 11025 gives W = 1, a0 ≈ 0.2929 and b2 ≈ -0.1716.
        double W = Math.tan ( Math.PI * cutoff/Util.SAMPLE_RATE );
        double N = 1 / (W * W + W / Q + 1);

        a0 = N * W * W;
        a1 = 2 * a0;
        a2 = a0;

        // filter adds the feedback terms, so they are stored negated
        b1 = -2 * N  * (W * W - 1);
        b2 = -N * (W * W - W/Q + 1);
    }

}
