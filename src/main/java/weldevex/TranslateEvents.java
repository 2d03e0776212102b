package weldevex;

import java.util.Iterator;

import elvotro.Melody;
import elvotro.Singer;
import melnevan.Util;

/**
 * This class translates the music events in a song/section into a melody.  The Melody 
 * knows how to render itself.  This class initializes the melody, and adds the notes
 * with appropriate duration, pitch, and lyrics.  This class can translate a whole song or
part of one--adding the requested section into the initial Melody object.
 *
 *
 */

public class TranslateEvents
{
    /**
     * Loaded once, when the class is first used. If loading fails, only a message is shown and
     * singer stays null, so every melody then gets a null singer.
     */
    static Singer singer;
    static
    {
        try
        {
            String path = "data/singer.syn";
            singer = new Singer(path);
        }
        catch(Exception e)
        {
            Util.errMessage("Unable to load singer");
        }
    }
    /**
     * Both lists are rebuilt from the notes added so far, in this order, before rendering.
     */
    public static double[] renderMelody(Melody melody) throws Exception
    {
        melody.buildPhonemeList();
        melody.buildSegmentList();
        return melody.render();
    }

    /**
     * Only bpm comes from the song. The one shared static singer is attached to every melody.
     */
    static Melody initMelody(Song song) throws Exception{
        Melody melody = new Melody();
        melody.bpm = song.bpm;
        melody.singer = singer;
        
        //We start the melody with a little rest.  Otherwise there are 
        //audio glitches on the first segment.  This could probably be fixed,
        //but it's easier just to start with a short rest.
        melody.add(0, 1, "");
        return melody;
        
    }

    /**
     * This is the main function that renders the audio of the entire song.  
     */
    public static double[] renderSong(Song song) throws Exception {
    	// Lyrics are reapplied to every section in the map, including sections that song.order
    	// never plays.
    	for (String sectionName : song.sections.keySet()) {
    		// TODO: why do we do this again?
    		MusicSection theSection = song.sections.get(sectionName);
    		theSection.setText(theSection.lyrics);
    	}
        Melody melody = initMelody(song);
        // A section listed several times in song.order is translated again each time and appended
        // in order.
        for (MusicSection section: song.order)
        		translateSection(melody, section);
        return renderMelody(melody);
    }

    /**
     * This function renders just one section.
     */
    public static double[] renderSection(Song song, MusicSection section) throws Exception
    {
        // Unlike renderSong, this does not reapply lyrics through setText.
        Melody melody = TranslateEvents.initMelody(song);
        translateSection(melody,section);
        return TranslateEvents.renderMelody(melody);
    }


    /**
     * This function translates a music section to the equivalent melody.  The Melody then
     * can figure out how to render itself.
     *
     */
    static void translateSection(Melody melody, MusicSection section) throws Exception
    {
        int keyAccidentals[] = setDefaultAccidentals(section.fifths);
        int accidentals[] = new int[256];   //Accidentals for the measure we're in
        for (int i=0;i<256;i++) accidentals[i] = 0; //No accidentals in our measure yet
        for (MusicEvent event: section.events)
        {
            int type = event.getType();
            int pitch;
            switch (type)
            {
            case MusicEvent.TYPE_BARLINE:
                for (pitch=0;pitch<256;pitch++) accidentals[pitch] = 0; //Reset measure levels
                break;
            case MusicEvent.TYPE_REST:
                MusicRest rest = (MusicRest)event;
                System.out.println("REST ");
                melody.add(0,rest.actualDuration(),"");
                break;
            case MusicEvent.TYPE_NOTE:
                MusicNote note = (MusicNote)event;
                pitch = 0;
                switch(note.step)                   //Half-steps above C
                {                                   //C used as the pivot note
                 case MusicNote.STEP_C: pitch += 0; break;
                 case MusicNote.STEP_D: pitch += 2; break;
                 case MusicNote.STEP_E: pitch += 4; break;
                 case MusicNote.STEP_F: pitch += 5; break;
                 case MusicNote.STEP_G: pitch += 7; break;
                 case MusicNote.STEP_A: pitch += 9; break;
                 case MusicNote.STEP_B: pitch += 11; break;
                }
                // Worked example: A in octave 4 gives 9 + 3*12 = 45. With a sharp it
                // becomes 46.
                pitch += (note.octave-1) * 12;      //12 half-steps in an octave
                //Some tests for accidentals. 
                //I believe the following code reproduces the behavior specified in the MusicXML documentation
                System.out.println("Accidental is "+note.accidental);
                // A natural leaves the pitch unchanged and still bypasses the key signature.
                if (note.accidental != MusicNote.ACCIDENTAL_NONE) //An accidental on the note itself overrides the key signature
                {                        
                    if (note.accidental == MusicNote.ACCIDENTAL_FLAT)
                        pitch--;
                    else if (note.accidental == MusicNote.ACCIDENTAL_DOUBLE_FLAT)
                        pitch = pitch - 2;
                    else if (note.accidental == MusicNote.ACCIDENTAL_SHARP)
                        pitch++;
                    else if (note.accidental == MusicNote.ACCIDENTAL_DOUBLE_SHARP)
                        pitch = pitch + 2;
                }
                else    //Otherwise apply the key signature
                    if (keyAccidentals[note.step] == MusicNote.ACCIDENTAL_SHARP)
                        pitch++;
                    else if (keyAccidentals[note.step] == MusicNote.ACCIDENTAL_FLAT)
                        pitch--;
                // The pitch must be a valid index into Util.PITCH_TABLE.
                melody.add(Util.PITCH_TABLE[pitch],note.actualDuration(),note.phonemes);
                break;
            }
        }
    }

    // Key signature accidentals per step: a sharp, a flat or none
    private static int[] setDefaultAccidentals(int fifths)
    {
        // Sharps are added in the order F C G D A E B (steps 3,0,4,1,5,2,6) and flats in the
        // reverse order. For example, fifths = 2 sharpens F and C, and fifths = -3 flattens B, E
        // and A. Zero leaves every step natural, and values beyond ±7 act like ±7.
        int keyAccidentals[] = new int[8];
        for (int i=0;i<8;i++)keyAccidentals[i] = 0;
        if (fifths > 0) keyAccidentals[3] = MusicNote.ACCIDENTAL_SHARP;
        if (fifths > 1) keyAccidentals[0] = MusicNote.ACCIDENTAL_SHARP;
        if (fifths > 2) keyAccidentals[4] = MusicNote.ACCIDENTAL_SHARP;
        if (fifths > 3) keyAccidentals[1] = MusicNote.ACCIDENTAL_SHARP;
        if (fifths > 4) keyAccidentals[5] = MusicNote.ACCIDENTAL_SHARP;
        if (fifths > 5) keyAccidentals[2] = MusicNote.ACCIDENTAL_SHARP;
        if (fifths > 6) keyAccidentals[6] = MusicNote.ACCIDENTAL_SHARP;
        
        
        if (fifths < 0) keyAccidentals[6] = MusicNote.ACCIDENTAL_FLAT;
        if (fifths < -1) keyAccidentals[2] = MusicNote.ACCIDENTAL_FLAT;
        if (fifths < -2) keyAccidentals[5] = MusicNote.ACCIDENTAL_FLAT;
        if (fifths < -3) keyAccidentals[1] = MusicNote.ACCIDENTAL_FLAT;
        if (fifths < -4) keyAccidentals[4] = MusicNote.ACCIDENTAL_FLAT;
        if (fifths < -5) keyAccidentals[0] = MusicNote.ACCIDENTAL_FLAT;
        if (fifths < -6) keyAccidentals[3] = MusicNote.ACCIDENTAL_FLAT;
        
        
        return keyAccidentals;
    }
}
