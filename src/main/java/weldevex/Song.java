/*
 * Holds a title, a tempo, sections indexed by name and a list giving their order, and writes all
 * of them through XMLWriter inside one song element.
 */
package weldevex;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import simple_xml.XMLWriter;

public class Song
{
	String title;
	int bpm;
	HashMap<String, MusicSection> sections = new HashMap<String, MusicSection>();
	ArrayList<MusicSection> order;
	MusicSection activeSection;

	Song()
	{
		title = "No Title";
		bpm = 120;
		// A new Song starts with one section, "Section 1", which is both stored and active.
		activeSection = new MusicSection("Section 1");
		sections.put(activeSection.name, activeSection);
		order = new ArrayList<MusicSection>();
	}
	
	void writeFile(String outFileName) throws Exception
	{
		XMLWriter w = new XMLWriter(outFileName);
		w.start("song");
		w.attrib("title", title);
		w.attrib("bpm", bpm);
		
		// Sections are written in HashMap iteration order, which need not match the order they
		// were added.
		Iterator<String> i = sections.keySet().iterator();
		for (; i.hasNext();)
		{
			MusicSection v = sections.get(i.next());
			v.setText(v.lyrics);
			v.writeFile(w);
		}
		 
		if (order != null)
		{
			w.start("order");
			Iterator<MusicSection> iter = order.iterator();
			for (; iter.hasNext(); )
			{
				w.attrib("order", iter.next().name);
			}
			w.end("order");
		}
		w.end("song");
		w.close();
	}
	
	boolean isUniqueSectionName(String name)
	{
		// An exact, case-sensitive match; an empty map gives true.
		for (String curName : sections.keySet())
		{
			if (curName.equals(name))
			{
				return false;
			}
		}
		return true;
	}
}
