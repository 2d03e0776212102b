/*
 * Draws a Catmull-Rom spline through fixed knots onto a 500 by 500 image and saves it as a PNG.
 * main paints a white background and a gray midline, builds the knot list with doubled end knots,
 * and passes it to evaluateSpline. evaluateSpline walks each run of four consecutive knots and
 * plots dense points of the segment between the middle two, changing color per segment.
 */
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;

import javax.imageio.ImageIO;

import elvotro.Point2D;

public class TestSplines {
	
	public static void main(String[] args) throws Exception {
		BufferedImage image = new BufferedImage(500,500,BufferedImage.TYPE_INT_ARGB);
	    
		Graphics2D g2 = image.createGraphics();
	    

	    g2.setBackground (Color.white);
	    g2.fillRect (0, 0, image.getWidth(), image.getHeight());
	    
	    g2.setColor(Color.black);
	    
	    // define points
	    // a Catmull-Rom segment needs 4 points, so the first and last knots
	    // are doubled to anchor the beginning and end of the curve

	    ArrayList<Point2D> knotList = new ArrayList<Point2D>();

	    g2.setColor(Color.gray);
	    g2.drawLine(0, 250, 500, 250);
	    
	    knotList.add(new Point2D(0.,250.));
	    knotList.add(new Point2D(0.,250.));
	    knotList.add(new Point2D(50.,450.));
	    knotList.add(new Point2D(100.,150.));
	    knotList.add(new Point2D(150.,250.));
	    knotList.add(new Point2D(200.,250.));
	    knotList.add(new Point2D(250.,250.));
	    knotList.add(new Point2D(250.,250.));

	    evaluateSpline(g2, knotList);
	    
	    ImageIO.write(image, "png", new File("data/image.png"));
	    
	}
	
	private static void evaluateSpline(Graphics2D g2, ArrayList<Point2D> knotList) {
		System.out.println("Evaluating spline");
    	// With the 8 knots from main this gives offsets 0 to 4, so five segments; each is drawn
    	// from p1 to p2, so the doubled end knots act only as control points.
    	for (int offset = 0; offset < knotList.size() - 3; offset++) {
    		if (offset == 0) g2.setColor(Color.red);
    		if (offset == 1) g2.setColor(Color.green);
    		if (offset == 2) g2.setColor(Color.blue);
    		if (offset == 3) g2.setColor(Color.red);
    		if (offset == 4) g2.setColor(Color.green);
    		if (offset == 5) g2.setColor(Color.blue);
    		System.out.println("Offset is " + offset + "---------------------------------------");
    		Point2D p0 = knotList.get(offset);
    		Point2D p1 = knotList.get(offset + 1);
    		Point2D p2 = knotList.get(offset + 2);
    		Point2D p3 = knotList.get(offset + 3);
    		
    		double priorX = p1.x;
    		// A step of 0.00001 gives about 100,000 one-pixel dots per segment, each placed by
    		// truncating x and y to whole pixels, so the curve appears continuous.
    		for (double t = 0.0; t <= 1.0; t+=.00001) {
				double x = catmullInterpolate(t, p0.x, p1.x, p2.x, p3.x);
				double y = catmullInterpolate(t, p0.y, p1.y, p2.y, p3.y);
				
				priorX = x;
				g2.fillRect((int) x, (int) y, 1, 1);
    		}
    	}
	}

    static double catmullInterpolate(double t,
            double P0, double P1, double P2, double P3) {
		double t2 = t * t;
		double t3 = t2 * t;
		// At t = 0 this reduces to P1 and at t = 1 to P2, so neighbouring segments meet at their
		// shared knot.
		return ((2 * P1) + (-P0 + P2) * t +
				(2*P0 - 5 * P1 + 4 * P2 - P3) * t2 +
				(-P0 + 3 * P1 - 3 * P2 + P3) * t3) * 0.5;
    }
}
