/*
 * Blends two packed ARGB colour ints for an animator by splitting each into four 8-bit channels
 * and moving each channel linearly from start to end by the fraction.
 */
package com.elmelin.smartmaterialspinner.util.nineoldandroid.animation;

public class ArgbEvaluator implements TypeEvaluator {
    @Override
    public Object evaluate(float fraction, Object startValue, Object endValue) {
        int startInt = (Integer) startValue;
        int startA = (startInt >> 24) & 0xff;
        int startR = (startInt >> 16) & 0xff;
        int startG = (startInt >> 8) & 0xff;
        int startB = startInt & 0xff;

        int endInt = (Integer) endValue;
        int endA = (endInt >> 24) & 0xff;
        int endR = (endInt >> 16) & 0xff;
        int endG = (endInt >> 8) & 0xff;
        int endB = endInt & 0xff;

        // Each channel is truncated toward zero, so with start 0xFF000000, end 0xFFFFFFFF and
        // fraction 0.5, each of R, G and B becomes 127 and the result is 0xFF7F7F7F.
        return ((startA + (int)(fraction * (endA - startA))) << 24) |
                ((startR + (int)(fraction * (endR - startR))) << 16) |
                ((startG + (int)(fraction * (endG - startG))) << 8) |
                (startB + (int)(fraction * (endB - startB)));
    }
}
