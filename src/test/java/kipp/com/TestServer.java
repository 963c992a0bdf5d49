package kipp.com;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

import server.KippServer;

/**
 * Starts the stand-in server once per test run on loopback and points the app's Url at it. Surefire
 * runs it as a listener, so the address is set before any test class loads Url.
 */
public final class TestServer extends RunListener {

    @Override
    public void testRunStarted(Description description) {
        start();
    }

    /** Call before anything reads kipp.com.generals.network.Url. */
    public static synchronized void start() {
        if (System.getProperty("kipp.baseUrl") == null) {
            System.setProperty("kipp.baseUrl", KippServer.start(0).baseUrl());
        }
    }

    /** Runs the main looper, where Volley delivers answers, until the condition holds (10 s at most). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
    }
}
