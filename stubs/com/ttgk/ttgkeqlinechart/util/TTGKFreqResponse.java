package com.ttgk.ttgkeqlinechart.util;

import java.util.List;

/**
 * Stand-in for the TTGK EQ chart library (not served): the magnitude response of a cascade of
 * biquad sections, in dB, at the given frequencies.
 */
public final class TTGKFreqResponse {
    private TTGKFreqResponse() {
    }

    public static double[] getFreqzn(List<TTGKCoeff> sections, int sampleRate, float[] freqsHz) {
        double[] db = new double[freqsHz.length];
        for (int i = 0; i < freqsHz.length; i++) {
            double w = 2 * Math.PI * freqsHz[i] / sampleRate;
            double c1 = Math.cos(w), s1 = -Math.sin(w), c2 = Math.cos(2 * w), s2 = -Math.sin(2 * w);
            double magnitude = 1;
            for (TTGKCoeff k : sections) {
                // H(e^jw) with z^-1 = cos w - j sin w and z^-2 = cos 2w - j sin 2w
                double nr = k.b0 + k.b1 * c1 + k.b2 * c2, ni = k.b1 * s1 + k.b2 * s2;
                double dr = 1 + k.a1 * c1 + k.a2 * c2, di = k.a1 * s1 + k.a2 * s2;
                magnitude *= Math.sqrt((nr * nr + ni * ni) / (dr * dr + di * di));
            }
            db[i] = 20 * Math.log10(magnitude);
        }
        return db;
    }
}
