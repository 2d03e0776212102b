/*
 * Linear attack from 0 to 1 over attackLength calls, then a hold at 1, then a linear fall of
 * 1/releaseLength per call, clamped at zero; each getNext call is one step.
 */
package elvotro;

public class Envelope {
	double attackLength;
	double sustainLength;
	double releaseLength;
	double envelope;
	int at;
	
	Envelope(double attackLength, double sustainLength, double releaseLength) {
		this.attackLength = attackLength;
		this.sustainLength = sustainLength;
		this.releaseLength = releaseLength;
	}
	
	double getNext() {
		if(at < attackLength) {
			envelope += 1 / attackLength;
		} else if(at < attackLength + sustainLength) {
			envelope = 1.0;
		} else {
			envelope -= 1 / releaseLength;
		}
		
		at++;
		
		return Math.max(envelope, 0);
	}
}
