package elvotro;

/**
 * A knot of a curve: x is a sample position and y a value there.
 */
public class Point2D {
	public double x, y;

	public Point2D(double x, double y) {
		this.x = x;
		this.y = y;
	}
}
