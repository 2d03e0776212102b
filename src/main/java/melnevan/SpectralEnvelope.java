package melnevan;

import java.util.Arrays;

public class SpectralEnvelope {

	double[] envelope;

	/**
	 * Builds a piecewise linear envelope through up to peakCount peaks, two of them the end bins.
	 * Needs peakCount >= 2 and wide <= buffer.length.
	 */
	public void build(double[] buffer, int wide, int peakCount) {

		// created copy of signal data containing only top n peaks
		envelope = new double[wide];

		double[] tmp = new double[wide];

		System.arraycopy(buffer, 0, tmp, 0, wide);

		int[] peakBin = new int[peakCount]; // x location of peak in signal bins

		// both ends of the signal always count as peaks
		peakBin[0] = 0;
		peakBin[1] = wide - 1;

		int peaksFound = 2;
		// With wide 2048 and 20 peaks this is 51 bins cleared on each side of a peak.
		int zeroWidth = wide / peakCount / 2;

		while (peaksFound < peakCount) {

			// find largest peak
			double max = 0;
			int maxAt = 0;

			for (int j = 0; j < wide; j++) {

				if (tmp[j] > max) {
					max = tmp[j];
					maxAt = j;
				}

			}

			// Only positive values count as peaks. Unused slots stay 0, so sorting puts them first
			// as copies of bin 0.
			if (max == 0) {
				break;
			}

			// assign peak to array
			peakBin[peaksFound] = maxAt;

			peaksFound++;

			// clear region around max peak, goal is to reduce further peaks
			// within peak amplitude signal
			int zeroStart = Math.max(maxAt - zeroWidth, 0);
			int zeroEnd = Math.min(maxAt + zeroWidth + 1, tmp.length);

			for (int index = zeroStart; index < zeroEnd; index++) {
				tmp[index] = 0;
			}

		}

		Arrays.sort(peakBin);

		// get amplitude with peak bins
		double[] peakValue = new double[peakCount];

		for (int i = 0; i < peakCount; i++) {
			peakValue[i] = buffer[peakBin[i]]; // get peak value from original
												// signal
		}

		// draw segments between peak bins... y = mx + b....make up for normal
		// envelope data
		double delta = 0;

		for (int i = 1; i < peakBin.length; i++) {

			int thisBinIndex = peakBin[i];
			int priorBinIndex = peakBin[i - 1];
			int dy = thisBinIndex - priorBinIndex;

			// Repeated bins give dy 0, and nothing is filled for that pair.
			if (dy == 0) {
				delta = 0;
			} else {
				delta = (peakValue[i] - peakValue[i - 1]) / dy;
			}

			double m = peakValue[i - 1];

			// Each span stops short of its end bin, which the next span starts on.
			for (int j = priorBinIndex; j < thisBinIndex; j++) {
				envelope[j] = m;
				m += delta;
			}

		}
		// The last bin, wide-1, is the end peak.
		envelope[wide - 1] = peakValue[peakCount - 1];

	}

}
