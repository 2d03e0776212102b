/*
 * Holds a syllable's letters and phonemes as two plain strings.
 */
package weldevex;

public class Syllable
{
	String letters;
	String phonemes;
}
