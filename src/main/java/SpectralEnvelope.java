import java.util.Arrays;
import java.util.Hashtable;

import melnevan.ProcessFFT;

public class SpectralEnvelope {

    int[] peakBin;
    double[] peakValue;

    double[] envelope;

    /**
     * wide must not exceed buffer.length, and peakCount must be at least 2, because bins 0 and
     * wide-1 are always taken as peaks.
     */
    public void build(double buffer[], int wide, int peakCount) {
        // Build spectral envelope

        envelope = new double[wide];

        // Peaks are zeroed in this copy, so buffer itself is left unchanged.
        double tmp2[] = new double[wide];
        System.arraycopy(buffer, 0, tmp2, 0, wide);

        peakBin = new int[peakCount];

        // First bin
        peakBin[0] = 0;
        // Last bin
        peakBin[1] = wide-1;
        int peaksFound = 2;

        // Zero width per peak
        int zeroWidth = (wide / peakCount) / 2;

        // Look for most spectral peaks.
        // Ignore peaks that are near existing peaks
        while (peaksFound < peakCount) {

            // Starting at 0 means only positive values count. Once none remain, the search stops
            // early.
            double max = 0;
            int maxAt = 0;

            // Find max amplitude
            for (int j=0;j<wide;j++) {
                if (tmp2[j] > max) {
                    max = tmp2[j];
                    maxAt = j;
                }
            }

            // On an early stop the unused peakBin slots stay 0 and sort to the front. Bin 0 can
            // also be found a second time. The dy == 0 case below makes such repeats write
            // nothing.
            if (max==0) {
                // All possible peaks found
                break;
            }

            peakBin[peaksFound] = maxAt;
            peaksFound++;

            // Zero surrounding values (so we don't find them)
            int zeroStart = Math.max(maxAt - zeroWidth, 0);
            int zeroEnd = Math.min(maxAt + zeroWidth + 1, tmp2.length);
            for (int j=zeroStart;j<zeroEnd;j++) {
                tmp2[j] = 0;
            }

        }

        Arrays.sort(peakBin);

        // Record Peak amp of bins.
        peakValue = new double[peakCount];
        for (int i=0;i<peakCount;i++) {
            peakValue[i] = buffer[peakBin[i]];
        }

        double delta = 0; // Delta amp per weighted window between peakBin points

        // Interpolate points between peak to build envelope
        for (int i=1;i<peakBin.length;i++) {

            int thisBinIndex = peakBin[i];
            int priorBinIndex = peakBin[i-1];

            // Lerp between neighbouring peaks
            int dy = (thisBinIndex-priorBinIndex);
            if (dy == 0) {
                delta = 0;
            } else {
                delta = (peakValue[i]-peakValue[i-1])/dy;
            }

            double m = peakValue[i-1];
            // Bin wide-1 is never written, because j stops before the last peak, so it stays 0.
            for (int j=priorBinIndex;j<thisBinIndex;j++) {
                envelope[j] = m;
                m += delta;
            }

        }


    }

    /**
     * source must have at least as many peaks as target. The envelope takes its length from
     * source.
     */
    void interpolateEnvelope(SpectralEnvelope source, SpectralEnvelope target, double amount) {
        // Interpolate Spectral Envelopes

        int peakCount = target.peakBin.length;

        int[] lerpBin = new int[peakCount];
        Hashtable<Integer, Double> lerpValue = new Hashtable<>();
        for (int i=0;i<peakCount;i++) {
            double x1 = source.peakBin[i];
            double x2 = target.peakBin[i];
            lerpBin[i] = (int) Util.lerp(x1, x2, amount);
            // Bins that truncate to the same index share one map entry, and the later peak's value
            // wins.
            lerpValue.put(lerpBin[i], Util.lerp(source.peakValue[i], target.peakValue[i], amount));
        }

        double delta = 0; // Delta amp per weighted window between peakBin points
        envelope = new double[source.envelope.length];
        Arrays.sort(lerpBin);

        double priorValue = lerpValue.get(lerpBin[0]);

        // Interpolate points between peak to build envelope
        for (int i=1;i<peakCount;i++) {

            int thisBinIndex = lerpBin[i];
            int priorBinIndex = lerpBin[i-1];
            double thisValue = lerpValue.get(lerpBin[i]);

            // Lerp between neighbouring peaks
            int dy = (thisBinIndex-priorBinIndex);
            if (dy == 0) {
                delta = 0;
            } else {
                delta = (thisValue-priorValue)/dy;
            }

            double m = priorValue;
            for (int j=priorBinIndex;j<thisBinIndex;j++) {
                envelope[j] = m;
                m += delta;
            }

            priorValue = thisValue;
        }

    }

    /**
     * Keeps the per-bin maximum magnitude over the given number of frames, with pos advancing by
     * stepSize each time. If steps is 0 or less, the result is all zeros.
     */
    static final double[] accumulateSteps(ProcessFFT fft, double[] buffer, int pos, int steps, int stepSize) throws Exception {
        double[] accum = new double[fft.frameSize2];
        while (steps>0) {
            fft.analyze(buffer, pos);
            for (int i=0;i<fft.frameSize2;i++) {
                accum[i] = Math.max(accum[i], fft.gAnaMagn[i]); // magnitude
            }
            steps--;
            pos = pos + stepSize;
        }

        return accum;
    }

}
