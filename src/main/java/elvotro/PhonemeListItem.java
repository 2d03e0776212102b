/*
 * Pairs a shared Phoneme with a duration and with its own copies of that phoneme's three f, bw and
 * amp values. One occurrence can then be adjusted without changing the Phoneme that other items
 * reference.
 */
package elvotro;

public class PhonemeListItem {

	public Phoneme phoneme;
	
	public double duration;
	
	public double f1;
	public double f2;
	public double f3;


	public double bw1;
	public double bw2;
	public double bw3;


	public double amp1;
	public double amp2;
	public double amp3;

	public double outF1;
	public double outF2;
	public double outF3;
	
	public double outBw1;
	public double outBw2;
	public double outBw3;
	
	void init() {
		amp1 = 1.0;
		amp2 = 1.0;
		amp3 = 1.0;
		
	}

	
	PhonemeListItem(Phoneme phoneme, double time) {
		init();
		
		this.phoneme = phoneme;
		this.duration = time;
		
		this.f1 = phoneme.f1;
		this.f2 = phoneme.f2;
		this.f3 = phoneme.f3;


		this.bw1 = phoneme.bw1;
		this.bw2 = phoneme.bw2;
		this.bw3 = phoneme.bw3;

		this.amp1 = phoneme.amp1;
		this.amp2 = phoneme.amp2;
		this.amp3 = phoneme.amp3;
	}
	

	/**
	 * Takes the f and bw values from the arguments but still copies amp1 to amp3 from the phoneme.
	 * As a result, init's values of 1.0 are overwritten in both constructors.
	 */
	PhonemeListItem(Phoneme phoneme, double time, double f1, double f2, double f3, double bw1, double bw2, double bw3) {
		init();
		
		this.phoneme = phoneme;
		this.duration = time;
		
		this.amp1 = phoneme.amp1;
		this.amp2 = phoneme.amp2;
		this.amp3 = phoneme.amp3;

		this.f1 = f1;
		this.f2 = f2;
		this.f3 = f3;

		this.bw1 = bw1;
		this.bw2 = bw2;
		this.bw3 = bw3;
	}
	

}
