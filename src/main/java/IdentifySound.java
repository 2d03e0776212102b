/*
 * Finds stretches of a wave that repeat and writes views of them to wave files. The input is
 * smoothed and normalized, then cut into segments between successive peaks and valleys. A run of
 * segments is matched against a later run of near-equal height and width. Each match is tagged
 * with a cycling id, and any segment with no match is tagged 0.
 */
import java.util.ArrayList;

public class IdentifySound {

	public static void main(String[] args) throws Exception {
		String inFileName="C:/Users/Alex/Desktop/UTAU CZ/MAIN FOLDER + F3/C4/C4/_aAaEa1ng_.wav";
		String outFileName="data/debug.wav";
		String outFileName2="data/debug_segment.wav";
		String outFileName3="data/debug_simplified.wav";
		String outFileName4="data/normalized.wav";
		
		double buffer[]=Util.readWave(inFileName);
		
		// Smoothing comes before segmentation because isPeak and isValley need four monotone
		// samples on each side, and sample noise would break nearly every run.
		buffer=Util.movingAverageFilter(buffer, 40);
		buffer=Util.movingAverageFilter(buffer, 40);
		buffer=Util.movingAverageFilter(buffer, 8);
		
		double a=0.0015;
		new SimpleFilter(a,0,0,(1-a),0);
		
		Util.normalize(buffer);

		
		double debug[]=new double[buffer.length];
		
		ArrayList<WaveSegment> segments=createSegments(buffer);
		
		int at=0;
		// Each new run of repeats, after a non-matching segment or at the start, advances the id
		// by 10 and skips 0, which marks non-repeating segments. From -100 it yields -90 … -10, 10
		// … 70, then 80 wraps back to -100.
		int segId=-100;
		boolean last=true;
		while (at<segments.size()){
			int repeat=findSimilarSegment(segments, at,140,180);
			if (repeat>0){
				
				if (last){
					segId+=10;
					if (segId==0){
						segId=10;
					}
					if (segId>70){
						segId=-100;
					}
				}
				// The matched stretch is stored on its first segment as ending one sample before
				// the repeat begins.
				segments.get(at).endAt=segments.get(repeat).start-1;
				System.out.println("Width is "+(segments.get(at).endAt-segments.get(at).start));
				for (int i=at;i<repeat;i++){
					segments.get(i).tag=segId;
				}
				int iStart=segments.get(at).start;
				int iEnd=segments.get(repeat).start;
				// Stopping 20 samples short leaves a zero gap before the next stretch, so the
				// boundaries show in the debug output.
				for (int i=iStart;i<iEnd-20;i++){
					debug[i]=segId/100d;
				}
				at=repeat;
				last=false;
			} else {
				segments.get(at).tag=0;
				last=true;
				at++;
			}
		}
		
		//This part just creates the output for viewing
		double simplified[]=new double[buffer.length];
		double simplified2[]=new double[buffer.length];
		for( WaveSegment w:segments){
			for(int i=w.start;i<w.start+w.width;i++){
				simplified[i]=w.height;
			}
			// An endAt of 0 is the field's default and means no repeat was found, so only matched
			// stretches are drawn, each stopping 10 samples short.
			if (w.endAt!=0){
				for(int i=w.start;i<w.endAt-10;i++){
					simplified2[i]=w.height;
				}
			}
		}
		Util.normalize(simplified2);
		Util.normalize(debug);
		Util.writeWaveFile(outFileName, debug);
		Util.writeWaveFile(outFileName2, simplified2);
		Util.writeWaveFile(outFileName4, buffer);
		Util.writeWaveFile(outFileName3, simplified);
		System.out.println("Done!");
	}
	
	/**
	 * Each segment runs from the previous inflection to the current one and takes the value at its
	 * end as its height. The first segment starts at 0. The loop keeps 5 samples clear of each end
	 * so the ±4 windows of isPeak and isValley stay inside the buffer.
	 */
	static final ArrayList<WaveSegment> createSegments(double buffer[]){
		ArrayList<WaveSegment> segments=new ArrayList<WaveSegment>();
		
		int lastInflection=0;
		double lastInflectionValue=0;
		for(int i=5;i<buffer.length-5;i++){
			
			double value=buffer[i];
			
			if (isInflection(buffer,i)){
				int wide=(i-lastInflection);
				WaveSegment segment=new WaveSegment();
				segment.height=buffer[i];
				segment.width=wide;
				segment.start=lastInflection;
				segments.add(segment);
				lastInflection=i;
			}
		}
		
		return segments;
	}
	
	/**
	 * Returns the first later segment whose run matches the one at at, or -1 once candidates start
	 * more than maxWidth samples after at's start. The result is always greater than at, which the
	 * caller's repeat>0 test relies on.
	 */
	static final int findSimilarSegment(ArrayList<WaveSegment> list, int at, int minWidth, int maxWidth){
		int iStart=list.get(at).start;
		
		for(int i=at+1;i<list.size();i++){
			
			if (list.get(i).start-iStart>maxWidth) return -1;
			if (compareSegments(list, at, i,minWidth, maxWidth)){
				return i;
			}
		}
		
		return -1;
	}
	
	/**
	 * Walks the two runs in step, pairing at+k with second+k. It fails on a height gap over .25, a
	 * width gap over 10 samples, a summed width over maxWidth, or the first run reaching second.
	 * It succeeds once the summed width reaches minWidth, or when the list runs out first.
	 */
	static final boolean compareSegments(ArrayList<WaveSegment> list, int at, int second, int minWidth, int maxWidth){
		int width=0;
		int diff=second-at;
		for(int i=at;width<minWidth && i+diff<list.size();i++){
			
			if (i>=second) return false;
			
			WaveSegment wA=list.get(i);
			WaveSegment wB=list.get(i+diff);
			if (Math.abs(wA.height-wB.height)>.25){
				return false;
			}
			
			if (Math.abs(wA.width-wB.width)>10){
				return false;
			}
			width+=wB.width;
			if (width>maxWidth) return false;
		}
		
		return true;
	}
	
	/**
	 * Writes v to the nine samples centred on loc, so loc must be at least 4 and at most length-5.
	 */
	static final void markBuffer(double b[],int loc, double v){
		b[loc-4]=v;
		b[loc-3]=v;
		b[loc-2]=v;
		b[loc-1]=v;
		b[loc-0]=v;
		b[loc+1]=v;
		b[loc+2]=v;
		b[loc+3]=v;
		b[loc+4]=v;
	}
	
	static final boolean isInflection(double b[],int at){
		if (isPeak(b,at)) return true;
		if (isValley(b,at)) return true;
		return false;
		
	}
	
	/**
	 * Comparisons are strict, so equal neighbours pass, and a flat stretch of nine samples counts
	 * as both a peak and a valley.
	 */
	static final boolean isPeak(double b[],int at){
		if (b[at]<b[at-1]) return false;
		if (b[at-1]<b[at-2]) return false;
		if (b[at-2]<b[at-3]) return false;
		if (b[at-3]<b[at-4]) return false;
		if (b[at+1]>b[at]) return false;
		if (b[at+2]>b[at+1]) return false;
		if (b[at+3]>b[at+2]) return false;
		if (b[at+4]>b[at+3]) return false;
		
		return true;
	}
	
	static final boolean isValley(double b[],int at){
		if (b[at]>b[at-1]) return false;
		if (b[at-1]>b[at-2]) return false;
		if (b[at-2]>b[at-3]) return false;
		if (b[at-3]>b[at-4]) return false;
		if (b[at+1]<b[at]) return false;
		if (b[at+2]<b[at+1]) return false;
		if (b[at+3]<b[at+2]) return false;
		if (b[at+4]<b[at+3]) return false;
		
		return true;
	}
	
}
