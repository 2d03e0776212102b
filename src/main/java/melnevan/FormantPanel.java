/*
 * Shows a spectrogram, or its peak-marked copy, stretched to the panel, draws formant tracks read
 * from a Praat table over it as magenta marks, and lets the user draw and edit three sets of green
 * line segments on top. set must run first: paint returns early until a Spectrograph is given, and
 * the mouse handlers use the active set it creates. paint recomputes the scale factors every time,
 * and mouse positions are divided by them, so nodes are stored in image coordinates while drawn in
 * panel coordinates. A press selects or creates a node, dragging moves it, release welds a free
 * node onto another free node under the cursor, and Delete removes the selected node's whole
 * segment.
 */
package melnevan;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JPanel;
import javax.swing.event.MouseInputListener;

public class FormantPanel extends JPanel implements MouseListener, MouseInputListener, KeyListener {

	FormantSegments f1, f2, f3;
	FormantSegments activeFormantSegments; // current segments
	/**
	 * Set by a press and kept through drag and release; only nodes of the active set can become
	 * hit.
	 */
	FormantNode hitNode; // point hit
	FormantSegment hitSegment;
	int dragX, dragY;
	/**
	 * Panel pixels per image pixel, refreshed in paint; they stay 1 until the first paint.
	 */
	double scaleX = 1, scaleY = 1;

	FormantEditor formantEditor;
	Spectrograph spectro;
	public boolean showEstimatedFormants; // flag to show the bitmap of
											// estimated formants
	public boolean showNodeInfo;

	public FormantPanel(FormantEditor formantEditor) {

		this.formantEditor = formantEditor;

		addMouseListener(this);
		addMouseMotionListener(this);
		addKeyListener(this);

	}

	// -------------------------------------------------------------------------
	public void set(Spectrograph spectro) {
		this.spectro = spectro;

		f1 = new FormantSegments();
		f2 = new FormantSegments();
		f3 = new FormantSegments();

		// The first set starts active, so the first press already has a set to add segments to.
		activeFormantSegments = f1;
		f1.isActive = true;

		repaint();
	}

	// -------------------------------------------------------------------------
	public void setActiveSegment(FormantSegments segments) {

		// Clearing the old flag keeps a single set drawn in bright green, as FormantSegment.render
		// picks its colour from this flag.
		if (activeFormantSegments != null) {
			activeFormantSegments.isActive = false;
		}

		activeFormantSegments = segments;
		activeFormantSegments.isActive = true;

	}

	// -------------------------------------------------------------------------
	@Override
	public void paint(Graphics g) {

		if (spectro == null) {
			return;
		}

		Graphics2D gc = (Graphics2D) g;

		// get scaling factors
		scaleX = (double) getWidth() / spectro.image.getWidth();
		// For a panel 800 wide over an image 400 columns wide, scaleX is 2, so image column 100
		// draws at x 200.
		scaleY = (double) getHeight() / spectro.image.getHeight();

		// draw background image
		Image useImage = spectro.image;

		if (showEstimatedFormants) {
			useImage = spectro.peaksImage;
		}

		Image scaledImage = useImage.getScaledInstance(getWidth(), getHeight(), Image.SCALE_FAST);

		gc.drawImage(scaledImage, 0, 0, null);

		// formant values read from a Praat table
		gc.setColor(Color.magenta);
		renderFormants(gc, spectro.f1);
		renderFormants(gc, spectro.f2);
		renderFormants(gc, spectro.f3);

		// scale and render segments
		f1.scale(scaleX, scaleY);
		f2.scale(scaleX, scaleY);
		f3.scale(scaleX, scaleY);

		f1.render(gc);
		f2.render(gc);
		f3.render(gc);

		// render hint info
		if (hitNode != null && showNodeInfo) {
			// The hint shows only while the button is held, as mousePressed sets showNodeInfo and
			// mouseReleased clears it.
			renderHint(gc, hitNode);
		}

	}

	// -------------------------------------------------------------------------
	// One small mark per value, indexed by millisecond (0 is no value): in the image column of the
	// frame centred on its sample, as Praat's times are window centres, and the row of its
	// frequency (the inverse of renderHint's mapping), scaled like the image.
	void renderFormants(Graphics2D g, double[] formant) {

		for (int ms = 0; ms < formant.length; ms++) {
			if (formant[ms] == 0) {
				continue;
			}
			// Frame i starts at sample i * stepSize, so its centre is HALF_FRAME_SIZE later; with
			// stepSize 100, a millisecond at sample 2548 lands in column (2548 - 2048) / 100 = 5.
			double column = (Util.msToSamples(ms) - Spectrograph.HALF_FRAME_SIZE) / spectro.stepSize;
			// A frequency in FFT bin j maps to row HALF_FRAME_SIZE - j, the same height - j row
			// createImage draws that bin on.
			double row = Spectrograph.HALF_FRAME_SIZE - formant[ms] * Spectrograph.FRAME_SIZE / Util.SAMPLE_RATE;
			g.fillRect((int) (column * scaleX) - 1, (int) (row * scaleY) - 1, 3, 3);
		}

	}

	// -------------------------------------------------------------------------
	void renderHint(Graphics2D g, FormantNode node) {

		// Inverts renderFormants' row mapping, turning the node's image row back into a
		// whole-number frequency.
		int frequency = (int) ((Spectrograph.HALF_FRAME_SIZE - node.y) * Util.SAMPLE_RATE / Spectrograph.FRAME_SIZE);
		String text = "Frequency = " + frequency;

		g.setFont(getFont());
		FontMetrics metrics = g.getFontMetrics(getFont());

		int hgt = metrics.getHeight();
		int adv = metrics.stringWidth(text);
		Dimension size = new Dimension(adv + 8, hgt + 4);

		int hintX = node.displayX + 10;
		int hintY = node.displayY;

		// When the box would pass the right edge it moves left by its width plus 20, ending 10
		// pixels left of the node instead of 10 to its right.
		if (hintX + size.width + 4 > getWidth()) {
			hintX -= size.width + 4 + 16;
		}

		g.setColor(new Color(255, 255, 225));
		g.fillRect(hintX, hintY, size.width, size.height);
		g.setColor(Color.black);
		g.drawRect(hintX, hintY, size.width, size.height);
		g.drawString(text, hintX + 4, hintY + size.height - 4);

	}

	// -------------------------------------------------------------------------
	@Override
	public void mouseDragged(MouseEvent event) {

		if (hitNode != null) {

			int mouseX = event.getX();
			int mouseY = event.getY();

			hitNode.setPosition(mouseX, mouseY, scaleX, scaleY);
			dragX = mouseX;
			dragY = mouseY;

			repaint();

		}

	}

	@Override
	public void mouseMoved(MouseEvent arg0) {

	}

	// -------------------------------------------------------------------------
	@Override
	public void mouseClicked(MouseEvent arg0) {
	}

	@Override
	public void mouseEntered(MouseEvent arg0) {
	}

	@Override
	public void mouseExited(MouseEvent arg0) {
	}

	// -------------------------------------------------------------------------
	@Override
	public void mousePressed(MouseEvent event) {

		showNodeInfo = true;

		dragX = event.getX();
		dragY = event.getY();

		// clear prior hit, if any
		if (hitNode != null) {
			// Deselecting first means a press that misses every node still leaves only the new
			// node selected.
			hitNode.isSelected = false;
			hitNode = null;
		}

		// did we hit a node?
		for (FormantSegment segment : activeFormantSegments.segments) {

			// The first segment with a node under the cursor wins; within a segment node1 is tried
			// before node2.
			hitNode = segment.isHit(dragX, dragY);

			if (hitNode != null) {
				this.hitSegment = segment;
				break;
			}

		}

		// if not, add it
		if (hitNode == null) {

			// Both nodes start at the press point in image units, e.g. a press at (200, 100) with
			// scale 2 gives (100, 50); node1 becomes the dragged end.
			FormantNode node1 = new FormantNode(dragX / scaleX, dragY / scaleY);
			FormantNode node2 = new FormantNode(dragX / scaleX, dragY / scaleY);

			FormantSegment segment = new FormantSegment(node1, node2);

			activeFormantSegments.add(segment);

			hitNode = node1;

		} else {

			// with shift held: branch a new segment off the node, or unweld it
			if (event.isShiftDown()) {

				// Shift on a free node starts a branch: the new segment's node1 is welded to the
				// hit node and its node2 follows the drag. Shift on a welded node unwelds it and
				// keeps it selected.
				if (hitNode.weldedTo == null) {

					FormantNode node1 = new FormantNode(hitNode.x, hitNode.y);

					hitNode.weld(node1);

					FormantNode node2 = new FormantNode(hitNode.x, hitNode.y);

					hitNode = node2;

					FormantSegment segment = new FormantSegment(node1, node2);

					activeFormantSegments.add(segment);

				} else {
					hitNode.unweld();
				}

			}

		}

		// Every path above leaves hitNode set, either found or newly made.
		hitNode.isSelected = true;

		repaint();

	}

	// -------------------------------------------------------------------------
	@Override
	public void mouseReleased(MouseEvent event) {

		showNodeInfo = false;

		int x = event.getX();
		int y = event.getY();

		if (hitNode != null) {

			// Only a free dragged node snaps; it welds to the first other free node under the
			// release point.
			if (hitNode.weldedTo == null) {

				for (FormantSegment segment : activeFormantSegments.segments) {

					FormantNode otherTryHit = segment.isHit(x, y);

					if (otherTryHit != null) {

						// The dragged node sits under the cursor itself, so it must be excluded.
						if (hitNode != otherTryHit && otherTryHit.weldedTo == null) {

							hitNode.weld(otherTryHit);
							break;

						}

					}

				}

			}

		}

		repaint();

	}

	// -------------------------------------------------------------------------
	@Override
	public void keyPressed(KeyEvent event) {

		int keyCode = event.getKeyCode();

		switch (keyCode) {

		case KeyEvent.VK_DELETE:
			if (hitNode != null) {

				// The whole segment owning the selected node goes, and hitNode is cleared so
				// nothing refers to the removed node.
				FormantSegment segment = hitNode.parent;
				hitNode = null;
				activeFormantSegments.remove(segment);
			}
			break;

		}

		repaint();

	}

	@Override
	public void keyReleased(KeyEvent arg0) {

	}

	@Override
	public void keyTyped(KeyEvent arg0) {

	}
	// -------------------------------------------------------------------------

}
