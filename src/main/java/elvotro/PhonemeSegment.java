/*
 * Holds one segment's start (in) and end (out) snapshots of a Phoneme's three f, bw and amp
 * values. copyToIn and copyToOut each fill one side from a Phoneme, so the two ends can come from
 * different phonemes.
 */
package elvotro;

public class PhonemeSegment {

	
	int samples;
	
	boolean voiced;
	boolean noise;
	
			
	Phoneme phoneme;
	
	double inF1;
	double inF2;
	double inF3;
	
	double outF1;
	double outF2;
	double outF3;

	double inBW1;
	double inBW2;
	double inBW3;

	
	double outBW1;
	double outBW2;
	double outBW3;
	

	double inAmp1;
	double inAmp2;
	double inAmp3;

	double outAmp1;
	double outAmp2;
	double outAmp3;
	
	int plosive;
	


	void copyToIn(Phoneme p) {
		this.inF1 = p.f1;
		this.inF2 = p.f2;
		this.inF3 = p.f3;
		
		this.inBW1 = p.bw1;
		this.inBW2 = p.bw2;
		this.inBW3 = p.bw3;
		
		this.inAmp1 = p.amp1;
		this.inAmp2 = p.amp2;
		this.inAmp3 = p.amp3;
	}

	void copyToOut(Phoneme p) {
		this.outF1 = p.f1;
		this.outF2 = p.f2;
		this.outF3 = p.f3;
		
		this.outBW1 = p.bw1;
		this.outBW2 = p.bw2;
		this.outBW3 = p.bw3;
		
		this.outAmp1 = p.amp1;
		this.outAmp2 = p.amp2;
		this.outAmp3 = p.amp3;
	}

	
}
