package renmevik;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;

/**
 * Builds a glyph object from SVG path data.
 *
 * this mainly depends on the Draw Class
 *
 * Each Glyph has
 *
 *    name
 *    unicode base;
 *    data string which is used to represent the glyph's graphic
 *    advanceX (distances in x axis till next glyph);
 *
 */
public class Glyph {
    public String name;
    public String unicode;
    String draw;
    int advanceX;
    public GeneralPath path;

    /**
     * The path is parsed once, here. A parse error propagates to the caller.
     */
    Glyph(String name, String draw, int advanceX) throws Exception  {
        this.name = name;
        this.draw = draw;
        this.advanceX = advanceX;
        this.path = Draw.parseDraw(this.draw);
    }

    // get the "pure" svg height & width of the character
    public float getHeight() {
        // getBounds returns an integer Rectangle, so sizes are rounded outward to whole font
        // units.
        return (float) path.getBounds().getHeight();
    }

    public float getWidth() {
        return (float) path.getBounds().getWidth();
    }

    // get advance width (unscaled)
    public float getAdvance() {
        // -1 when the font gave no horiz-adv-x.
        return advanceX;
    }

    // svg's Y axis is reversed,
    // so Create a "local transform" to flip Y
    // fill the glyph outline
    // restore axis & return the glyph width (scaled)
    public int draw(Graphics2D g2, double scale, int x, int y) {
        // The caller's transform is restored afterwards, so the scale and flip do not leak. x and
        // y are in the caller's units; only the glyph is scaled.
        AffineTransform priorTransform = g2.getTransform();
        g2.translate(x, y);
        g2.scale(scale, scale);
        g2.scale(1.0f, -1.0f);  // flip y
        g2.fill(this.path); // fill the glyph outline
        g2.setTransform(priorTransform);
        // Returns the bounds width, not the advance. For example, width 300 at scale 0.05 gives
        // 15.
        return (int) (this.getWidth() * scale);
    }
}
