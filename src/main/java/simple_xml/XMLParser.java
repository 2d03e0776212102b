package simple_xml;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Stack;

/*
 * Simple XML parser, which parses a XML stream and calls methods
 * in the supplied XML handler.
 * 
 * Usage: XMLParser.parse( <input stream>, <xml handler>);
 * 
 * The handler has two abstract methods to override
 * 		startElement(tagname, attributes)
 * 		endElement(tagname, value)
 * 
 * startElement is called as soon as a start tag has been read,
 * endElement as soon as the matching end tag has been read.
 * 
 * caution:  little internal error checking so if the XML contains illegal
 * 			constructs (such as two terminating '<' characters in a row)
 * 			behavior is undefined.
 */

public class XMLParser
{
  /**
   * One-character lookahead held in static fields, so two parses must never run at the same time.
   */
  static private char thisChar,nextChar;
  static private int thisByte, nextByte;

  static void moveAhead(Reader inStream) throws Exception {
    // Nothing is read past the end of input, so a file cut short inside a tag, a value or a
    // comment fails here instead of looping on.
    if(thisByte == -1)
      throw new Exception("Unexpected end of input");
    thisByte = nextByte;
    thisChar = nextChar;
    nextByte = inStream.read();

    // At end of input nextByte is -1; the loops test thisByte, not the char.
    nextChar = (char)nextByte;
  }

  public static void parse(InputStream inStream, XMLHandler handler) throws Exception {
    Stack<String> stack = new Stack<>();

    Reader rin = new InputStreamReader(inStream, "UTF-8");

    thisByte = rin.read();
    thisChar = (char)thisByte;
    nextByte = rin.read();
    nextChar = (char)nextByte;

    StringBuilder accum = new StringBuilder();

    while(thisByte != -1) {
      // Leading whitespace of a value is skipped, but trailing whitespace is kept.
      if(accum.length() == 0 && Character.isWhitespace(thisChar)) {
        moveAhead(rin);
    	continue;
      }
      if(thisChar == '<') {
        // Declarations, comments and processing instructions are skipped up to the first '>'.
        if(nextChar == '?' || nextChar == '!') {
          while(thisChar != '>')
            moveAhead(rin);
          moveAhead(rin);
          continue;
        }
        if(nextChar == '/') {
          // Text gathered since the last tag becomes the element value. accum is cleared at every
          // start tag, so a parent only receives the text after its last child.
          processEndTag(rin, stack, handler, accum.toString());
          accum = new StringBuilder();
          continue;
        } else {
          accum = new StringBuilder();
          processStartTag(rin, stack, handler);
          continue;
        }
      }
      accum.append(thisChar);
      moveAhead(rin);
    }
    // Input that ends inside an element is cut short.
    if(!stack.isEmpty())
      throw new Exception("Unexpected end of input, <" + stack.peek() + "> is not closed");
  }

  private static void processEndTag(Reader rin, Stack<String> stack, XMLHandler handler,
	        String data) throws Exception {
    StringBuilder info = new StringBuilder();

    moveAhead(rin);		// "<"
    moveAhead(rin);		// "/"

    while (thisChar != '>')
    {
      info.append(thisChar);
      moveAhead(rin);
    }
    moveAhead(rin); 	// ">"

    String tagName = info.toString();
    
    if(stack.size() == 0) {
      throw new Exception("Unexpected tag </" + tagName + ">, no matching start tag");
    }
    String matchTag = stack.pop();
    String expected = "/" + matchTag;

    // Tag names are matched ignoring case.
    if(!tagName.equalsIgnoreCase(matchTag)) {
      throw new Exception("Expected <" + expected + ">, not </" + tagName + ">");
    }
    handler.callEndElement(tagName, data);
  }
  
  private static void processStartTag(Reader rin, Stack<String> stack, XMLHandler handler)
  throws Exception
  {
    XMLAttributes attribute = new XMLAttributes();

    if(thisChar != '<')
      throw new Exception("Expected '<', not '" + thisChar + "'");

    moveAhead(rin);
    StringBuilder info = new StringBuilder();

    // Read tag name
    while (!Character.isWhitespace(thisChar) && thisChar != '/' && thisChar != '>'){
      info.append(thisChar);
      moveAhead(rin);
    }
    String tagName = info.toString();
    
    while(thisChar != '>' && thisChar != '/') {
      if(!Character.isWhitespace(thisChar))
        throw new Exception("Expected ' ', not '" + thisChar + "'");

      while(Character.isWhitespace(thisChar))
        moveAhead(rin);

      if(thisChar == '>' || thisChar == '/')
        break;
	  
      info = new StringBuilder();
      // read all attribute characters up to "="
      while (thisChar != '=' && !Character.isWhitespace(thisChar))
      {
        info.append(thisChar);
        moveAhead(rin);
      }
      String attributeName = info.toString();
      
      while(Character.isWhitespace(thisChar))
        moveAhead(rin);
      
      // Steps over the single character assumed to be '='.
      moveAhead(rin);	// past =
      
      while(Character.isWhitespace(thisChar))
        moveAhead(rin);
      

      // read all attribute values
      info = new StringBuilder();
      if(thisChar == '"') {
        moveAhead(rin);		// Past the quote
        while(thisChar != '"') { 
          // Whitespace inside quoted values is turned into spaces, and the value ends at the next
          // '"'.
          if(Character.isWhitespace(thisChar)){
            thisChar = ' ';
          }
          info.append(thisChar);
          moveAhead(rin);
        }
        moveAhead(rin);
      }
      else {
        while (!Character.isWhitespace(thisChar) && thisChar != '/' && thisChar != '>'){
          info.append(thisChar);
          moveAhead(rin);
        }
      }
      attribute.add(attributeName, info.toString());
    }
    			
	// The start callback comes before the self-closing check. A "<x/>" tag gets an immediate end
	// callback with "" and is never pushed.
	handler.callStartElement(tagName, attribute);

    if(thisChar == '/') {
      moveAhead(rin);
      if(thisChar != '>')
        throw new Exception("Expected '>', not '" + thisChar + "'");

      moveAhead(rin);
      handler.callEndElement(tagName, "");
      return;
    }

    moveAhead(rin);
    stack.push(tagName);
  }
}
