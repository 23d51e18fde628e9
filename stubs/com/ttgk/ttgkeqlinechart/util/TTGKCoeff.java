package com.ttgk.ttgkeqlinechart.util;

/**
 * Stand-in for the TTGK EQ chart library (not served): one biquad section, normalised so that
 * a0 = 1: H(z) = (b0 + b1 z^-1 + b2 z^-2) / (1 + a1 z^-1 + a2 z^-2).
 */
public class TTGKCoeff {
    public final double b0, b1, b2, a1, a2;

    public TTGKCoeff(double b0, double b1, double b2, double a1, double a2) {
        this.b0 = b0;
        this.b1 = b1;
        this.b2 = b2;
        this.a1 = a1;
        this.a2 = a2;
    }
}
