package com.ttgk.ttgkeqlinechart.util;

/**
 * Stand-in for the TTGK EQ chart library (not served): designs the peaking-EQ biquad of one band
 * (the audio-EQ-cookbook form), the only section type ttgk asks for.
 */
public final class TTGKBiquadDesign {
    /** The section type ttgk passes: a peaking (bell) filter. */
    public static final int PEAKING = 0;

    private TTGKBiquadDesign() {
    }

    /**
     * @param gainDb     boost (+) or cut (-) at the centre, in dB; 0 gives a unity section
     * @param centerHz   centre frequency, below sampleRate / 2
     * @param q          quality factor, > 0
     * @param type       section type; only PEAKING is designed here
     * @param option     the library's extra switch; only false (ttgk's value) is designed here
     * @param sampleRate in Hz
     */
    public static TTGKCoeff getSectionsMatrixWithGain(int gainDb, int centerHz, float q, int type, boolean option, int sampleRate) {
        if (type != PEAKING || option) {
            throw new IllegalArgumentException("only the peaking section (type 0, option false) is designed here");
        }
        if (q <= 0 || centerHz <= 0 || 2 * centerHz >= sampleRate) {
            throw new IllegalArgumentException("need q > 0 and 0 < centerHz < sampleRate / 2");
        }
        double a = Math.pow(10, gainDb / 40.0);
        double w0 = 2 * Math.PI * centerHz / sampleRate;
        double alpha = Math.sin(w0) / (2 * q);
        double cos = Math.cos(w0);
        double a0 = 1 + alpha / a;
        return new TTGKCoeff((1 + alpha * a) / a0, -2 * cos / a0, (1 - alpha * a) / a0,
                -2 * cos / a0, (1 - alpha / a) / a0);
    }
}
