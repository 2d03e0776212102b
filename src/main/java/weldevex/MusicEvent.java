package weldevex;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;

import simple_xml.XMLWriter;

import renmevik.Gonville;

/**
 * Base class for the events drawn on a music staff.
 */

public class MusicEvent {

	static final Font FONT_TITLE = new Font("Serif", Font.BOLD, 700);
	static final Font FONT_LYRIC = new Font("Serif", Font.PLAIN, 700);
	static final Font FONT_PHONEME = new Font("Serif", Font.ITALIC, 400);
	static final Font FONT_BARLINE = new Font("SansSerif", Font.PLAIN, 400);
	
	public static final int TYPE_UNDEFINED = 0;
	public static final int TYPE_BARLINE = 1;
	public static final int TYPE_DURATIONAL = 2;
	public static final int TYPE_REST = 3;
	public static final int TYPE_NOTE = 4;

	/**
	 * Durations are in quarter-note units, so a whole is 4.0 and a 64th is 0.0625. All are powers
	 * of two, so they are exact in a double.
	 */
	static final double DUR_1 = 4.0;
	static final double DUR_2 = 2.0;
	static final double DUR_4 = 1.0;
	static final double DUR_8 = 0.5;
	static final double DUR_16 = 0.25;
	static final double DUR_32 = 0.125;
	static final double DUR_64 = 0.0625;

	static final Color COLOR_NORMAL = Color.black;
	static final Color COLOR_LYRIC = Color.black;
	static final Color COLOR_PHONEME = Color.green.darker();
	static final Color COLOR_SELECTED = Color.red;
	static final Color COLOR_BACKGROUND = new Color(221, 248, 192);
	
	int index;
	int xPos;
	int xLeft;			// left edge of the event
	int xRight;			// right edge
	public boolean isSelected;
	public boolean wasRendered;
	
	/**
	 * Write this event's data as XML.
	 */
	public void writeFile(XMLWriter wr) throws Exception {
	}
	
	/**
	 * Render the thing
	 * 
	 * @return the X position after the object has been rendered.
	 */
    int render(Graphics2D g, MusicSection staff, int x) {
    	return 0;
    }

	/**
	 * A selected event is drawn in COLOR_SELECTED regardless of its kind.
	 */
	public void setColor(Graphics g) {
		if (isSelected) {
			g.setColor(COLOR_SELECTED);
		}
		else {
			g.setColor(COLOR_NORMAL);
		}
	}

	/**
	 * Convert staff lines to pixels.
	 * 
	 * @param double line
	 * @return int y-pixel 
	 */
	public static int lineToY(double line) {
		// The cast truncates toward zero, so fractional line positions round toward the middle
		// line.
		return (int) (line * Gonville.METRICS_LINE_HIGH);
	}

	/**
	 * @return -1
	 */
	int getType() {
		// The value -1 matches none of the TYPE_ constants.
		return -1;
	}
	
	/**
	 * Some events have actual duration (rest, note).
	 * Otherwise (barline, etc.) is for drawing only.
	 * 
	 * @return false
	 */
	boolean hasDuration() {
		return false;
	}
}
