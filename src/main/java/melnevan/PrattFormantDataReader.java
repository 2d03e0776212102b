/*
 * Fills a spectrograph's f1, f2 and f3 arrays from a whitespace-separated Praat formant table, one
 * line at a time. Each row gives time in seconds then F1, F2 and F3, and the time in whole
 * milliseconds is the array index.
 */
package melnevan;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.InputStreamReader;

public class PrattFormantDataReader {

	final static void read(String fileName, Spectrograph spectro) throws Exception {

		FileInputStream fstream = new FileInputStream(fileName);

		// Get the object of DataInputStream
		DataInputStream in = new DataInputStream(fstream);
		BufferedReader br = new BufferedReader(new InputStreamReader(in));

		String strLine;

		// Read file line by line
		try {
			while ((strLine = br.readLine()) != null) {
				processLine(strLine, spectro);
			}
		} finally {
			in.close();
		}

	}

	final static void processLine(String text, Spectrograph spectro) {

		String[] data = text.split("\\s+");

		// The header is recognised by its first token, Time_s.
		if (data[0].equals("Time_s") || text.isBlank()) {
			return; // skip header and blank lines
		}

		double seconds = Double.parseDouble(data[0]);
		double frq = Double.parseDouble(data[1]);

		// 0.0125 s truncates to index 12. The arrays hold HALF_FRAME_SIZE entries, so a time at or
		// past that many milliseconds throws.
		spectro.f1[(int) (seconds * 1000)] = frq;

		// An undefined F2 or F3 leaves that entry at its prior value; F1 is always parsed.
		if (!data[2].equals("--undefined--")) {
			frq = Double.parseDouble(data[2]);
			spectro.f2[(int) (seconds * 1000)] = frq;
		}

		if (!data[3].equals("--undefined--")) {
			frq = Double.parseDouble(data[3]);
			spectro.f3[(int) (seconds * 1000)] = frq;
		}

	}

}
