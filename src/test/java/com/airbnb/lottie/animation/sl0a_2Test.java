/*
 * Checks that alpha set outside 0 to 255 on an sl0a_2 reads back clamped to the nearest bound.
 */
package com.airbnb.lottie.animation;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Robolectric lets the test run on the JVM, without a device.
 */
@RunWith(RobolectricTestRunner.class)
public class sl0a_2Test {
    @Test
    public void alphaIsClamped() {
        sl0a_2 paint = new sl0a_2();
        paint.setAlpha(300);
        assertEquals(255, paint.getAlpha());
        // A negative value goes to the lower bound.
        paint.setAlpha(-5);
        assertEquals(0, paint.getAlpha());
    }
}
