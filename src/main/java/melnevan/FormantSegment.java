/*
 * A straight segment between two formant nodes; each node is told it belongs here. Hit tests,
 * scaling and drawing go through both nodes, and the line is drawn thick, bright or dark green by
 * whether its owning set is active.
 */
package melnevan;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;

public class FormantSegment {

	FormantNode node1, node2; // segment points
	public FormantSegments parent;

	FormantSegment(FormantNode node1, FormantNode node2) {

		this.node1 = node1;
		this.node2 = node2;

		node1.parent = this;
		node2.parent = this;

	}

	/**
	 * If both nodes are under the point, node1 is returned.
	 */
	FormantNode isHit(int x, int y) {

		if (node1.isHit(x, y)) {
			return node1;
		} else if (node2.isHit(x, y)) {
			return node2;
		}

		return null;

	}

	void scale(double scaleX, double scaleY) {
		node1.scale(scaleX, scaleY);
		node2.scale(scaleX, scaleY);
	}

	void render(Graphics2D g) {

		Stroke priorStroke = g.getStroke();
		g.setStroke(new BasicStroke(4));

		// parent is set by FormantSegments.add, which must run before the first render.
		if (parent.isActive) {
			g.setColor(Color.GREEN); // active set is bright green
		} else {
			g.setColor(Color.green.darker()); // inactive sets are darker
		}
		g.drawLine(node1.displayX, node1.displayY, node2.displayX, node2.displayY);

		// The prior stroke is restored so the nodes draw with the caller's stroke, not the thick
		// one.
		g.setStroke(priorStroke);

		node1.render(g);
		node2.render(g);

	}

}
