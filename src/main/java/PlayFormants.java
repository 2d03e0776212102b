/*
 * Turns a table of formant tracks into audio, with four formant frequencies per short time step,
 * then plays it and saves it as a WAV file. DATA holds rows of five values: a time in seconds,
 * then four frequencies in Hz, where 0 means no formant in that row. main runs test2, which sums
 * four sine generators retuned for each row and resets their phases together every 400 samples.
 * test1 instead drives four band-pass filters from one rectangular wave. Both add into a
 * zero-filled buffer by index, normalize it, play it and write it to disk, while bankOfFilters,
 * harmonics and bandLimitedPulse are standalone helpers for harmonic tones.
 */
import java.util.Random;

import elvotro.PlayAudioArray;

public class PlayFormants {

    static final Random random = new Random();

    /**
     * 57 rows of five values, 6.25 ms apart, and both tests read that spacing back from the first
     * two time entries.
     */
    final static double[] DATA = {

        0.094193, 1191.053046, 3450.616482, 0.000000, 0.000000,
        0.100443, 922.859925, 3346.074398, 0.000000, 0.000000,
        0.106693, 924.034941, 3298.539124, 0.000000, 0.000000,
        0.112943, 965.806733, 3310.401281, 0.000000, 0.000000,
        0.119193, 997.551644, 3329.387712, 0.000000, 0.000000,
        0.125443, 1095.618369, 3357.217186, 0.000000, 0.000000,
        0.131693, 546.881551, 1879.032482, 3393.303682, 0.000000,
        0.137943, 500.682468, 2020.781126, 3430.458724, 0.000000,
        0.144193, 518.486601, 2156.960408, 3506.961462, 0.000000,
        0.150443, 576.705349, 2255.583292, 3594.932997, 0.000000,
        0.156693, 619.486271, 2368.064599, 3627.487783, 0.000000,
        0.162943, 611.562281, 2424.849824, 3630.806233, 0.000000,
        0.169193, 641.252595, 2469.085818, 3627.224942, 0.000000,
        0.175443, 659.833883, 2522.218886, 3626.886077, 0.000000,
        0.181693, 688.753034, 2573.845975, 3626.566036, 0.000000,
        0.187943, 710.606401, 2604.464473, 3628.348291, 0.000000,
        0.194193, 704.408719, 2606.096103, 3637.709649, 0.000000,
        0.200443, 700.146504, 2605.349680, 3636.199323, 0.000000,
        0.206693, 696.788286, 2606.619842, 3634.052889, 0.000000,
        0.212943, 693.710577, 2604.321749, 3634.582378, 0.000000,
        0.219193, 707.487869, 2597.789217, 3632.415677, 0.000000,
        0.225443, 729.185386, 2604.802229, 3636.312102, 0.000000,
        0.231693, 737.984120, 2621.075554, 3639.635171, 0.000000,
        0.237943, 733.663684, 2635.853846, 3627.184756, 0.000000,
        0.244193, 730.448227, 2637.119464, 3616.428094, 0.000000,
        0.250443, 729.183463, 2637.315300, 3622.819898, 0.000000,
        0.256693, 728.426699, 2638.097111, 3624.286342, 0.000000,
        0.262943, 732.670949, 2638.869896, 3618.809080, 0.000000,
        0.269193, 729.244213, 2640.445514, 3623.743057, 0.000000,
        0.275443, 731.929036, 2639.385044, 3630.524553, 0.000000,
        0.281693, 733.043418, 2645.826563, 3617.784682, 0.000000,
        0.287943, 735.435231, 2642.156440, 3607.837211, 0.000000,
        0.294193, 735.320441, 2634.159336, 3610.303951, 0.000000,
        0.300443, 733.388989, 2643.507927, 3607.323274, 0.000000,
        0.306693, 732.699590, 2664.101535, 3556.434581, 0.000000,
        0.312943, 729.035301, 2683.651252, 3506.285848, 0.000000,
        0.319193, 717.418875, 2692.726294, 3490.019528, 0.000000,
        0.325443, 682.892919, 2695.582339, 3498.494441, 0.000000,
        0.331693, 610.983530, 2684.514844, 3497.457859, 0.000000,
        0.337943, 451.430110, 2698.952096, 3491.616801, 0.000000,
        0.344193, 324.108367, 3183.859316, 3209.704125, 0.000000,
        0.350443, 322.980640, 3242.146328, 3564.698833, 0.000000,
        0.356693, 337.392870, 3193.962410, 3747.408116, 0.000000,
        0.362943, 330.226101, 3204.191772, 3877.709701, 0.000000,
        0.369193, 347.598235, 3149.349400, 3821.967646, 0.000000,
        0.375443, 346.604268, 3122.726791, 4094.057015, 0.000000,
        0.381693, 341.875519, 3178.417945, 3747.806984, 0.000000,
        0.387943, 337.888503, 3191.753065, 4039.064898, 0.000000,
        0.394193, 346.747769, 2817.087285, 4452.516910, 0.000000,
        0.400443, 349.768880, 2822.484797, 4507.979454, 0.000000,
        0.406693, 346.029582, 3001.376880, 4578.582977, 0.000000,
        0.412943, 342.123847, 3117.220758, 4610.110429, 0.000000,
        0.419193, 340.595746, 3041.884751, 4583.854477, 0.000000,
        0.425443, 345.240593, 3095.635647, 4770.545666, 0.000000,
        0.431693, 230.873652, 3038.391751, 4777.588838, 0.000000,
        0.437943, 2916.672002, 4414.223964, 0.000000, 0.000000,
        0.444193, 3018.913404, 4245.270414, 0.000000, 0.000000,

    };


    public static void main(String[] args) throws Exception {
        test2();
    }

    final static void test1() throws Exception {

        BandPassFilter filter_f1 = new BandPassFilter(0, 0);
        BandPassFilter filter_f2 = new BandPassFilter(0, 0);
        BandPassFilter filter_f3 = new BandPassFilter(0, 0);
        BandPassFilter filter_f4 = new BandPassFilter(0, 0);


        // DATA[5] is the time of the second row, so the step is 0.100443 - 0.094193 = 0.00625 s,
        // i.e. 6.25 ms, doubled so each row lasts twice its spacing in the table. All 57 rows
        // times samplesPerStep must fit in the 176400-sample buffer, or the write at buffer[at]
        // throws ArrayIndexOutOfBoundsException.
        int samplesPerStep = Util.msToSamples(1000d * (DATA[5] - DATA[0])) * 2;
        Glottis glottis = new Glottis();
        int f0 = 110;
        glottis.setFrequency(f0);
        FrequencyGenerator fg = new FrequencyGenerator(f0);
        fg.waveType = FrequencyGenerator.WAVE_RECT;
        int at = 0;
        final double buffer[] = new double[176400];

        // Moves five values at a time, one row per pass; the same four filter objects are reused
        // across rows and only retuned.
        for (int i=0;i<DATA.length;i+=5) {
            // This column is unused here. Timing comes only from samplesPerStep.
            double seconds = DATA[i];
            double f1 = DATA[i+1];
            double f2 = DATA[i+2];
            double f3 = DATA[i+3];
            double f4 = DATA[i+4];
            double q = 12.0;

            filter_f1.set(f1, q);
            filter_f2.set(f2, q);
            filter_f3.set(f3, q);
            filter_f4.set(f4, q);

            for (int j=0;j<samplesPerStep;j++) {
                double pulse = fg.nextSample();
                // A zero frequency marks a missing formant, so that band is neither filtered nor
                // added for the row. The weights 1.0, 0.7, 0.6 and 0.5 make each higher formant
                // quieter than the first.
                if (f1!=0d) buffer[at] += filter_f1.filter(pulse) * 1.0;
                if (f2!=0d) buffer[at] += filter_f2.filter(pulse) * 0.7;
                if (f3!=0d) buffer[at] += filter_f3.filter(pulse) * 0.6;
                if (f4!=0d) buffer[at] += filter_f4.filter(pulse) * 0.5;
                at++;
            }
        }

        Util.normalize(buffer);
        PlayAudioArray.playAudio(buffer, 0, buffer.length);
        Util.writeWaveFile("data/"+"play_formantsk .wav", buffer);
        System.out.println("Done!");

    }


    final static void test2() throws Exception {

        // Same doubled 6.25 ms row length as test1.
        int samplesPerStep = Util.msToSamples(1000d * (DATA[5] - DATA[0])) * 2;

        int f0 = 200;
        // The generators start at 0 Hz and are retuned from each row before any sample is taken.
        FrequencyGenerator f1 = new FrequencyGenerator(0d);
        FrequencyGenerator f2 = new FrequencyGenerator(0d);
        FrequencyGenerator f3 = new FrequencyGenerator(0d);
        FrequencyGenerator f4 = new FrequencyGenerator(0d);
        int count = 0;
        f1.waveType = FrequencyGenerator.WAVE_SIN;
        f2.waveType = FrequencyGenerator.WAVE_SIN;
        f3.waveType = FrequencyGenerator.WAVE_SIN;
        f4.waveType = FrequencyGenerator.WAVE_SIN;
        int at = 0;
        final double buffer[] = new double[176400];

        for (int i=0;i<DATA.length;i+=5) {
            double seconds = DATA[i];
            double frq1 = DATA[i+1];
            double frq2 = DATA[i+2];
            double frq3 = DATA[i+3];
            double frq4 = DATA[i+4];
            // Unlike test1 there is no zero check, so a 0 Hz column still has nextSample called on
            // its generator.
            f1.setFrequency(frq1);
            f2.setFrequency(frq2);
            f3.setFrequency(frq3);
            f4.setFrequency(frq4);

            for (int j=0;j<samplesPerStep;j++) {
                buffer[at] += f1.nextSample()*1.0;
                buffer[at] += f2.nextSample()*0.7;
                buffer[at] += f3.nextSample()*0.6;
                buffer[at] += f4.nextSample()*0.5;

                at++;

                // count advances with at and is never reset per row, so the reset comes after
                // samples 0, 400, 800 and so on, crossing row boundaries. All four phases are
                // zeroed together, so each 400-sample stretch starts the generators from the same
                // phases.
                if (count++ % 400 == 0) {
                    f1.setPhase(0d);
                    f2.setPhase(0d);
                    f3.setPhase(0d);
                    f4.setPhase(0d);

                }

            }
        }

        Util.normalize(buffer);
        PlayAudioArray.playAudio(buffer, 0, buffer.length);
        Util.writeWaveFile("data/"+"play_formants.wav", buffer);
        System.out.println("...Done!");

    }


    /**
     * Adds the first harmonics multiples of f0 into buffer for ms milliseconds, starting at index
     * at, and returns the index after the last sample written so calls can be chained. at plus the
     * sample count must stay within buffer.length, and harmonics must be at least 1 because
     * harmonics() writes frq[0].
     */
    final static int bankOfFilters(double[] buffer, int at, double ms, double f0, int harmonics) {
        int samples = Util.msToSamples(ms);

        double[] amp = new double[harmonics];
        // Each amplitude is the previous one times 1.0, so all are 1; a factor of 0.5 here would
        // give 1, 0.5, 0.25 down the series.
        for (int i=0;i<harmonics;i++) {
            if (i==0) {
                amp[i] = 1;
            } else {
                amp[i] = amp[i-1] * 1.0d;
            }
        }

        FrequencyGenerator[] fg = new FrequencyGenerator[harmonics];
        double[] frq = harmonics(f0, harmonics);
        for (int i=0;i<harmonics;i++) {
            fg[i] = new FrequencyGenerator(frq[i]);
            // A random start phase in [0, 2π) for each generator keeps the harmonics from all
            // starting at the same point of their cycle.
            fg[i].theta = Math.random()*Math.PI*2;
        }

        for (int i=0;i<samples;i++) {
            for (int j=0;j<harmonics;j++) {
                buffer[at] += fg[j].getSample()*amp[j];
            }
            at++;
        }

        return at;
    }



    /**
     * Sums N harmonics of f0 at time t in closed form: with x = π·f0·t, sin((N+1)x)·sin(Nx)/sin(x)
     * equals sin(2x) + sin(4x) + ... + sin(2Nx). For N = 1 it reduces to sin(2π·f0·t). When sin(x)
     * is exactly 0 the method returns 0 rather than divide by zero.
     */
    final static double bandLimitedPulse(int N, double f0, double t) {
        double half_theta = Math.PI * f0 * t;
        double sin_half_theta = Math.sin(half_theta);
        if (sin_half_theta==0d) return 0d;
        return (Math.sin((N+1)*half_theta) * Math.sin(N*half_theta)) / sin_half_theta;
    }


    /**
     * Builds the series by ratio, frq[i] = frq[i-1]·(i+1)/i, which telescopes to (i+1)·f0, so f0 =
     * 100 gives 100, 200, 300. number must be at least 1 or the write to frq[0] throws. Each value
     * after the first is printed.
     */
    final static double[] harmonics(double f0, int number) {
        double[] frq = new double[number];
        frq[0] = f0;
        // The counter is a double so the ratio divides in floating point, and it is cast to int
        // for indexing.
        for (double i=1;i<number;i+=1) {
            frq[(int)i] = (frq[(int)i-1] * (i+1)) / i;
            System.out.println("Frq "+i+"="+frq[(int)i]);
        }
        return frq;
    }

}
