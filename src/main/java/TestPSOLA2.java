/**
 * Reads a wave file and normalizes it. It estimates the pitch period in samples, then walks the
 * input one cycle at a time, ending each cycle at the lowest sample below MINIMA_THRESHOLD near
 * one estimated period ahead. For each cycle it overlap-adds Hanning-windowed grains two cycles
 * long into the output, at markers spaced by the period times PITCH_TABLE[0]/PITCH_TABLE[scaleBy],
 * until the output marker catches up with the input position, so timing follows the input while
 * grain spacing sets the new pitch. placeAtMarker returns each grain's peak offset and main feeds
 * it back, so later grains look for the peak near the same place. Debug buffers record search
 * ranges, found minima and markers, and each is written as its own wave file.
 */
public class TestPSOLA2 {
	/**
	 * A sample counts as a cycle minimum only when it is below this level on the normalized input.
	 */
	static final double MINIMA_THRESHOLD = -0.25;
	/**
	 * Used by findNextMinima__: a dip needs at least this many negative samples before a rise, or
	 * the scan stops.
	 */
	static final double MINIMA_RUN_THRESHOLD = 1;

	public static void main(String[] args) throws Exception {
		// Index into Note.PITCH_TABLE that sets the grain spacing, and also part of the output
		// file name.
		int scaleBy = 7;
		String inFileName = "data/doo.wav";
		String outFileName = "data/psola_MINIMUM_" + scaleBy + ".wav";

		boolean latched = false;
		
		double[] inBuffer = Util.readWave(inFileName);
		// MINIMA_THRESHOLD is a fixed level, so it is compared against the buffer as it stands
		// after this call.
		Util.normalize(inBuffer);
		Util.writeWaveFile("data/NORMALIZE_INPUT_FILE.wav", inBuffer);

		double[] outBuffer = new double[inBuffer.length];
		double[] debugBuffer = new double[inBuffer.length];
		double[] debugMinimaBuffer = new double[inBuffer.length];
		double[] debugMinimaRangeBuffer = new double[inBuffer.length];
		double[] debugMarkerBuffer = new double[inBuffer.length];
		double[] debugExtraCyclesBuffer = new double[inBuffer.length];
		
		// The result is a period length in samples: each cycle width found below is compared
		// against it.
		int estimate = Util.estimatePitch(inBuffer, 200, 430);
		System.out.println("Estimated pitch = " + estimate);
		
		int allowedError = (int) (estimate * .01);
		// This assignment replaces the one above, so the tolerance is one eighth of the period:
		// with an estimate of 200 it is 25, and minima are sought from at+175 to at+224.
		allowedError = estimate / 8;

		int markerAt = 0;
		// Grain spacing is the period scaled by the pitch-table ratio: if that ratio were 0.5, an
		// estimate of 200 would give a step of 100.
		int markerStep = (int) (estimate * 1 * Note.PITCH_TABLE[0] / Note.PITCH_TABLE[scaleBy]);
		int lastWide = 0;
		// Integer.MAX_VALUE marks that no peak has been found yet, which tells placeAtMarker to
		// search a whole grain the first time.
		int peakOffset = Integer.MAX_VALUE;
		double markerStepSum = markerStep;
		int wide;
		double error;
		
		// The loop pre-increments at, so the first sample tested is 5001. It stops at the first
		// sample below the threshold, or at the last index if there is none.
		int at = 5000;
		// Find a minima first so we can place that at the start of the wave file
		for (int i = at; i < inBuffer.length - 1; i++)
			if (inBuffer[++at] < MINIMA_THRESHOLD)
				break;
		// Output starts at the same index as the input, so the samples before it stay zero in
		// outBuffer.
		markerAt = at;

		System.out.println("Starting at " + at);
		while (at < inBuffer.length && markerAt < outBuffer.length) {
			markerStep = (int) markerStepSum;
			// find the next minima near the expected width
			int nextMinima = findBestMinima(inBuffer, at, estimate, allowedError);

			// Show where we're going to search for the next minima
			int center = at + estimate;
			// The window can reach before 0 or past the end, hence the bounds check on each index.
			for (int i = center - allowedError; i < center + allowedError; i++)
				if (i > -1 && i < debugMinimaRangeBuffer.length)
					debugMinimaRangeBuffer[i] = .5;
			
			
			// Show the marker for the actual minima we found
			for (int i = nextMinima - 10; i < nextMinima + 10; i++)
				if (i > -1 && i < debugBuffer.length) {
					debugMinimaBuffer[i] = .5;
				}
			
			// If findBestMinima found nothing, it returned at+estimate+2*allowedError: with
			// estimate 200 and tolerance 25, wide is 250 and the error is 50, which fails the test
			// below.
			wide = nextMinima - at;
			error = Math.abs(wide - estimate);
			System.out.println("Error is " + error + ", allowed error is " + allowedError);
			// A match latches the run and saves its width. A later miss then reuses that width,
			// and only before the first match is the input copied raw.
			if (error < allowedError) {
				latched = true;
				lastWide = wide;
				
				for (int i = 0; i < 10; i ++) {
				}
			} else if (latched) {
				wide = lastWide;
				// show an indication of where we latched
				for (int i = 0; i < 10; i ++)
					if (at + wide + i < debugBuffer.length)
						debugBuffer[at + wide + i] = .95;
			} else {
				// Before any match, wide input samples are copied unchanged and no grain is placed
				// for this cycle.
				for (int i = 0; i < wide && markerAt < outBuffer.length && at < inBuffer.length; i++)
					outBuffer[markerAt++] += inBuffer[at++];
				System.out.println("Resetting to " + markerAt);
				// reset
				wide = 0;
			}
			
			// Trace with at=5001, wide 200 and step 100: the first pass places nothing and moves
			// at to 5201. The next pass places grains at 5001 and 5101, each taken from the cycle
			// that now starts at at.
			if (wide > 0) {
				int count = 0;
				for (; markerAt < at; markerAt += markerStep, count++) {
					// The grain spans two cycles (wide * 2). The returned offset is passed back in
					// so the next grain's peak is sought within PEAK_SEEK of it.
					peakOffset = placeAtMarker(inBuffer, outBuffer, at, wide * 2, markerAt, peakOffset);
					System.out.println("Peak offset is " + peakOffset);
					
					// try to mark the markers
					for (int i = -10 +at; i < 10 + at; i++) {
						if (i > -1 && i < debugBuffer.length)
							debugMarkerBuffer[i] = .5;
						if (i + peakOffset > -1 && i + peakOffset < debugBuffer.length)
							debugMarkerBuffer[i + peakOffset] = .95;
					}
				}
				
				// The input moves on by one cycle, which lets the marker loop run again on the
				// next pass.
				at += wide;
			}
		}
		
		// low pass filter
		double pass = .1;
		SimpleFilter f = new SimpleFilter(pass, 0, 0, 1- pass, 0);

		// High pass filter
		pass = .91;
		f = new SimpleFilter(1 - pass, 0, 0, pass, 0);
		
		// Overlapping grains can sum above the input's level, so the output is normalized again
		// before it is written.
		Util.normalize(outBuffer);
		Util.writeWaveFile(outFileName, outBuffer);
		// The debug buffers have the input's length, so they line up sample for sample with the
		// input and the output.
		Util.writeWaveFile("data/debug.wav", debugBuffer);
		Util.writeWaveFile("data/DEBUG_MINMA.wav", debugMinimaBuffer);
		Util.writeWaveFile("data/DEBUG_MINMA_RANGE.wav", debugMinimaRangeBuffer);
		Util.writeWaveFile("data/DEBUG_MARKER.wav", debugMarkerBuffer);
		Util.writeWaveFile("data/DEBUG_EXTRA_CYCLES.wav", debugExtraCyclesBuffer);
		
		System.out.println("Estimated pitch = " + estimate);
		System.out.println("Done - file is " + outFileName);
	}

	/**
	 * Finds the maxima within the wave or near the prior peak offset, adds a windowed
	 * copy of the wave around it at the marker and returns the peak offset from the wave start
	 */
	static int placeAtMarker(double[] inBuffer, double[] outBuffer, int waveStart, int wide, int markerAt, int priorPeakOffset) {
		int peakAt = 0;

		// Once a prior peak exists, only the 20 samples around waveStart+priorPeakOffset are
		// searched, which keeps successive grains on the same point of the cycle.
		if (priorPeakOffset != Integer.MAX_VALUE) {
			// Double.MIN_VALUE is the smallest positive double, so only positive samples can
			// become the peak. With none, peakAt stays at the prior peak.
			double max = Double.MIN_VALUE;
			int offset = waveStart + priorPeakOffset;
			int start = Math.max(0, offset - PEAK_SEEK);
			int end = Math.min(inBuffer.length, offset + PEAK_SEEK);
			peakAt = offset;
			for (int i = start; i < end; i++) {
				if (inBuffer[i] > max) {
					max = inBuffer[i];
					peakAt = i;
				}
			}

			System.out.println("Seeking peak near prior, at " + peakAt);
		}
		
		// For the first grain, the peak is the largest positive sample in [waveStart,
		// waveStart+wide), clamped to the buffer end.
		if (priorPeakOffset == Integer.MAX_VALUE) {
			peakAt = waveStart;
			double max = Double.MIN_VALUE;
			int end = Math.min(inBuffer.length, waveStart + wide);
			for (int i = waveStart; i < end; i++) {
				double value = inBuffer[i];
				if (value > max) {
					max = value;
					peakAt = i;
				}
			}

			System.out.println("Seeking peak for the first time, at " + peakAt);
		}
		
		
		// The grain is centered on the peak in the input and on the marker in the output: with
		// wide 400, peak 5050 and marker 5101, it reads 4850..5249 into 4901..5300.
		int readIndex = peakAt - wide / 2;
		int writeIndex = markerAt - wide / 2;

		for (int i = 0; i < wide; i++) {
			// A negative index skips that sample but still counts i, so the Hanning window keeps
			// its shape. Running past either end stops the grain.
			if (readIndex < 0 || writeIndex < 0) {
				readIndex++;
				writeIndex++;
			}
			else if (readIndex >= inBuffer.length || writeIndex >= outBuffer.length)
				break;
			else
				outBuffer[writeIndex++] += inBuffer[readIndex++] * Util.hanning(i, wide);
		}

		// The offset is relative to waveStart, so the next call can apply it to a later cycle
		// start.
		return peakAt - waveStart;
	}

	/**
	 * Search radius around the prior peak: the window is [offset-10, offset+10).
	 */
	static final int PEAK_SEEK = 10;
	
	/**
	 * Finds the most likely correct next minima near the expectedWidth
	 */
	static int findBestMinima(double[] buffer, int at, int expectedWidth, int error) {
		// The search window is [at+expectedWidth-error, at+expectedWidth+error), clamped to the
		// buffer.
		int start = Math.max(0, at + expectedWidth - error);
		int end = Math.min(buffer.length, at + expectedWidth + error);
		// The fallback lies twice the tolerance beyond the expected point, so a caller comparing
		// wide with expectedWidth always rejects it.
		int minAt = at + expectedWidth + error * 2;
		double min = Double.MAX_VALUE;
		
		for (int i = start; i < end; i++)
			if (buffer[i] < MINIMA_THRESHOLD)
				if (buffer[i] < min) {
					minAt = i;
					min = buffer[i];
				}
		
		
		return minAt;
	}
	
	/**
	 * Finds the most likely correct next minima near the expectedWidth
	 */
	static int findBestMinima_(double[] buffer, int at, int expectedWidth) {
		// This scans forward from expectedAt for half a width. Each time the signal turns positive
		// after a sub-threshold dip, that dip's lowest sample is a candidate, and the one closest
		// to expectedAt is kept.
		int expectedAt = at + expectedWidth;
		int bestMinAt = 0;
		double min = Double.MAX_VALUE;
		int minAt = 0;
		
		int runLen = expectedWidth / 2;
		int start = Math.max(expectedAt, expectedAt - runLen);
		int end = Math.min(expectedAt + runLen, buffer.length);
		for (int i = start; i < end; i++) {
			if (buffer[i] > 0 && min < 0) {
				if (bestMinAt == 0)
					bestMinAt = minAt;
				else if (Math.abs(minAt - expectedAt) < Math.abs(bestMinAt - expectedAt))
					bestMinAt = minAt;

				// Resetting min to 0 closes the dip, so the next candidate comes only from a later
				// dip.
				min = 0;
			} else if (buffer[i] < MINIMA_THRESHOLD)
				if (buffer[i] < min) {
					min = buffer[i];
					minAt = i;
				}
		}
		
		// 0 means no dip was completed inside the range.
		return bestMinAt;
	}

	static int findNextMinima(double[] buffer, int at, int searchLength) {
		// This returns the lowest sub-threshold sample in [at, at+searchLength), or
		// at+searchLength when none is found.
		int minAt = at + searchLength;
		double min = Double.MAX_VALUE;
		int end = Math.min(at + searchLength, buffer.length);
		for (int i = at; i < end; i++)
			if (buffer[i] < MINIMA_THRESHOLD)
				if (buffer[i] < min) {
					minAt = i;
					min = buffer[i];
				}
		
		return minAt;
	}

	static int findNextMinima__(double[] buffer, int at, int searchLength) {
		while (at < buffer.length && buffer[at] < 0) at++; 
		while (at < buffer.length && buffer[at] >= 0) at++; 
		// The two skips move past the current negative run and the following non-negative run, so
		// the scan starts at the next dip. The index is returned as is if the buffer ends first.
		if (at >= buffer.length)
			return at;
		
		int minAt = at;
		double min = buffer[minAt];
		int runLen = 0;

		int end = Math.min(buffer.length, at + searchLength);
		// minAt ends at the lowest point of the last dip reached within searchLength. A rise with
		// fewer than MINIMA_RUN_THRESHOLD negative samples just before it ends the scan early.
		for (int i = at; i < end; i++) {
			if (buffer[i] > 0 && min < 0) {
				if (runLen < MINIMA_RUN_THRESHOLD)
					break;
				min = 0;
			} else if (buffer[i] < min) {
				min = buffer[i];
				minAt = i;
			}
			if (buffer[i] < 0)
				runLen++;
			else
				runLen = 0;
		}
		
		return minAt;
	}
	
	static final int findMinimum(double[] buffer, int at, int range) {
		double min = Integer.MAX_VALUE;
		int minAt = 0;
		// This scans (at, at+range) and stops at the first positive sample. It returns the lowest
		// index found, or 0 if no sample was examined.
		for (int i = at+1; i < at + range; i++)
			if (buffer[i] > 0) 
				break;
			else if (buffer[i] < min) {
				minAt = i;
				min = buffer[i];
			}
		
		return minAt;
	}
}
