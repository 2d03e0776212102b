/*
 * The call methods record the element name before invoking the subclass, so isElement inside
 * either callback tests the tag currently being handled.
 */
package simple_xml;

public abstract class XMLHandler {
    private String element;

    public abstract void startElement(String name, XMLAttributes attributes);

    public abstract void endElement(String name, String value);

    public void callStartElement(String name, XMLAttributes attributes) {
        element = name;
        startElement(name, attributes);
    }

    public void callEndElement(String name, String value) {
        element = name;
        endElement(name, value);
    }

    public boolean isElement(String name) {
        return element.equalsIgnoreCase(name);
    }
}
