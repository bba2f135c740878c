package br.com.quarovel.evotrack;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import br.com.quarovel.evotrack.database.AppPreferencesHelper;
import br.com.quarovel.evotrack.stubs.FleetServer;

import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

/**
 * Test helpers: the stand-in fleet server on loopback, this test's preferences, and waiting for
 * the app's AsyncTasks to post their results to the main looper.
 */
public final class TestSupport {

    private TestSupport() {
    }

    /** Starts a fresh stand-in server and points the app's API address setting at it. */
    public static FleetServer startServer() {
        FleetServer server = FleetServer.start();
        System.setProperty("evotrack.api.url", server.baseUrl());
        return server;
    }

    /**
     * The app's preferences for this test. AppPreferencesHelper keeps a static instance across
     * tests; its test constructor rebinds the shared preferences to this test's application.
     */
    public static AppPreferencesHelper prefs() {
        Application app = RuntimeEnvironment.getApplication();
        return new AppPreferencesHelper(app, app.getString(R.string.app_name));
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        shadowOf(Looper.getMainLooper()).idle();
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached in 10 s");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
