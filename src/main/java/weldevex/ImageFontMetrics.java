package weldevex;

/**
 * For a specific Glyph, the bounding box and center.
 * 
 */

public class ImageFontMetrics {
	int x;			// top-left
	int y;			// top-left
	int xEnd;		// bottom-right
	int yEnd;		// bottom-right
	int high;		// height of glyph
	int wide;		// width of glyph
	int xCenter;	// gravity center of glyph
	int yCenter;	// gravity center of glyph
	
	ImageFontMetrics(int X, int XEnd, int Y, int YEnd) {
		x = X;
		y = Y;
		// Both end pixels are counted, so X=3 and XEnd=7 give wide=5. This constructor leaves
		// xCenter and yCenter at 0.
		wide = XEnd - X + 1;
		high = YEnd - Y + 1;
		xEnd = XEnd;
		yEnd = YEnd;
	}
	
	ImageFontMetrics(int X, int XEnd, int Y, int YEnd, int xCen, int yCen) {
		x = X;
		y = Y;
		xEnd = XEnd;
		yEnd = YEnd;
		wide = xEnd - x + 1;
		high = yEnd - y + 1;
		xCenter = xCen;
		yCenter = yCen;
	}
}
