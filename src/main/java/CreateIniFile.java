import java.io.File;

/**
 * Create phoneme data list (voicebank.ini)
 */
public class CreateIniFile {

    public static void main(String args[]) throws Exception {
	String path = "data/phonemes2";
	VoiceBank pdl = new VoiceBank();
	FrequencyCache cache = new FrequencyCache();
	File folder = new File(path);
	// The path must be an existing directory; listFiles returns null otherwise.
	for (final File file : folder.listFiles()) {
	    // filename of wav file to process
	    String fileName = file.getPath();
	    if(!fileName.toLowerCase().endsWith(".wav")) continue;
	    System.out.println("Processing " + fileName);
	    SoundClip pd = new SoundClip();
	    pdl.list.add(pd);
	    cache.createCache(fileName);
	    cache.loadFile(fileName);
	    pd.frequency = (int)cache.keyPitchFrequency;
	    // remove ".wav" from string 
	    String shortName = file.getName();
	    pd.fileName = shortName;
	    // Removing 4 characters is safe, because the check above only lets names ending in ".wav"
	    // through.
	    pd.soundName = shortName.substring(0, shortName.length()-4);
	    double [] buffer = Util.readWave(fileName);
	    // setup data
	    pd.samples = buffer.length;
	    // get several "trim" points, used when processing
	    // left trim
	    for(int i=0;i<buffer.length;i++) {
		if(Math.abs(buffer[i]) > 0.01) {
		    pd.leftTrimMS = (int)Util.samplesToMS(i);
		    break;
		}
	    }
	    // right trim
	    for(int i=buffer.length-1;i>0;i--) {
		if(Math.abs(buffer[i]) > 0.01) {
		    // i - buffer.length is negative, so this is an offset from the end; for example, with
		    // 1000 samples and the last loud one at 900, the offset is -100 samples.
		    pd.rightTrimMS = (int)Util.samplesToMS(i-buffer.length);
		    break;
		}
	    }
	    // overlap used for this phoneme
	    pd.overlapMS = 20;
	}
	// write voicebank.ini
	pdl.writeFile(folder.getAbsolutePath() + "/voicebank.ini");
	System.out.println("Done!");
    }
}
