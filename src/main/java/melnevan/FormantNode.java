/*
 * A draggable point of a formant segment, holding model coordinates x and y plus display
 * coordinates cached by scale. setPosition maps a drag back into model space and copies the result
 * into a welded partner, and weld links two nodes in both directions so they move and highlight
 * together.
 */
package melnevan;

import java.awt.Color;
import java.awt.Graphics2D;

public class FormantNode {
	static int hitTolerance = 8;	// pixels within which mouse has hit to activate segment
	static int drawSize = 6; 		// this many pixels wide to draw
	double x;
	double y;
	boolean isSelected;
	FormantNode weldedTo;
	FormantSegment parent;
	/**
	 * offscreen displayX and displayY set by scale()
	 */ 
	int displayX;
	int displayY;
	double frequency;
	double amplitude;
	
	FormantNode( double x, double y ) {
		this.x = x;
		this.y = y;
	}

	void scale( double scaleX, double scaleY ) {
		displayX = (int) (x * scaleX);
		displayY = (int) (y * scaleY);
	}
	
	boolean isHit( int mouseX, int mouseY ) {
		// Strict comparisons: with hitTolerance 8 and displayX 100, mouseX 93 through 107 hits; y
		// is tested the same way.
		if( mouseX - hitTolerance < displayX &&
			mouseX + hitTolerance > displayX &&
			mouseY - hitTolerance < displayY &&
			mouseY + hitTolerance > displayY ) {
			return true;
		}
		return false;
	}

	void setPosition( int displayX, int displayY, double scaleX, double scaleY ) {
		this.displayX = displayX;
		this.displayY = displayY;
		x = displayX / scaleX;
		y = displayY / scaleY;
		if( weldedTo != null ) {
			weldedTo.displayX = displayX;
			weldedTo.displayY = displayY;
			weldedTo.x = x;
			weldedTo.y = y;
		}
	}

	void weld( FormantNode node ) {
		weldedTo = node;
		node.weldedTo = this;
	}
	
	void unweld() {
		if( weldedTo != null ) {
			weldedTo.weldedTo = null;
			weldedTo = null;
		}
	}

	void render( Graphics2D g ) {
		Color c = Color.gray;
		if( parent.parent.isActive ) {
			if( isSelected || (weldedTo != null && weldedTo.isSelected) ) {
				c = Color.red;
			} else {
				c = Color.blue;
			}
		}
		g.setColor( c );
		// The square lies above and left of the point: displayX 100 fills x 94 to 99.
		g.fillRect( displayX - drawSize, displayY - drawSize, drawSize, drawSize );
	}
	
}
