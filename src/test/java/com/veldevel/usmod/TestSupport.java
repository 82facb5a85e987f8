/*
 * Polls a condition, advancing the Robolectric main looper's clock 100 ms and sleeping 50 ms of
 * real time per round, for at most 200 rounds.
 */
package com.veldevel.usmod;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Lets background work (AsyncTask, threads, Picasso) finish while the main looper's clock moves.
 */
final class TestSupport {

    private TestSupport() {
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        // Checks once more, so the test fails after about 10 s of real time if the condition never
        // holds.
        assertTrue(condition.getAsBoolean());
    }
}
