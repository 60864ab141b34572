package com.ixdelin.mobile;

import android.os.Looper;

import java.io.IOException;
import java.net.BindException;

import backend.ShopBackend;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the backend stand-in once for the test JVM, on the port of the app's api_base_url.
 */
public class Backend {

    private static boolean started;

    public static synchronized void ensureStarted() throws IOException {
        if (!started) {
            try {
                ShopBackend.start(ShopBackend.DEFAULT_PORT);
            } catch (BindException e) {
                // another sandbox of this JVM started it already
            }
            started = true;
        }
    }

    /** Runs the main looper until condition holds: network answers arrive on other threads. */
    public static void idleUntil(Condition condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.holds(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    public interface Condition {
        boolean holds();
    }
}
