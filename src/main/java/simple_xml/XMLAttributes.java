/*
 * Holds one start tag's attributes as name-to-value strings, filled by the parser through add and
 * read by a handler through lookups and typed conversions.
 */
package simple_xml;

import java.util.Hashtable;

public class XMLAttributes {
	/**
	 * Hashtable rejects null names and values, and a repeated name keeps only its last value.
	 */
	private Hashtable<String, String> attributeTable = new Hashtable<>();

	XMLAttributes() {
	}
	
	// Debugging listing of all attributes
	public void dump() {
		System.out.println("ATTRIBUTES LISTING");
		for(String key: attributeTable.keySet())
			System.out.println(key + ":" + attributeTable.get(key));
	}

	public void add(String name, String value) {
		attributeTable.put(name, value);
	}

	public boolean is(String attributeName, String compareValue) {
		String actualValue = attributeTable.get(attributeName);
		if(actualValue == null)
			return false;
		return actualValue.equalsIgnoreCase(compareValue);
	}
	
	public boolean contains(String attributeName)
	{
		return(attributeTable.containsKey(attributeName));
	}
	
	public int getInteger(String attributeName)
	{
		String val = attributeTable.get(attributeName);
		// A missing attribute passes null to parseInt, which throws NumberFormatException.
		return Integer.parseInt(val);
	}
	
	public float getFloat(String attributeName)
	{
		String val = attributeTable.get(attributeName);
		return Float.parseFloat(val);
	}

	public String get(String attributeName)
	{
		String val = attributeTable.get(attributeName);
		return val;
	}
}
