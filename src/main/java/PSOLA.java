/**
 * Pitch synchronous overlap and add (PSOLA) is used to change the 
 * pitch of a waveform.  This is a Time Domain approach. In this
 * implementation, we use this method to change the pitch of an 
 * individual word on the fly (to add a slide).
 *
 */
public class PSOLA {
	
	/**
	 * Constants
	 */
	static final double MINIMA_THRESHOLD =-0.25;
	/**
	 * Half-width of the search around the previously found peak.
	 */
	static final int PEAK_SEEK =10;

	
	/**
	 * Pitch shift
	 * @param inBuffer A source buffer -- the file that has the sound
	 * @param inAt The first frame from the source buffer that we are tranposing
	 * @param frames The number of frames to tranpose
	 * 						  (this covers inAt until inAt + inFrames)
	 * @param outBuffer The output buffer
	 * @param outAt The offset into the output buffer
	 * @param frq The frequency curve 
	 * @param frqAt  The offset the frequency array
	 * @param estimatedFrequency
	 * @throws Exception
	 */
	public static void tranpose (
		double []inBuffer, int inAt, int frames,
		double []outBuffer, int outAt,
		double []frq, int frqAt, int estimatedFrequency) throws Exception {
		
		// These are the last samples that we can work with
		int inEnd =Math.min (inAt +frames, inBuffer.length);

		// Ensure that we don't run off the output buffer.
		int outEnd =Math.min (outAt +frames, outBuffer.length);
		
		// When we don't have enough information, just copy and paste
		if (estimatedFrequency == 0) {
			// With no pitch estimate the input is mixed unchanged. Output is always added to,
			// never overwritten.
			for (int i=0; i<frames; i++) {
				if (inAt >= inEnd || outAt >= outEnd) break;
				outBuffer[outAt++] +=inBuffer[inAt++];
			}
			return;
		}
		
		// Note: tranposing is easier if we assume that the input/output
		// buffers map 1:1 -- this offset bridges the two.
		int bufferOffset =inAt -outAt;
		// Maps an output index to the matching index in frq.
		int frqBufferOffset =frqAt -outAt;
		
		// Markers used during processing
		boolean latched =false;
		
		// Estimated wave length
		int pitchWidthEstimate =Util.SAMPLE_RATE /estimatedFrequency;
		
		// We do not expect a lot of error in our estimates, but we will, however,
		// accept a few (1/8th the pitch width for now).
		int allowedError =pitchWidthEstimate /8;
		
		int lastWide =0, peakAt =0;
		
		// Phase 1: Copy up to the first marker
		while (inAt<inEnd && outAt<outEnd && !(inBuffer[inAt] < MINIMA_THRESHOLD)) {
			// Copies until the first sample below MINIMA_THRESHOLD, so periods are measured from a
			// trough.
			outBuffer[outAt++] +=inBuffer[inAt++];
		}

		// Phase 2: Add markers until we run out of destination space
		while (inAt<inEnd && outAt<outEnd) {

			// Middle section
			int nextMinima =findBestMinima (inBuffer, inAt, pitchWidthEstimate, 
					allowedError);
			
			// When no sample in the window is below threshold, findBestMinima returns a point 2 *
			// error past the expected one. That case always fails the test below.
			int wide =nextMinima -inAt;
			double error =Math.abs(wide -pitchWidthEstimate);
			if (error < allowedError) {
				// The peak offset is taken once, from the first period in tolerance; after that
				// each grain tracks it within PEAK_SEEK.
				if (false==latched) {
					// Peak position relative to the wave start
					peakAt =findMaximumPosition (inBuffer, inAt, nextMinima) -inAt;
					latched =true;
				}
				
				// All is well 
				lastWide =wide;
			}
			else {
				
				// Problem -- just use latest width
				if (latched) wide =lastWide;
				
			}
			
			// Operational
			if (latched) {
				
				// If we are falling behind, advance output pointer
				while (outAt +bufferOffset < inAt) {
					
					// The pitch marker
					peakAt =placeAtMarker (inBuffer, outBuffer, inAt, wide*2, outAt, peakAt);

					// See how much of the buffer was skipped.
					double targetFrequency =frq[outAt+frqBufferOffset];
					
					// Absent
					if (targetFrequency == 0) {
						// With no target, the marker moves by the source period. Otherwise it
						// moves by the target period, 100 samples at 440 Hz, so a 200-sample
						// source period yields two grains and the pitch rises.
						outAt =outAt +wide;
					}
					
					// Better
					else {
					
						// The smaller the frequency, the more rep
						// The larger the frequency, the more we skip
						outAt =outAt +(int) (Util.SAMPLE_RATE/targetFrequency);
						
					}
				}
				
				// Ahead of output, advance to our next marker
				inAt =inAt +wide;
			}			
			
			// Seek
			else {
				
				for (int i=0; i<wide && outAt<outEnd && inAt<inEnd; i++) {
					outBuffer[outAt++] +=inBuffer[inAt++];
				}
				
			}
		}
	}
	
	
	/**
	 * Place the buffer centered at the given mark
	 * @param inBuffer
	 * @param outBuffer
	 * @param waveStart
	 * @param wide
	 * @param markerAt
	 * @param priorPeakOffset
	 */
	private static int placeAtMarker (double []inBuffer, double []outBuffer, int waveStart, int wide, int markerAt, int priorPeakOffset) {
		
		// Position of prior maxima for this wave
		int startPos =Math.max (0, waveStart +priorPeakOffset -PEAK_SEEK);
		// Search stays within PEAK_SEEK of the prior peak and inside the input.
		int endPos   =Math.min (inBuffer.length, waveStart +priorPeakOffset +PEAK_SEEK);
		
		// Find maxima
		int peakAt =findMaximumPosition (inBuffer,  startPos, endPos);
		
		// Index of first read/write (center the maxima to the marker)
		int readIndex =peakAt -wide/2;
		int writeIndex =markerAt -wide/2;
		
		// Copy maxima from input buffer to output
		for (int i=0; i<wide; i++) {
			// Indices below 0 are stepped over together, so read, write and window position i stay
			// aligned.
			if (readIndex < 0 || writeIndex < 0) {
				readIndex++; writeIndex++;
				continue;
			}
			
			if (readIndex >= inBuffer.length || writeIndex >= outBuffer.length)
				break;
			
			outBuffer[writeIndex++] +=inBuffer[readIndex++] *Util.hanning(i, wide);
		}

		// Relative to waveStart, so it can be reused on the next period.
		return peakAt -waveStart;
	}
	
	
	/**
	 * Find the maxima between the given range.
	 * @param buffer
	 * @param startPos
	 * @param endPos
	 */
	private static int findMaximumPosition (double []buffer, int startPos, int endPos) {
		// A start past the end of the buffer is taken back to its last sample.
		startPos =Math.min(Math.max(0, startPos), buffer.length -1);
		endPos =Math.min(buffer.length, endPos);
		
		// Returns startPos when no later sample is larger.
		int maxAt =startPos;
		double max =buffer[startPos];
		for (int i =startPos +1; i<endPos; i++) {
			double value =buffer[i];
			if (value > max) {
				max =value;
				maxAt =i;
			}
		}
		
		return maxAt;
	}
	
	
	/**
	 * Find the nearest next marker
	 * @param buffer
	 * @param at
	 * @param expectedWidth
	 * @param error
	 * @return
	 */
	private static int findBestMinima (double []buffer, int at, int expectedWidth, int error) {
		int start =Math.max(0, at +expectedWidth -error);
		int end   =Math.min (buffer.length, at +expectedWidth +error);
		
		// The fallback lies outside the search window.
		int minAt =at +expectedWidth +error *2;
		double min =Double.MAX_VALUE;
		for (int i=start; i<end; i++) {
			if (buffer[i] >= MINIMA_THRESHOLD) continue; 
			if (buffer[i] < min) {
				min =buffer[i];
				minAt =i;
			}
		}
		
		return minAt;
	}
}
