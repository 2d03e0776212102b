/**
 * Plays one stored period of samples on a loop as an oscillator, where each nextSample call
 * advances a fractional read position by step, wraps it at the table length and interpolates
 * linearly between neighbours. Past the last entry it blends toward entry 0. setFrequency sets
 * step to freq / SAMPLE_RATE * table length, and until it is called step is 1.
 */
public class Glottis {

	static final int GLOTTAL_SAMPLE[] = new int[] {
  135,1477,969,-524,-784,314,781,-19,
 -543,70,696,366,-141,154,694,484,
 -122,-179,199,290,136,229,429,293,
    0,48, 326,321,44,-15,210,296,137,
   99,256,254,82,193,625,800,497,
  234,346,478,354,264,411,516,420,
  412,628,724,524,389,563,714,557,
  378,477,608,476,320,450,658,598,
  395,380,545,628,558,486,484,461,
  393,383,446,464,413,399,459,520,
  559,612,668,670,618,569,536,481,
  390,312,278,255,224,199,176,152,
  148,158,119,0,-130,-209,-275,-405,
  -594,-777,-922,-1046,-1187,-1420,-1822,-2267,
  -2179
	};
	
	void setFrequency(double freq){
		frequency=freq;
		step=frequency/Util.SAMPLE_RATE*GLOTTAL_SAMPLE.length;
	}
	
	double at;
	double step=1d;
	
	double frequency;
	
	double nextSample(){
		at+=step;
		at=at % GLOTTAL_SAMPLE.length;
		int i=(int)at;

		double frac=at-i;
		double a=GLOTTAL_SAMPLE[i];
		double b=GLOTTAL_SAMPLE[0];
		if (i<(GLOTTAL_SAMPLE.length-1)){
			b=GLOTTAL_SAMPLE[i+1];
		} else {
			b=GLOTTAL_SAMPLE[0];
		}
		
		b-=a;
		b*=frac;
		b+=a;
		
		return b;
	}
	
}
