/*
 * Checks the concatenative singer against a voice bank made of synthetic tones. Before any test
 * runs, the @BeforeAll method writes the clips, and CreateIniFile.main builds voicebank.ini and
 * one frequency cache per clip. The tests then check that VoiceBank resolves clip names and
 * reports bad lines, that FrequencyCache reads back what it wrote, that TestEngine renders each
 * note at its pitch, and that PSOLA follows a target pitch curve. All tests share files under
 * data/.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Random;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import testing.Audio;

class ConcatenativeSingerTest {
	/**
	 * The tests expect CreateIniFile.main, run with no arguments, to write its ini and caches into
	 * this folder.
	 */
	static final String FOLDER = "data/phonemes2";

	/** 1.3 s of a 150 Hz voice between 50 ms of silence at each end. */
	static double[] tone(int samples) {
		double[] wave = new double[samples];
		// 2205 samples is 50 ms at 44100 Hz. Ten harmonics at 0.3/h add up to at most 0.3 × 2.929
		// ≈ 0.88, so no sample reaches full scale.
		for (int i = 2205; i < samples - 2205; i++)
			for (int h = 1; h <= 10; h++)
				wave[i] += 0.3 * Math.sin(2 * Math.PI * 150 * h * i / 44100.0) / h;
		return wave;
	}

	/** The voice bank TestEngine sings with: vowel clips and a noise burst "t". */
	@BeforeAll
	static void voiceBank() throws Exception {
		new File(FOLDER).mkdirs();
		// Nine vowel clips of 57330 samples each; that count reappears as the last field of the
		// expected ini line.
		for (String name : "iwi ini uku ulu ili iti utu asta ara".split(" "))
			Util.writeWaveFile(FOLDER + "/" + name + ".wav", tone(57330));
		// A fixed seed makes the noise burst the same on every run.
		Random random = new Random(1);
		// 8820 samples is 200 ms, so noise fills the 100 ms between the two 50 ms silences.
		double[] t = new double[8820];
		for (int i = 2205; i < t.length - 2205; i++)
			t[i] = random.nextGaussian() * 0.2;
		Util.writeWaveFile(FOLDER + "/t.wav", t);
		CreateIniFile.main(new String[0]);
	}

	@Test
	void createIniFileWritesCachesAndTheBank() throws Exception {
		List<String> lines = Files.readAllLines(Path.of(FOLDER, "voicebank.ini"));
		// One line for each of the ten waves written above: "t" plus nine vowels.
		assertEquals(10, lines.size());
		// The 150 matches the tone's 150 Hz, and 57330 is the clip's sample count.
		assertTrue(lines.contains("iwi.wav,iwi,50,20,0,-50,150,57330"), lines.toString());
		for (String name : "t iwi ini uku ulu ili iti utu asta ara".split(" "))
			assertTrue(new File(FOLDER, name + "._wav.frq").exists(), name);
	}

	@Test
	void frequencyCacheMainCachesDoo() throws Exception {
		Util.writeWaveFile("data/doo.wav", tone(22050));
		// Deleting the cache first means a pass shows that main created it, not that a file was
		// left from an earlier run.
		new File("data/doo._wav.frq").delete();
		FrequencyCache.main(new String[0]);
		FrequencyCache cache = new FrequencyCache();
		cache.loadFile("data/doo._wav.frq");
		assertEquals(150, cache.keyPitchFrequency, 1);
		// Sample 11025 is the middle of the half-second tone; 100000 lies past its end and reads
		// as 0.
		assertEquals(150, cache.getFrequency(11025), 1);
		assertEquals(0, cache.getFrequency(100000));
	}

	@Test
	void testEngineSingsEachNoteAtItsPitch() throws Exception {
		TestEngine.main(new String[0]);
		double[] song = Audio.read("data/render.wav");
		// 60 / 75 × 44100 = 35280 samples per beat.
		int beat = 35280; // at 75 bpm
		// D3 and A3 on beats 1 and 3, B3 on beat 5, then after "star" two beats of rest
		int[] starts = {beat, 3 * beat + 2, 5 * beat + 4, 7 * beat + 6};
		String[] pitches = {"D3", "A3", "B3", "A3"};
		for (int i = 0; i < starts.length; i++) {
			double period = 44100 / melnevan.Util.noteFrequency(pitches[i]);
			// Each note's period is checked twice, 3000 samples after its start and 6000 before
			// the next beat, within 3 %.
			assertEquals(period, Audio.period(song, starts[i] + 3000, 2048), period * 0.03, pitches[i]);
			assertEquals(period, Audio.period(song, starts[i] + beat - 6000, 2048), period * 0.03, pitches[i]);
		}
		// "star" fades out over its last 20 ms
		int end = 8 * beat + 6;
		// The last 100 samples must be under a fifth of the RMS measured 2000 to 3000 samples
		// before the end.
		assertTrue(Audio.rms(song, end - 100, end) < 0.2 * Audio.rms(song, end - 3000, end - 2000));
		// the "t" comes just before the note, the rest is silent
		assertTrue(Audio.rms(song, beat - 4000, beat - 500) > 0.01);
		assertEquals(0, Audio.rms(song, 8 * beat + 8, 10 * beat - 5000));
	}

	@Test
	void findClipUsesAliasesAndNamesWhatIsMissing() throws Exception {
		VoiceBank bank = new VoiceBank();
		bank.load(FOLDER + "/voicebank.ini");
		assertEquals("t", bank.findClip("t").soundName);
		// Aliases resolve to whole clips: "wi" to iwi, "in" to ini, "sta" to asta.
		assertEquals("iwi", bank.findClip("wi").soundName);
		assertEquals("ini", bank.findClip("in").soundName);
		assertEquals("asta", bank.findClip("sta").soundName);
		assertEquals("Unable to find 'ixi' for phoneme 'xi'",
				assertThrows(Exception.class, () -> bank.findClip("xi")).getMessage());
		assertEquals("Unable to find '[s]' for phoneme '[s]'",
				assertThrows(Exception.class, () -> bank.findClip("[s]")).getMessage());
		// a bite of the clip between its trims
		SoundBite bite = bank.createUtter("wi");
		assertEquals("iwi", bite.clip.soundName);
		assertEquals(2205, bite.startAt);
		assertEquals(57330 - 2205, bite.endAt);
	}

	@Test
	void aMalformedBankLineStopsTheLoad() throws Exception {
		Path ini = Path.of("data/malformed.ini");
		VoiceBank bank = new VoiceBank();
		Files.writeString(ini, "a comment line\na.wav,a,1,2,3,-4,150,100\n");
		bank.load(ini.toString());
		// The line without commas yields no clip, so only the second line is loaded.
		assertEquals(1, bank.list.size());
		assertEquals(-4, bank.list.get(0).rightTrimMS);
		Files.writeString(ini, "a.wav,a,1,2,3\n");
		// Too few fields and a non-numeric field each throw out of load.
		assertThrows(ArrayIndexOutOfBoundsException.class, () -> bank.load(ini.toString()));
		Files.writeString(ini, "a.wav,a,one,2,3,-4,150,100\n");
		assertThrows(NumberFormatException.class, () -> bank.load(ini.toString()));
	}

	@Test
	void aFrequencyCacheReadsBackWhatWasWritten() throws Exception {
		String wave = "data/round.wav";
		Util.writeWaveFile(wave, tone(22050));
		FrequencyCache written = new FrequencyCache();
		written.createCache(wave);
		FrequencyCache read = new FrequencyCache();
		read.loadFile(wave);
		assertEquals(written.keyPitchFrequency, read.keyPitchFrequency);
		// Every 256th sample must match exactly.
		for (int i = 0; i < 22050; i += 256)
			assertEquals(written.getFrequency(i), read.getFrequency(i));
		assertEquals("Not a frequency cache file",
				assertThrows(Exception.class, () -> read.loadFile(FOLDER + "/voicebank.ini")).getMessage());
	}

	@Test
	void psolaFollowsTheTargetPitch() throws Exception {
		double[] in = tone(44100);
		Util.normalize(in);
		double[] f0 = new double[44100];
		for (int i = 0; i < f0.length; i++)
			f0[i] = i < 22050 ? 200 : 120;
		double[] out = new double[44100];
		PSOLA.tranpose(in, 2205, 39690, out, 0, f0, 0, 150);
		// Expected periods are 44100 / 200 = 220.5 and 44100 / 120 = 367.5 samples.
		assertEquals(220.5, Audio.period(out, 8000, 2048), 4);
		assertEquals(367.5, Audio.period(out, 30000, 2048), 6);
		// a range that runs to the end of a voice sounding to its last sample
		double[] full = new double[22050];
		for (int i = 0; i < full.length; i++)
			full[i] = Math.sin(2 * Math.PI * 150 * i / 44100.0) + 0.5 * Math.sin(2 * Math.PI * 300 * i / 44100.0);
		java.util.Arrays.fill(out, 0);
		PSOLA.tranpose(full, 0, full.length, out, 0, f0, 0, 150);
		assertEquals(220.5, Audio.period(out, 8000, 2048), 4);
	}
}
