package melnevan;

/**
 * In-place complex fast Fourier transform of interleaved data: real and imaginary parts of point
 * i sit at 2*i and 2*i+1.
 */
public class FFT {

	/**
	 * Transforms frameSize points (a power of two) held in data[0 .. 2*frameSize-1]. sign -1 gives
	 * the forward transform (exp(-i...)), +1 the inverse; neither is scaled.
	 */
	public static void smbFft(double[] data, int frameSize, int sign) {
		// put the points in bit-reversed order
		for (int i = 1, j = 0; i < frameSize; i++) {
			int bit = frameSize >> 1;
			for (; (j & bit) != 0; bit >>= 1)
				j ^= bit;
			j |= bit;
			if (i < j) {
				swap(data, 2 * i, 2 * j);
				swap(data, 2 * i + 1, 2 * j + 1);
			}
		}

		// combine pairs, then quadruples, and so on
		for (int length = 2; length <= frameSize; length <<= 1) {
			double angle = sign * 2.0 * Math.PI / length;
			for (int start = 0; start < frameSize; start += length) {
				for (int k = 0; k < length / 2; k++) {
					double wr = Math.cos(angle * k);
					double wi = Math.sin(angle * k);
					int a = 2 * (start + k);
					int b = 2 * (start + k + length / 2);
					double tr = data[b] * wr - data[b + 1] * wi;
					double ti = data[b] * wi + data[b + 1] * wr;
					data[b] = data[a] - tr;
					data[b + 1] = data[a + 1] - ti;
					data[a] += tr;
					data[a + 1] += ti;
				}
			}
		}
	}

	private static void swap(double[] data, int i, int j) {
		double t = data[i];
		data[i] = data[j];
		data[j] = t;
	}
}
