package renmevik;

import java.io.InputStream;
import java.util.Hashtable;

import simple_xml.XMLAttributes;
import simple_xml.XMLHandler;
import simple_xml.XMLParser;

/**
 * This is a collapsed (ie hardwired for Lilypond use) SVG Font parser
 * designed to read SVG Font files, and construct a suitable
 * font-table for General Use
 *
 * Only reads files shipped on the class path.
 */
public class Font {

    // fonts are hashed by name (for glyph-name) and unicode value
    public Hashtable<String, Glyph> glyphNameTable = new Hashtable<String, Glyph>();
    /**
     * Keyed by the unicode attribute. A glyph with both attributes is stored in both tables.
     */
    public Hashtable<String, Glyph> unicodeNameTable = new Hashtable<String, Glyph>();

    public Font(String url) {

        XMLHandler handler = new XMLHandler() {

            // Ignore all end elements
            @Override
            public void endElement(String name, String content) {}

            @Override
            public void startElement(String tagName, XMLAttributes attributes) {
                if(tagName.equalsIgnoreCase("glyph")) {
                    // -1 marks a glyph without horiz-adv-x.
                    int advance = -1;
                    String unicode = attributes.get("unicode");
                    if(attributes.contains("horiz-adv-x")) {
                        advance = attributes.getInteger("horiz-adv-x");
                    }
                    String draw = attributes.get("d");
                    // A glyph with no d attribute gets an empty path instead of failing.
                    if(draw == null) draw = "";

                    try {
                        // The unicode value goes into the Glyph's name field.
                        Glyph glyph = new Glyph(unicode, draw, advance);

                        // a later glyph replaces an earlier one with the same key
                        if(unicode != null) {
                            unicodeNameTable.put(unicode, glyph);
                        }

                        String glyphName = attributes.get("glyph-name");
                        if(glyphName != null) {
                            glyphNameTable.put(glyphName, glyph);
                        }
                    } catch (Exception e) {
                        // A path that Draw cannot parse ends the program with exit status 1.
                        e.printStackTrace();
                        System.exit(1);
                    }
                }
            }
        };

        try {
            // url is a class-path resource name. If it is missing, getResource returns null and
            // the resulting exception is only printed, which leaves both tables empty.
            InputStream inStream = XMLParser.class.getClassLoader().getResource(url).openStream();
            XMLParser.parse(inStream, handler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
