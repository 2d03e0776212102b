/*
 * Renders the same formant table as a sum of sine generators tuned to half of each listed
 * frequency, then plays it and saves it as a WAV file. main runs test1, which walks FORMANT_DATA77
 * one five-value row at a time and holds each row for one row spacing. It resets all generator
 * phases on every 300th sample index, adds up to three weighted generators per sample and scales
 * the sum by one tenth. The buffer is played and written with no separate normalize step.
 */
import java.util.Random;

import elvotro.PlayAudioArray;

public class PlayFormants2 {

    static final Random random = new Random();


/**
 * 57 rows, 6.25 ms apart. The fourth frequency is 0 in every row, and the third is 0 in the first
 * six rows and the last two.
 */
final static double[] FORMANT_DATA77 = {
   //  s      f1           f2            f3           f4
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
        test1();
    }




    final static void test1() throws Exception {

        double[] formantData = FORMANT_DATA77;

        // formantData[5] is the time of the second row, giving 6.25 ms per row. Unlike
        // PlayFormants this is not doubled, so the 57 steps fill only the start of the
        // 441000-sample buffer.
        int samplesPerStep = Util.msToSamples(1000d * (formantData[5] - formantData[0]));

        FrequencyGenerator fg1 = new FrequencyGenerator(0d);
        FrequencyGenerator fg2 = new FrequencyGenerator(0d);
        FrequencyGenerator fg3 = new FrequencyGenerator(0d);
        FrequencyGenerator fg4 = new FrequencyGenerator(0d);
        int at = 0;
        final double buffer[] = new double[441000];

        for (int i=0;i<formantData.length;i+=5) {
            double seconds = formantData[i];
            double f1 = formantData[i+1];
            double f2 = formantData[i+2];
            double f3 = formantData[i+3];
            double f4 = formantData[i+4];
            // Each generator runs at half its formant frequency; for example, row two's 922.86 Hz
            // plays at 461.43 Hz.
            fg1.setFrequency(f1/2d);
            fg2.setFrequency(f2/2d);
            fg3.setFrequency(f3/2d);
            fg4.setFrequency(f4/2d);

            for (int j=0;j<samplesPerStep;j++) {
                // at keeps counting across rows, so resets fall on indices 0, 300, 600 and so on.
                // Each reset happens before the sample at that index is taken, so every 300-sample
                // block starts all generators from phase 0.
                if (at % 300 == 0) {
                    fg1.setPhase(0d);
                    fg2.setPhase(0d);
                    fg3.setPhase(0d);
                    fg4.setPhase(0d);
                }
                // A zero entry skips that generator, so it is not advanced during rows where that
                // formant is absent. The weights 1.0, 0.6 and 0.5 favour the lower formants.
                if (f1!=0d) buffer[at] += fg1.nextSample()*1.0;
                if (f2!=0d) buffer[at] += fg2.nextSample()*0.6;
                if (f3!=0d) buffer[at] += fg3.nextSample()*0.5;
                // Dividing by 10 is the only level control here, since the buffer is not
                // normalized before playback and writing.
                buffer[at] = buffer[at] / 10d;

                at++;
            }
        }

        PlayAudioArray.playAudio(buffer, 0, buffer.length);
        // PlayFormants.test2 writes to the same file name, so running either one replaces the
        // other's output.
        Util.writeWaveFile("data/"+"play_formants.wav", buffer);
        System.out.println("Done!");

    }




}
