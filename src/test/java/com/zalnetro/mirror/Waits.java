/*
 * Polls a condition while alternately running the main looper and letting real threads work,
 * failing the test after a fixed wall-clock limit.
 */
package com.zalnetro.mirror;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Lets background threads (timers, folder listings, watches) finish while the main looper runs what they
 * post.
 */
public class Waits {
    /**
     * Each round idles the looper 10 ms before checking, so results just posted count; it then
     * sleeps 20 ms. The condition is checked one last time before the 15 s timeout fails.
     */
    public static void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
