/*
 * Checks that ArgbEvaluator blends alpha along with the colour channels, and returns the start and
 * end colours unchanged at fractions 0 and 1.
 */
package com.elmelin.smartmaterialspinner.util.nineoldandroid.animation;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ArgbEvaluatorTest {

    @Test
    public void blendsEachChannelIncludingAlpha() {
        ArgbEvaluator evaluator = new ArgbEvaluator();

        // Halfway, alpha and blue go to 0x7F and red to 0x80.
        assertEquals(0x7F80007F, evaluator.evaluate(0.5f, 0x00FF0000, 0xFF0000FF));
        assertEquals(0x00FF0000, evaluator.evaluate(0f, 0x00FF0000, 0xFF0000FF));
        assertEquals(0xFF0000FF, evaluator.evaluate(1f, 0x00FF0000, 0xFF0000FF));
    }
}
