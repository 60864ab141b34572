package com.ixdelin.mobile;

import android.os.Looper;

import java.io.IOException;

import backend.ShopBackend;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the backend stand-in once for the test JVM, on the port of the app's api_base_url.
 */
public class Backend {

    private static ShopBackend backend;

    public static synchronized ShopBackend ensureStarted() throws IOException {
        if (backend == null) {
            // Only the first call starts it. Later test classes in the same JVM share it and the
            // data earlier tests left in it.
            backend = ShopBackend.start(ShopBackend.DEFAULT_PORT);
        }
        return backend;
    }

    /** Runs the main looper until condition holds: network answers arrive on other threads. */
    public static void idleUntil(Condition condition) throws InterruptedException {
        // At most 400 rounds of 25 ms, about 10 s. It returns without failing when time runs out,
        // so callers assert afterwards.
        for (int i = 0; i < 400 && !condition.holds(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Runs the main looper for a while: for what must not happen, answers that come late included. */
    public static void idleAWhile() throws InterruptedException {
        // Always 80 rounds of 25 ms, about 2 s, however early things settle.
        for (int i = 0; i < 80; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    public interface Condition {
        boolean holds();
    }
}
