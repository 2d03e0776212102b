/*
 * One editable formant track as a list of segments with an active flag. add claims a segment as
 * its own; remove unwelds and detaches both nodes before dropping it.
 */
package melnevan;

import java.awt.Graphics2D;
import java.util.ArrayList;

public class FormantSegments {

	ArrayList<FormantSegment> segments = new ArrayList<FormantSegment>();
	boolean isActive = false;

	FormantSegments() {
	}

	FormantSegment add(FormantSegment segment) {
		segment.parent = this;
		segments.add(segment);
		return segment;
	}

	void remove(FormantSegment segment) {

		segment.node1.unweld();
		segment.node2.unweld();

		segment.node1.parent = null;
		segment.node2.parent = null;
		segment.parent = null;

		// A segment not in this list gives index -1, and the removal throws.
		segments.remove(segments.indexOf(segment));

	}

	void scale(double scaleX, double scaleY) {

		for (FormantSegment segment : segments) {
			segment.scale(scaleX, scaleY);
		}

	}

	void render(Graphics2D g) {

		for (FormantSegment segment : segments) {
			segment.render(g);
		}

	}

}
