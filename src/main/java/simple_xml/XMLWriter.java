/*
 * Writes an XML file one line per tag through a buffered writer. start opens a tag with zero to
 * four quoted attributes, end closes it, and attrib writes a whole element with text, in a form
 * XMLParser reads back. The caller must pair each start with an end of the same name and finish
 * with close so buffered text reaches the file. Names and values are written exactly as given, so
 * they must already be valid XML text.
 */
package simple_xml;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;

/** 
 * simple_xml.XMLWriter simple class to write XML tags out to a text file.
 */
public class XMLWriter {
    BufferedWriter writer;

    public XMLWriter(String fileName) throws Exception {
        File file = new File(fileName);
        if (!file.exists())
            file.createNewFile();
        // A FileWriter opened without append starts the file empty, replacing its earlier
        // contents.
        FileWriter fw = new FileWriter(file.getAbsoluteFile());
        writer = new BufferedWriter(fw);
    }

    public void close() throws Exception {
        // Also closes the underlying FileWriter; any write after this throws IOException.
        writer.close();
    }

    //  <tag>
    public void start(String tag) throws Exception {
        writer.write("<");
        writer.write(tag);
        writer.write(">");
        writer.newLine();
    }

    //	<tag attrib1="value1">
    public void start(String tag, String attrib1, String value1) throws Exception {
        writer.write("<");
        writer.write(tag);
        writer.write(" ");
        writer.write(attrib1);
        writer.write("=\"");
        // The value must not contain a double quote, since XMLParser ends a quoted value at the
        // first one; whitespace inside it, such as a line break, comes back as a space.
        writer.write(value1);
        writer.write("\">");
        writer.newLine();
    }

    // <tag attrib1="value1" attrib2="value2">
    public void start(String tag, String attrib1, String value1,
    			      String attrib2, String value2)throws Exception {
    	writer.write("<");
    	writer.write(tag);
    	writer.write(" ");
    	writer.write(attrib1);
    	writer.write("=\"");
    	writer.write(value1);
    	writer.write("\" ");
    	writer.write(attrib2);
    	writer.write("=\"");
    	writer.write(value2);
    	writer.write("\">");
    	writer.newLine();

    }

    // <tag attrib1="value1" attrib2="value2" attrib3="value3">
    public void start(String tag, String attrib1, String value1,
    			      String attrib2, String value2,
    			      String attrib3, String value3)throws Exception {
    	writer.write("<");
    	writer.write(tag);
    	writer.write(" ");
    	writer.write(attrib1);
    	writer.write("=\"");
    	writer.write(value1);
    	writer.write("\" ");
    	writer.write(attrib2);
    	writer.write("=\"");
    	writer.write(value2);
    	writer.write("\" ");
    	writer.write(attrib3);
    	writer.write("=\"");
    	writer.write(value3);
    	writer.write("\">");
    	writer.newLine();
    }

    // <tag attrib1="value1" attrib2="value2" attrib3="value3" attrib4="value4">
    public void start(String tag, String attrib1, String value1,
    			      String attrib2, String value2,
    			      String attrib3, String value3,
    			      String attrib4, String value4)throws Exception {
    	writer.write("<");
    	writer.write(tag);
    	writer.write(" ");
    	writer.write(attrib1);
    	writer.write("=\"");
    	writer.write(value1);
    	writer.write("\" ");
    	writer.write(attrib2);
    	writer.write("=\"");
    	writer.write(value2);
    	writer.write("\" ");
    	writer.write(attrib3);
    	writer.write("=\"");
    	writer.write(value3);
    	writer.write("\" ");
    	writer.write(attrib4);
    	writer.write("=\"");
    	writer.write(value4);
    	writer.write("\">");
    	writer.newLine();
    }

    // </tag>
    public void end(String tag) throws Exception {
        writer.write("</");
        writer.write(tag);
        writer.write(">");
        writer.newLine();
    }

    // <tag>value</tag>
    public void attrib(String tag, String value) throws Exception {
        writer.write("<");
        writer.write(tag);
        writer.write(">");
        // The text between the tags reaches the handler's endElement as its value, e.g.
        // attrib("volume", 3) writes <volume>3</volume> and the handler receives "3".
        writer.write(value);
        writer.write("</");
        writer.write(tag);
        writer.write(">");
        writer.newLine();
    }
    
    // <tag>value</tag>
    public void attrib(String tag, int value) throws Exception {
    	attrib(tag,String.valueOf(value));
    }
    
    // <tag>value</tag>
    public void attrib(String tag, double value) throws Exception {
    	// String.valueOf gives forms that Double.parseDouble accepts back, e.g. 0.5 as "0.5" and
    	// 1e-5 as "1.0E-5".
    	attrib(tag,String.valueOf(value));
    }
    
    // <tag>value</tag>
    public void attrib(String tag, float value) throws Exception {
    	attrib(tag,String.valueOf(value));
    }
    
    // <tag>value</tag>
    public void attrib(String tag, boolean value) throws Exception {
    	// Written as "true" or "false".
    	attrib(tag,String.valueOf(value));
    }

}
