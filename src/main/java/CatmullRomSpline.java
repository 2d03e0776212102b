/**
 * At t=0 the result is n1 and at t=1 it is n2; n0 and n3 only shape the slopes.
 */
public class CatmullRomSpline {

    /**
     * Interpolate
     * @param t Position between first and second value (0..1)
     * @param n0 Previous value
     * @param n1 First value
     * @param n2 Second value
     * @param n3 Value after that
     */
    public double q(double t, double n0, double n1, double n2, double n3) {
	// cubic Catmull-Rom interpolation
        return 0.5 * (2.0 * n1 + (n2 - n0) * t + (2.0 * n0 - 5.0 * n1 + 4.0 * n2 - n3) * t * t
        	+ (3.0 * n1 - n0 - 3.0 * n2 + n3) * t * t * t);
    }
}
