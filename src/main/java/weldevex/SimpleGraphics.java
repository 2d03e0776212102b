/*
 * Draws text and music symbols by copying rectangles from one sprite-sheet image onto a Graphics
 * canvas. A static initializer loads the sheet and fills METRICS_TABLE with each glyph's source
 * rectangle, keyed by char codes for letters, digits and space and by negative constants for
 * notes, rests and other symbols. drawChar sets a glyph's bottom on a baseline and drawString
 * chains such glyphs left to right. drawGlyph instead centers a symbol on a point, and getLeading
 * and getTrailing split its width around that center.
 */
package weldevex;

import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import javax.imageio.ImageIO;

public class SimpleGraphics
{
	/**
	 * Symbol keys are negative so they never collide with char keys, which are 0 or more.
	 */
	static final int NOTE_16_DOWN = -1;
	static final int NOTE_8_DOWN = -2;
	static final int NOTE_4_DOWN = -3;
	static final int NOTE_2_DOWN = -4;
	static final int NOTE_16_UP = -5;
	static final int NOTE_8_UP = -6;
	static final int NOTE_4_UP = -7;
	static final int NOTE_2_UP = -8;
	static final int NOTE_1     = -9;
	static final int SHARP = -10;
	static final int FLAT = -11;
	static final int NATURAL = -12;
	static final int REST_16 = -13;
	static final int REST_8 = -14;
	static final int REST_4 = -15;
	static final int REST_2 = -16;
	static final int REST_1 = -17;
	static final int DOT = -18;
	static final int LEDGER_LINE = -19;
	static final int CLEF = -20;
	static final int TIME_4_4 = -21;
	static final int TIME_3_4 = -22;
	
	/**
	 * Filled once by the static block and read by every lookup.
	 */
	static HashMap<Integer, ImageFontMetrics> METRICS_TABLE;
	static BufferedImage SOURCE_IMAGE;
	
	static
	{
		// If the sheet cannot be read, the error is printed and SOURCE_IMAGE stays null, but the
		// metrics table is still built.
		try
		{
			// The path is resolved against the working directory.
			SOURCE_IMAGE = ImageIO.read(new File("graphics/JazzFonts.png"));
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}

	    METRICS_TABLE = new HashMap<Integer, ImageFontMetrics>();
	    
	    // Capital Numbers
	    {
		    // A char argument widens to its int code, which becomes the key. The four numbers are
		    // the glyph's bounds in the sheet, and each row shares one y range, here 201 to 222.
		    add('0', 8, 18, 201, 222);
		    add('1', 20, 27, 201, 222);
		    add('2', 29, 38, 201, 222);
		    add('3', 41, 49, 201, 222);
		    add('4', 50, 61, 201, 222);
		    add('5', 63, 70, 201, 222);
		    add('6', 72, 82, 201, 222);
		    add('7', 83, 93, 201, 222);
		    add('8', 95, 104, 201, 222);
		    add('9', 105, 113, 201, 222);
	    }
	    
	    // Capital Letters
	    {
		    add('A', 9, 19, 151, 172);
		    add('B', 20, 33, 151, 172);
		    add('C', 36, 48, 151, 172);
		    add('D', 50, 63, 151, 172);
		    add('E', 65, 74, 151, 172);
		    add('F', 78, 86, 151, 172);
		    add('G', 88, 101, 151, 172);
		    add('H', 104, 114, 151, 172);
		    add('I', 117, 120, 151, 172);
		    add('J', 124, 135, 151, 172);
		    add('K', 137, 148, 151, 172);
		    add('L', 150, 163, 151, 172);
		    add('M', 165, 181, 151, 172);
		    add('N', 184, 198, 151, 172);
		    add('O', 201, 211, 151, 172);
		    add('P', 214, 223, 151, 172);
		    add('Q', 226, 237, 151, 172);
		    add('R', 239, 251, 151, 172);
		    add('S', 254, 267, 151, 172);
		    add('T', 270, 281, 151, 172);
		    add('U', 284, 296, 151, 172);
		    add('V', 299, 309, 151, 172);
		    add('W', 312, 329, 151, 172);
		    add('X', 332, 345, 151, 172);
		    add('Y', 348, 361, 151, 172);
		    add('Z', 362, 379, 151, 172);
		    // Space is in the table, so drawString advances over it by its own width and not only
		    // by the 1-pixel gap.
		    add(' ', 0, 6, 151, 172);	// Space
	    }
	    
	    // Small Letters
	    {
	    	add('a', 8, 16, 177, 194);
	    	add('b', 17, 28, 177, 194);
	    	add('c', 31, 41, 177, 194);
	    	add('d', 43, 54, 177, 194);
	    	add('e', 56, 63, 177, 194);
	    	add('f', 66, 72, 177, 194);
	    	add('g', 74, 84, 177, 194);
	    	add('h', 86, 96, 177, 194);
	    	add('i', 98, 101, 177, 194);
	    	add('j', 104, 113, 177, 194);
	    	add('k', 114, 122, 177, 194);
	    	add('l', 125, 135, 177, 194);
	    	add('m', 136, 148, 177, 194);
	    	add('n', 151, 162, 177, 194);
	    	add('o', 164, 172, 177, 194);
	    	add('p', 174, 181, 177, 194);
	    	add('q', 184, 193, 177, 194);
	    	add('r', 194, 203, 177, 194);
	    	add('s', 205, 215, 177, 194);
	    	add('t', 217, 226, 177, 194);
	    	add('u', 229, 239, 177, 194);
	    	add('v', 241, 249, 177, 194);
	    	add('w', 251, 265, 177, 194);
	    	add('x', 266, 277, 177, 194);
	    	add('y', 279, 289, 177, 194);
	    	add('z', 291, 303, 177, 194);
	    }
	    
	    // Notes, down-stemmed
	    {
	    // The last two numbers are the glyph's center point in sheet coordinates, which drawGlyph
	    // places on the target point.
	    add(NOTE_16_DOWN, 194, 218, 62, 135, 205, 70);  // 16th down
	    add(NOTE_8_DOWN, 226, 251, 62, 135, 237, 70);   // 8th down
	    add(NOTE_4_DOWN, 260, 282, 62, 135, 273, 70);   // 4th down
	    add(NOTE_2_DOWN, 260, 282, 62, 135, 273, 70);   // 2nd down
	    }

    // Notes, up-stemmed, and whole note
	    {
	    add(NOTE_16_UP, 326, 364, 6, 78, 338, 68);
	    add(NOTE_8_UP, 366, 405, 6, 78, 377, 68);
	    add(NOTE_4_UP, 409, 431, 6, 80, 421, 68);
	    add(NOTE_2_UP, 436, 457, 10, 78, 447, 68);  
	    add(NOTE_1, 461, 489, 59, 79, 475, 68);
	    }

	    // Symbols
	    {
	    add(SHARP, 500, 519, 26, 102, 510, 67);
	    add(FLAT, 524, 540, 28, 87, 531, 65);
	    add(NATURAL, 543, 557, 23, 104, 550, 62);
	    
	    // Rests
	    add(REST_16, 561, 586, 48, 97, 571, 68);
	    add(REST_8, 589, 612, 57, 91, 599, 70);
	    add(REST_4, 616, 639, 42, 98, 628, 67);
	    add(REST_2, 646, 673, 68, 77, 660, 68);
	    add(REST_1, 646, 673, 68, 77, 660, 68);
	    add(DOT, 681, 692, 64, 72, 685, 68);
	    add(LEDGER_LINE, 695, 730, 64, 71, 702, 68);
	    add(CLEF, 7, 57, 7, 134, 29, 68);
	    add(TIME_4_4, 69, 92, 31, 104, 82, 68);
	    add(TIME_3_4, 95, 113, 31, 104, 105, 68);
	    }
	}
	
	static void add(int aChar, int xStart, int xEnd, int yStart, int yEnd)
	{
		// HashMap.put replaces any earlier entry under the same key, so a key added twice keeps
		// only its last metrics.
		METRICS_TABLE.put(aChar, new ImageFontMetrics(xStart, xEnd, yStart, yEnd));
	}
	
	static void add(int aChar, int xStart, int xEnd, int yStart, int yEnd, int xCenter, int yCenter)
	{
		METRICS_TABLE.put(aChar, new ImageFontMetrics(xStart, xEnd, yStart, yEnd, xCenter, yCenter));
	}
	
	/**
	 * Draws the whole sheet, scaled into a box wide by high at (x, y), with no table lookup.
	 */
	static void getImage(Graphics canvas, int x, int y, int wide, int high)
	{
		canvas.drawImage(SOURCE_IMAGE, x, y, wide, high, null);
	}

	/** Get the leading metrics for the character. */
	static int getLeading(int aChar)
	{
		// Leading is the span from the glyph's left edge to its center: metrics with x = 194 and
		// xCenter = 205 give 11. Unknown keys give 0.
		if (METRICS_TABLE.containsKey(aChar))
		{
			ImageFontMetrics metrics = METRICS_TABLE.get(aChar);
			return metrics.xCenter - metrics.x;
		}
		else
		{
			// Character was not found, no leading.
			return 0;
		}
	}

	/** Get the trailing metrics for the character. */
	static int getTrailing(int aChar)
	{
		if (METRICS_TABLE.containsKey(aChar))
		{
			ImageFontMetrics metrics = METRICS_TABLE.get(aChar);
			// Trailing is the width less the leading, so leading plus trailing always equals wide;
			// with wide 24 and leading 11 it is 13.
			return metrics.wide - (metrics.xCenter - metrics.x);
		}
		else
		{
			// Character was not found, no trailing.
			return 0;
		}
	}

	/** 
	 * Draw the character so the specified coordinates are the
	 * center of the glyph. Returns the width drawn to the right
	 * of the center.
	 */
	static int drawGlyph(Graphics canvas, int aChar, int x, int y)
	{
		if (METRICS_TABLE.containsKey(aChar))
		{
			ImageFontMetrics metrics = METRICS_TABLE.get(aChar);
			
			int xLeading = metrics.xCenter - metrics.x;
			int yLeading = metrics.yCenter - metrics.y;
			
			// Shifting by the leading puts the center point on (x, y): a glyph with leading 11
			// drawn at x = 100 starts at 89.
			int xOffset = x - xLeading;
			int yOffset = y - yLeading;
			
			// Destination and source rectangles have the same size, so the glyph is copied 1:1
			// with no scaling.
			canvas.drawImage(SOURCE_IMAGE, xOffset, yOffset, xOffset+metrics.wide, yOffset+metrics.high,
				metrics.x, metrics.y, metrics.x+metrics.wide, metrics.y+metrics.high, null);
			// Equals getTrailing, so a caller can add it to x to reach the glyph's right edge.
			return metrics.wide - xLeading;
		}
		else
		{
			// Character was not found, no pixels written.
			System.out.println("Unable to find character for "+ aChar);
			return 0;
		}
	}

	/**
	 * Draw the string starting at the specified location.
	 */
	static int drawString(Graphics canvas, String aString, int x, int y)
	{
		// An empty string draws nothing and returns 0.
		int xPos = x;
		for (int i = 0 ; i < aString.length() ; ++i)
		{
			char c = aString.charAt(i);
			int charWidth = drawChar(canvas, c, xPos, y);
			// Each char adds its width plus a 1-pixel gap, and unknown chars still add the gap:
			// widths 10 and 11 for "Ab" move xPos by 11, then by 12, so the call returns 23.
			xPos = xPos + charWidth + 1;
		}
		// Return the width of all the characters drawn.
		return xPos - x;
	}
	
	
	/** The y coordinate is the baseline; the character is drawn above it. 
	 */
	static int drawChar(Graphics canvas, int aChar, int x, int y)
	{
		if (METRICS_TABLE.containsKey(aChar))
		{
			ImageFontMetrics metrics = METRICS_TABLE.get(aChar);
			// The top edge is y - high, so the glyph's bottom row lands on the baseline.
			canvas.drawImage(SOURCE_IMAGE, x, y-metrics.high, x+metrics.wide, y,
				metrics.x, metrics.y, metrics.x+metrics.wide, metrics.y+metrics.high, null);
			return metrics.wide;   // Returns the character width to move cursor
		}
		else
		{
			// Character was not found, no pixels written.
			System.out.println("Unable to find character for "+ aChar);
			return 0;
		}
	}

	
	/**
	 * A fixed switch over capital letters and digits that never consults METRICS_TABLE; lower-case
	 * letters, space and anything else take the default.
	 */
	static int charOffset(char aChar)
	{
		// Returns -1 for unsupported characters.
		int outChar;
		switch (aChar)
		{
		
			case 'A':
				outChar = 8;
				break;
				
			case 'B':
				outChar = 20;
				break;
			
			case 'C':
				outChar = 36;
				break;
			
			case 'D':
				outChar = 50;
				break;
			
			case 'E':
				outChar = 65;
				break;
			
			case 'F':
				outChar = 78;
				break;
			
			case 'G':
				outChar = 88;
				break;
			
			case 'H':
				outChar = 104;
				break;
			
			case 'I':
				outChar = 116;
				break;
			
			case 'J':
				outChar = 124;
				break;
			
			case 'K':
				outChar = 136;
				break;
			
			case 'L':
				outChar = 150;
				break;
			
			case 'M':
				outChar = 164;
				break;
			
			case 'N':
				outChar = 184;
				break;
			
			case 'O':
				outChar = 200;
				break;
			
			case 'P':
				outChar = 210;
				break;
			
			case 'Q':
				outChar = 226;
				break;
			
			case 'R':
				outChar = 238;
				break;
			
			case 'S':
				outChar = 8;
				break;
			
			case 'T':
				outChar = 20;
				break;
			
			case 'U':
				outChar = 36;
				break;
			
			case 'V':
				outChar = 50;
				break;
			
			case 'W':
				outChar = 65;
				break;
			
			case 'X':
				outChar = 78;
				break;
			
			case 'Y':
				outChar = 8;
				break;
			
			case 'Z':
				outChar = 20;
				break;
				
			case '0':
				outChar = 36;
				break;
				
			case '1':
				outChar = 50;
				break;
				
			case '2':
				outChar = 65;
				break;
				
			case '3':
				outChar = 78;
				break;
				
			case '4':
				outChar = 8;
				break;
				
			case '5':
				outChar = 20;
				break;
				
			case '6':
				outChar = 36;
				break;
				
			case '7':
				outChar = 50;
				break;
				
			case '8':
				outChar = 65;
				break;
				
			case '9':
				outChar = 78;
				break;

			default:
				outChar = -1;
				break;
		}
		return outChar;
	}

	
}
