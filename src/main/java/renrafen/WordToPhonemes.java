package renrafen;

import melnevan.Util;

import java.io.BufferedReader;
import java.util.HashMap;

/**
 * Translates a word from text to phonemes in one of several ways:
 *
 *  - looks up the word in a pre-built dictionary of pronunciations: preferred
 *  - looks up a pre-built dictionary of hyphenated words to re-split
 *  - runs the word through a rule-based text-to-phoneme algorithm
 **/
public class WordToPhonemes {

	static HashMap<String,String> phonemeLookup;
	/** pronouncing dictionary, preferred source **/
	static String PHONEME_DICTIONARY_PATH="data/edited_phonemes.txt";

	static HashMap<String,String> hyphenatedLookup;
	public static String HYPHENATED_DICTIONARY_PATH="data/HYPHENATED DICTIONARY.txt";
	
	/**
	 * Both maps must be loaded before translate or fixHyphenation is called. Any failure while
	 * loading ends the program.
	 */
	public static void loadDictionaries() {
		try {
			hyphenatedLookup = buildHyphenatedLookup(HYPHENATED_DICTIONARY_PATH);
		} catch (Exception ex) {
			Util.errMessage("Error loading hyphenated word dictionary: "+ex.getMessage());
			System.exit(0);
		}

		try {
			phonemeLookup = buildPhonemeLookup(PHONEME_DICTIONARY_PATH);
		} catch (Exception ex) {
			Util.errMessage("Error loading pronouncing dictionary: "+ex.getMessage());
			System.exit(0);
		}		
	}

	public static void main(String [] args) throws Exception {
		loadDictionaries();

		System.out.println(WordToPhonemes.translate("said"));
	}

	/**
	 * Translate a single word to phonemes, using the dictionary if possible,
	 * otherwise the rule list.
	 */
	public static String translate(final String inWord) throws Exception {
		String upperCaseWord=inWord.toUpperCase();
		String cleanWord=upperCaseWord.replace("-", "");

		if (phonemeLookup.containsKey(cleanWord)) {
			return phonemeLookup.get(cleanWord);
		}
		
		// Plural fallback: if "CATS" is not in the dictionary but "CAT" is, the result is CAT's
		// phonemes plus " Z".
		if (cleanWord.endsWith("S")) {
			String singular=cleanWord.substring(0,cleanWord.length()-1);
			if (phonemeLookup.containsKey(singular)) {
				return phonemeLookup.get(singular)+" Z";
			}
		}

		String noApostrophesWord=cleanWord.replace("'","");
				
		// The added spaces mark the word's boundaries for the rule list.
		String rule=RuleList.translate(" "+noApostrophesWord+" ");
		StringBuilder out=new StringBuilder();
		int at=0;

		for (String s :rule.split(" ")) {
			if (s.length()==0) continue;
			// The index walks the upper-case word, which still holds the apostrophes and hyphens
			// removed before the rules ran. Each rule token must start with the next letter, so
			// those marks are stepped over here and copied to the output.
			char c=upperCaseWord.charAt(at++);
			
			if (c=='\'') { // this happens for abbreviations
				out.append(c);
				c=upperCaseWord.charAt(at++);
			}
			
			if (c=='-') {
				out.append("- ");
				c=upperCaseWord.charAt(at++);
			}				
			
			if (c!=s.charAt(0)) {
				throw new Exception("Error in rule: "+rule+" in "+s+", char was "+c);
			}

			// A token is the letter, one separator character, then its phonemes. A token of two
			// characters or fewer adds nothing.
			if (s.length()>2) {
				out.append(s.substring(2));
				out.append(" ");
			}
		}
		return out.toString();
	}

	public static String fixHyphenation(String word) {
		String noHyphens=word.toUpperCase().replace("-", "");
		if (hyphenatedLookup.containsKey(noHyphens) && phonemeLookup.containsKey(noHyphens)) {
			String hyphenated=hyphenatedLookup.get(noHyphens);
			String phonetic=phonemeLookup.get(noHyphens);			
			if (countHyphens(hyphenated)==countHyphens(phonetic)) {
				// hyphenated and phonetic word have the same number of divisions,
				// so the hyphenated version can be used
				return hyphenated;
			}
		}
		
		// Strips one trailing S and retries, so a plural gets its singular's hyphenation with "S"
		// appended; a singular that comes back unchanged leaves the word as it was. The recursion
		// stops once the word no longer ends in S.
		if (noHyphens.endsWith("S")) {
			String singular=noHyphens.substring(0,noHyphens.length()-1);
			String fixed=fixHyphenation(singular);
			if (!fixed.equals(singular)) return fixed+"S";
		}			
		
		return word;
	}

	private static int countHyphens(String s) {
		int count=0;
		for (int i=0;i<s.length();i++) {
			if (s.charAt(i)=='-') 
				count++;
		}
		return count;
	}
	
	/**
	 * Builds a map from the plain word to its hyphenated form; the file
	 * marks divisions with '*'.
	 */
	static HashMap<String,String> buildHyphenatedLookup(String path) throws Exception {
		HashMap<String,String> map=new HashMap<String,String>();
		BufferedReader br=Util.BufferedReaderFromURI(path);
		String value=null;
		
		try {
			while ((value=br.readLine())!=null) {
				value=value.trim();
				String key=value.replace("*", "");
				// For example, "AB*SO*LUTE" maps the key "ABSOLUTE" to "AB-SO-LUTE". A later line
				// with the same key replaces the earlier one.
				value=value.replace("*", "-");
				map.put(key,  value);

			}//while
		} finally {
			br.close();
		}
		return map;
	}

	
	/**
	 * Builds a map from word to phonemes, with stress digits removed.
	 *  
	 * @param path path to the phoneme dictionary
	 */
	static HashMap<String,String> buildPhonemeLookup(String path) throws Exception {
		HashMap<String,String> map=new HashMap<String,String>();
		BufferedReader br=Util.BufferedReaderFromURI(path);
		String value=null;
		
		try {
			while ((value=br.readLine())!=null) {
				if (value.isEmpty() || value.charAt(0)=='#' || value.charAt(0)=='(') continue;
				// On a line with no ':', indexOf gives -1 and substring throws, which stops loading.
				final int splitAt=value.indexOf(":");
				String key=value.substring(0,splitAt);
				value=value.substring(splitAt+1);
				// Strips stress digits, so "AH0" becomes "AH".
				value=value.replace("0", "");
				value=value.replace("1", "");
				value=value.replace("2", "");
				map.put(key,  value);
			}//while
		} finally {
			br.close();
		}
		return map;
	}//meth	

	/**
	 * Inserts hyphens into the word where the phonemes have '-' divisions.
	 */
	public static String tryToSplit(String word, final String phonemes) {
		int priorHyphen=-1;  // keeps each hyphen search from overlapping the last one
		String [] p=phonemes.split(" ");
		for (int i=0;i<p.length;i++) {
			if (p[i].equals("-")) {
				String prior="";
				if (i>0) prior=p[i-1];
				String next="";
				if (i<p.length-1) next=p[i+1];

				// A match on the text around the division puts the hyphen after the match's first
				// character. Searches start at the previous hyphen.
				int at=word.indexOf(prior+next,priorHyphen);
				if (at>-1) {
					word=word.substring(0,at+1)+"-"+word.substring(at+1);
					priorHyphen=at;
				} else {
					at=word.indexOf(next, priorHyphen);
					if (at>-1) {  // search just the next phoneme
						word=word.substring(0,at)+"-"+word.substring(at);
						priorHyphen=at;
					} else {
						at=word.indexOf(prior, priorHyphen);
						if (at>-1) {  // try just the prior phoneme now
							word=word.substring(0,at)+"-"+word.substring(at);
							priorHyphen=at;
						} else {
							 // give up
							return word;
						}
					}
				}
			}
		}
	

		return word;
	}

}//c
