/*
 * Converts a pronunciation dictionary into a simpler word-to-phoneme list. Each input line is
 * expected to be a word, two spaces, then phonemes separated by single spaces. main passes fixed
 * file names under data/ to convertDictionary. That method skips comment, alternate and multi-word
 * entries, strips stress digits, and writes each remaining entry as "KEY:" followed by phonemes
 * mapped through translatePhoneme.
 */
package weldevex;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;

public class ConvertDictionary 
{
	public static void main(String args[]) throws Exception {
		// File names are appended straight to this string, so it must end with a slash.
		String path = "data/";
		// The path is resolved against the working directory.
		convertDictionary(path,"cmu_dict_hyphenate_phonemes.txt","edited_phonemes.txt");
	}
	
	/**
	 * Convert a dictionary.
	 * 
	 * @param path
	 * @param inFile
	 * @param outFile
	 * @throws Exception
	 */
	static void convertDictionary(String path, String inFile, String outFile) throws Exception {
		// Open IO streams
		BufferedReader br =
			new BufferedReader(new FileReader(path+inFile));
		BufferedWriter bw =
			new BufferedWriter(new FileWriter(path+outFile));
		// Copy dictionary
		String value = null;
		// Every line must be non-empty, because charAt(0) is read before any other check.
		while ((value = br.readLine()) != null) {
			// Ignore comments and alternates
			if (value.charAt(0) == '#') {
				continue;
			}
			if (value.charAt(0) == '(') {
				continue;
			}
			// Split text and phonemes
			int splitAt = value.indexOf("  ");	// Get two spaces
			// Any line that reaches here must contain two spaces; otherwise indexOf gives -1 and
			// substring throws.
			String key = value.substring(0, splitAt);
			value = value.substring(splitAt + 2);
			// Ignore multi-word keys and other special cases
			if (key.contains("(")) {
				continue;
			}
			if (key.contains(" ")) {
				continue;
			}
			if (key.contains("-")) {
				continue;
			}
			// Remove stress markers
			value = value.replace("0", "");
			value = value.replace("1", "");
			value = value.replace("2", "");
			// Write a translated line to the new dictionary
			bw.write(key + ":");
			String[] phonemes = value.split(" ");
			for (int i = 0, N = phonemes.length; i < N; i++) {
				String phoneme = phonemes[i];
				// A "-" marker is always written with a trailing space, so "K AE - T" comes out as
				// "K AE - T".
				if (phoneme.equals("-")) {
					bw.write("- ");
				}
				else {
					bw.write(translatePhoneme(phoneme));
				
					// A space goes between phonemes but not after the last one.
					if (i < N - 1) {
						bw.write(" ");
					}
				}
			}
			bw.newLine();
		}
		// Close IO streams
		br.close();
		// Closing flushes the buffered writer; without it the end of the output may never be
		// written.
		bw.close();
		System.out.println("Done");
	}
	
	/**
	 * Translate one phoneme.
	 * 
	 * @param phoneme
	 * @return translated phoneme
	 */
	public static String translatePhoneme(String phoneme) throws Exception {
		// Most phonemes map to themselves; only HH becomes H, JH becomes J and NG becomes NX.
		if (phoneme.equals("AA")) {
			return "AA";
		}
		if (phoneme.equals("AE")) {
			return "AE";
		}
		if (phoneme.equals("AH")) {
			return "AH";
		}
		if (phoneme.equals("AO")) {
			return "AO";
		}
		if (phoneme.equals("AW")) {
			return "AW";
		}
		if (phoneme.equals("AY")) {
			return "AY";
		}
		if (phoneme.equals("B")) {
			return "B";
		}
		if (phoneme.equals("CH")) {
			return "CH";
		}
		if (phoneme.equals("D")) {
			return "D";
		}
		if (phoneme.equals("DH")) {
			return "DH";
		}
		if (phoneme.equals("EH")) {
			return "EH";
		}
		if (phoneme.equals("ER")) {
			return "ER";
		}
		if (phoneme.equals("EY")) {
			return "EY";
		}
		if (phoneme.equals("F")) {
			return "F";
		}
		if (phoneme.equals("G")) {
			return "G";
		}
		if (phoneme.equals("HH")) {
			return "H";
		}
		if (phoneme.equals("IH")) {
			return "IH";
		}
		if (phoneme.equals("IY")) {
			return "IY";
		}
		if (phoneme.equals("JH")) {
			return "J";
		}
		if (phoneme.equals("K")) {
			return "K";
		}
		if (phoneme.equals("L")) {
			return "L";
		}
		if (phoneme.equals("M")) {
			return "M";
		}
		if (phoneme.equals("N")) {
			return "N";
		}
		if (phoneme.equals("NG")) {
			return "NX";
		}
		if (phoneme.equals("OW")) {
			return "OW";
		}
		if (phoneme.equals("OY")) {
			return "OY";
		}
		if (phoneme.equals("P")) {
			return "P";
		}
		if (phoneme.equals("R")) {
			return "R";
		}
		if (phoneme.equals("S")) {
			return "S";
		}
		if (phoneme.equals("SH")) {
			return "SH";
		}
		if (phoneme.equals("T")) {
			return "T";
		}
		if (phoneme.equals("TH")) {
			return "TH";
		}
		if (phoneme.equals("UH")) {
			return "UH";
		}
		if (phoneme.equals("UW")) {
			return "UW";
		}
		if (phoneme.equals("V")) {
			return "V";
		}
		if (phoneme.equals("W")) {
			return "W";
		}
		if (phoneme.equals("Y")) {
			return "Y";
		}
		if (phoneme.equals("Z")) {
			return "Z";
		}
		if (phoneme.equals("ZH")) {
			return "ZH";
		}
		// Any other token, including one left empty by a double space, ends the whole conversion.
		throw new Exception("Unknown phoneme "+phoneme);
	}
}
