package com.elmelin.smartmaterialspinner.util.nineoldandroid.animation;

/**
 * Gives the value at a fraction of the way from a start value to an end value.
 */
public interface TypeEvaluator {
    Object evaluate(float fraction, Object startValue, Object endValue);
}
