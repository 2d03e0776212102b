import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.PrintWriter;
import java.util.ArrayList;

//******************************************************************************
	//* collection of SoundClips
	//******************************************************************************
	public class VoiceBank {
		/**
		 * Clips are searched in list order, so when sound names are duplicated the first one wins.
		 */
		ArrayList<SoundClip> list = new ArrayList<SoundClip>();
		File file;

		//*******************************************************************************
		VoiceBank() {
		}

		//*******************************************************************************
		SoundClip get(String clipName) {
			for (SoundClip pd : list) {
				if (pd.soundName.equals(clipName)) {
					return pd;
				}
			}

			return null;
		}

		//*******************************************************************************
		//* save sound trim information to a .csv file
		public void writeFile(String fileName) throws Exception {

			// Writes eight columns in the order load reads them back. Nothing is quoted, so a
			// comma inside a name would shift the columns on reload.
			PrintWriter out = new PrintWriter(fileName);

			for (SoundClip pd : list) {
				out.print(pd.fileName);
				out.print( ",");
				out.print(pd.soundName);
				out.print( ",");
				out.print(pd.leftTrimMS);
				out.print( ",");
				out.print(pd.overlapMS);
				out.print( ",");
				out.print(pd.splitMS);
				out.print( ",");
				out.print(pd.rightTrimMS);
				out.print( ",");
				out.print(pd.frequency);
				out.print( ",");
				out.println(pd.samples);
			}

			out.close();
		}

		//*******************************************************************************
		//* read a .csv file containing sound .wav file trim information
		public void load(String fileName) throws Exception {
			String strLine;

			// The old list is replaced before reading, so a failed load leaves only the clips
			// parsed so far.
			list = new ArrayList<SoundClip>();

			//Open the file
			file = new File(fileName);

			BufferedReader in = new BufferedReader(new FileReader(file.getAbsoluteFile()));

			try {
				while ((strLine = in.readLine()) != null) {
						// Lines without a comma are skipped. A line with fewer than eight fields, or a
						// field that is not an integer, throws and ends the load.
						if (strLine.contains(",")) {
						String[] arg = strLine.split(",");

						SoundClip pd = new SoundClip();
						pd.fileName = arg[0];
						pd.soundName = arg[1];
						pd.leftTrimMS = Integer.parseInt(arg[2]);
						pd.overlapMS = Integer.parseInt(arg[3]);
						pd.splitMS = Integer.parseInt(arg[4]);
						pd.rightTrimMS = Integer.parseInt(arg[5]);
						pd.frequency = Integer.parseInt(arg[6]);
						pd.samples = Integer.parseInt(arg[7]);

						list.add(pd);
					}
				}
			} finally {
				//Close the input stream
				in.close();
			}
		}
		
		//******************************************************************************
		//* create a soundbite given a phoneme or a single character
		//* (like 'I' or 'E')
		public SoundBite createUtter(String p) throws Exception  {

			SoundBite bite = new SoundBite();
			
			// comma is a rest (11025 samples of silence)
			if (",".equals(p)) {
				bite.clip = null;
				bite.startAt = 0;
				// 11025 samples is a quarter second at 44100 Hz.
				bite.endAt = 11025;
				bite.fadeInLength = 0;
				bite.fadeOutLength = 0;
				return bite;
			}
		
			SoundClip matchClip = null;

			String name;
			
			// if there is a single character, allow this as a hit (as a phoneme itself)
			if (p.length() == 1) {
				// Sound names are built from the phoneme. "ka" becomes "aka" (last character
				// prefixed), and "ai" becomes "aia" (leading vowel repeated).
				name = p; 
			} else if (isVowel(p.charAt(0))) {
				// if there is a leading vowel, append it again
				name = p + p.charAt(0);
			} else {
				name = p.charAt(p.length() - 1) + p;
			}

			for (SoundClip pd : list) {
				if (pd.soundName.equals(name)) {
					matchClip = pd;
					break;
				}
			}
			
			if (matchClip == null) {
				// An unknown phoneme throws rather than returning a silent bite.
				throw new Exception("Unable to find '" + name + "' for '" + p + "'.");
			}

			// the bite plays the clip between its trims
			bite.clip = matchClip;
			bite.startAt = matchClip.leftTrimAt();
			bite.endAt = matchClip.rightTrimAt();
			return bite;
		}

		//******************************************************************************
        public boolean startsWithVowel(String name) {
        	// An empty name throws StringIndexOutOfBoundsException.
        	return isVowel(name.charAt(0));
        }
        
		//******************************************************************************
        private boolean isVowel(char c) {
			switch (c) {    
				case 'A': case 'E': case 'I': case 'O': case 'U': case 'Q': 
				case 'a': case 'e': case 'i': case 'o': case 'u': case '{': 
					return true;					
				default: return false;
			}
        }
        
		//------------------------------------------------------------------------
		// find a clip by phoneme name, using an alias for multi-character names
		public SoundClip findClip(String name) throws Exception {
			String alias = name;
			
			System.out.println("name is '" + name + "', length is " + name.length());
			if (name.length() > 1) {
				System.out.println("name length is > 1");
				// build an alias, unless a phoneme like "[s]"
				if (name.charAt(0) != '[') {
					System.out.println("charAt(0) is " + name.charAt(0));
					// double a leading vowel, otherwise prefix the last character
					if (isVowel(name.charAt(0))) {
						alias = name + name.charAt(0);
					} else {
						alias = name.charAt(name.length() - 1) + name;
					}
					System.out.println("alias is now '" + alias + "'");
				}
			} 
			
			System.out.println("Using alias '" + alias + "'");
        	
			for (SoundClip pd : list) {
		    	if (pd.soundName.equals(alias)) {
		    		return pd;
		    	}
			}
			
			throw new Exception("Unable to find '" + alias + "' for phoneme '" + name + "'");
		}
	}
