/*
 * A MusicEvent that adds integer numerator and denominator fields.
 */
package weldevex;

public class TimeSignature extends MusicEvent
{
	int numerator;
	int denominator;
}
