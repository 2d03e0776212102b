/**
 * Renders a short sung melody: it loads a voice bank from data/phonemes2/voicebank.ini, fills a
 * NoteList at 75 bpm with notes and rests, and renders the result to data/render.wav, with the
 * bank loaded before the NoteList is built from it. The second phrase repeats the first two
 * semitones higher (D3 to E3, A3 to B3, B3 to C#4), and the third repeats it five semitones higher
 * (D3 to G3, A3 to D4, B3 to E4).
 */
public class TestEngine {
    static final int SAMPLE_RATE = 44100;
    /**
     * Converts a beat count to whole samples by truncation: at 75 bpm one beat is 44100 * 60 / 75
     * = 35280 samples, and 0.25 beat is 8820.
     */
    public static final int samplesPerBeat(double bpm, double beats) {
        return (int)((SAMPLE_RATE * 60.0) / bpm * beats);
    }

    public static void main(String[] args) throws Exception {
        System.out.println("Testing the rendering engine");

        VoiceBank voiceBank = new VoiceBank();
        voiceBank.load("data/phonemes2/voicebank.ini");
        
        double bpm = 75.0;
        
        NoteList noteList = new NoteList(bpm, voiceBank);
        // The final numbers of each add and addRest sum to 2 for every note pair with its rest (1
        // + 0.75 + 0.25, 1 + 0.85 + 0.15), so each phrase totals 9, except the last, which ends
        // without a rest and totals 7.
        noteList.add("D3", "t", "wi", "in", "",1);
        noteList.add("D3", "", "ku", "ul", "",0.75);
        noteList.addRest(0.25);
        
        noteList.add("A3", "t", "wi", "in", "",1);
        noteList.add("A3", "", "ku", "ul", "",0.75);
        noteList.addRest(0.25);
        
        noteList.add("B3", "", "li", "it", "",1);
        noteList.add("B3", "", "tu", "ul", "",0.85);
        noteList.addRest(0.15);
        
        noteList.add("A3", "", "sta", "ar", "",1);
        noteList.addRest(2);
        
        noteList.add("E3", "t", "wi", "in", "",1);
        noteList.add("E3", "", "ku", "ul", "",0.75);
        noteList.addRest(0.25);
        
        noteList.add("B3", "t", "wi", "in", "",1);
        noteList.add("B3", "", "ku", "ul", "",0.75);
        noteList.addRest(0.25);
        
        noteList.add("C#4", "", "li", "it", "",1);
        noteList.add("C#4", "", "tu", "ul", "",0.85);
        noteList.addRest(0.15);
        
        noteList.add("B3", "", "sta", "ar", "",1);
        noteList.addRest(2);
        
        noteList.add("G3", "t", "wi", "in", "",1);
        noteList.add("G3", "", "ku", "ul", "",0.75);
        noteList.addRest(0.25);
        
        noteList.add("D4", "t", "wi", "in", "",1);
        noteList.add("D4", "", "ku", "ul", "",0.75);
        noteList.addRest(0.25);
        
        noteList.add("E4", "", "li", "it", "",1);
        noteList.add("E4", "", "tu", "ul", "",0.85);
        noteList.addRest(0.15);
        
        noteList.add("D4", "", "sta", "ar", "",1);
        
        noteList.render("data/render.wav");
        
        System.out.println("Done!");
    }
}
