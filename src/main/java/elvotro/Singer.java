/*
 * Loads a singer definition resource line by line into Phoneme objects indexed by phoneme id. A
 * phoneme= line creates and registers a new Phoneme, and each property line after it sets fields
 * on that most recent one, so a phoneme must be named before its properties. get then looks up a
 * loaded Phoneme by id and throws when it is absent instead of returning null.
 */
package elvotro;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;

import simple_xml.XMLParser;

public class Singer {
    /**
     * Keyed by phoneme id; the constructor throws on a second entry for the same id.
     */
    Hashtable<Integer, Phoneme> phonemes = new Hashtable<Integer, Phoneme>();
    /**
     * Set from the singer= line; it stays null if the file has none and is used in get's error
     * text.
     */
    String name;

    /**
     * creates a Singer based on a text file specification
     */
    public Singer(String uri) throws Exception {
        // The most recently declared phoneme; it stays null until the first phoneme= line, so a
        // property line before that throws a NullPointerException.
        Phoneme p = null;
        // The uri is resolved as a classpath resource through XMLParser's class loader, not as a
        // file path.
        InputStream in = XMLParser.class.getClassLoader().getResource(uri).openStream();
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
        String line;
        // Counts every line read, including skipped ones, so the error message points at the
        // actual line in the file.
        int lineNumber = 0;
        while ((line = reader.readLine()) != null) {
            lineNumber++;
            line = line.trim();
            if (line.startsWith("//")) continue;
            // Text after // is dropped, so a line such as f=1,2,3 // note still parses.
            if (line.contains("//"))
                line = line.substring(0, line.indexOf("//"));
            // Lines without = are ignored, which covers blank lines.
            if (line.contains("=")) {
                // Key and value are not trimmed, so ms = 1,2 gives the key 'ms ' and ends in the
                // unknown-arg exception.
                String[] arg = line.split("=");
                if (arg[0].equals("singer")) {
                    name = arg[1];
                } else if (arg[0].equals("phoneme")) {
                    int id = Phoneme.getID(arg[1]);
                    if (id == -1)
                        throw new Exception("The phoneme '" + arg[1] + "' in the singer definition file is undefined in elvoTro.");
                    if (phonemes.containsKey(id))
                        throw new Exception("The phoneme '" + arg[1] + "' (index " + id +  ") appears in the singer definition file twice.");
                    p = new Phoneme(id);
                    phonemes.put(id, p);
                } else if (arg[0].equals("ms")) {
                    // Values are comma separated; extra values are ignored, and too few throw
                    // ArrayIndexOutOfBoundsException.
                    String[] ms = arg[1].split(",");
                    p.min = Double.parseDouble(ms[0]);
                    p.max = Double.parseDouble(ms[1]);
                } else if (arg[0].equals("a") || arg[0].equals("amplitude")) {
                    String[] ms = arg[1].split(",");
                    p.amp1 = Double.parseDouble(ms[0]);
                    p.amp2 = Double.parseDouble(ms[1]);
                    p.amp3 = Double.parseDouble(ms[2]);
                } else if (arg[0].equals("formants") || arg[0].equals("f")) {
                    String[] formants = arg[1].split(",");
                    p.f1 = Double.parseDouble(formants[0]);
                    p.f2 = Double.parseDouble(formants[1]);
                    p.f3 = Double.parseDouble(formants[2]);
                } else if (arg[0].equals("target")) {
                    String[] target = arg[1].split(",");
                    p.t1 = Double.parseDouble(target[0]);
                    p.t2 = Double.parseDouble(target[1]);
                    p.t3 = Double.parseDouble(target[2]);
                } else if (arg[0].equals("bandwidths") || arg[0].equals("bw") || arg[0].equals("b")) {
                    String[] bandwidths = arg[1].split(",");
                    p.bw1 = Double.parseDouble(bandwidths[0]);
                    p.bw2 = Double.parseDouble(bandwidths[1]);
                    p.bw3 = Double.parseDouble(bandwidths[2]);
                } else if (arg[0].equals("smooth")) {
                    String[] trans = arg[1].split(",");
                    p.smoothIn = Double.parseDouble(trans[0]);
                    p.smoothOut = Double.parseDouble(trans[1]);
                } else if (arg[0].equals("trans")) {
                    String[] trans = arg[1].split(",");
                    p.trans0 = Double.parseDouble(trans[0]);
                    p.trans1 = Double.parseDouble(trans[1]);
                } else if (arg[0].equals("plosive")) {
                    p.plosive = Double.parseDouble(arg[1]);
                } else if (arg[0].equals("noise")) {
                    p.noise = Double.parseDouble(arg[1]);
                } else if (arg[0].equals("frictation")) {
                    p.frictation = Double.parseDouble(arg[1]);
                } else if (arg[0].equals("voicing")) {
                    p.voicing = Double.parseDouble(arg[1]);
                } else {
                    throw new Exception("Unknown arg '" + arg[0] + "' on line " + lineNumber + " of " + uri);
                }
            }
        }
        in.close();
    }

    /**
     * Throws rather than returning null, naming both the phoneme and the singer when a definition
     * is missing.
     */
    Phoneme get(int phonemeID) throws Exception {
        if (!phonemes.containsKey(phonemeID))
            throw new Exception("Phoneme '" + Phoneme.getName(phonemeID) + "' [" + phonemeID + "] is undefined for singer '" + name + "'.");
        return phonemes.get(phonemeID);
    }

}
