package melnevan;

// model data
public class FormantPoint {

	/**
	 * One model point: the time ms and its frequency.
	 */
	double ms, frequency; // model element points

	public FormantPoint(double ms, double frequency) {
		this.ms = ms;
		this.frequency = frequency;
	}

}
