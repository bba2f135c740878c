/*
 * Shared setup and waiting for the Robolectric tests. A test starts a FleetServer, whose base URL
 * goes into a system property the app reads for its API address, then logs in through the app's
 * own LoginIntractorImpl. Requests finish on background threads and post their results to the main
 * looper, so waitUntil repeatedly idles that looper and polls a condition; the login, text and
 * snackbar waits all build on it. Screen reads walk the view tree recursively from the window's
 * decor view.
 */
package br.com.quarovel.evotrack;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import br.com.quarovel.evotrack.database.AppPreferencesHelper;
import br.com.quarovel.evotrack.login.LoginContract;
import br.com.quarovel.evotrack.login.LoginIntractorImpl;
import br.com.quarovel.evotrack.stubs.FleetServer;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

/**
 * Test helpers: the stand-in fleet server on loopback, this test's preferences, logging in, waiting
 * for the app's AsyncTasks to post their results to the main looper, and reading the screen.
 */
public final class TestSupport {

    private TestSupport() {
    }

    /** Starts a fresh stand-in server and points the app's API address setting at it. */
    public static FleetServer startServer() {
        FleetServer server = FleetServer.start();
        // Each call overwrites the property, so later requests go to the most recently started
        // server.
        System.setProperty("evotrack.api.url", server.baseUrl());
        return server;
    }

    /**
     * The app's preferences for this test. AppPreferencesHelper keeps a static instance across
     * tests; its test constructor rebinds the shared preferences to this test's application.
     */
    public static AppPreferencesHelper prefs() {
        Application app = RuntimeEnvironment.getApplication();
        // A new helper on every call, so it is bound to the application of the test now running.
        return new AppPreferencesHelper(app, app.getString(R.string.app_name));
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        // Idling once before the first check lets results already posted count without any sleep.
        shadowOf(Looper.getMainLooper()).idle();
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached in 10 s");
            }
            try {
                // The sleep gives background threads time to post, and the idle right after runs
                // what they posted before the condition is read again.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Stores the device token and logs in through the app's own login; a refusal fails the test. */
    public static void login(String token, String nickname, String password) {
        prefs().setToken(token);
        // A one-element array because the anonymous listener can only capture effectively final
        // locals; the callback runs on the main looper during waitUntil.
        boolean[] done = {false};
        new LoginIntractorImpl().RequestLogin(token, nickname, password, new LoginContract.LoginIntractor.OnFinishedListener() {
            @Override
            public void onSuccess() {
                done[0] = true;
            }

            @Override
            public void onFailure(String message) {
                // Thrown while waitUntil idles the looper, so it ends the wait and fails the
                // calling test with the server's message.
                throw new AssertionError(message);
            }
        });
        waitUntil(() -> done[0]);
    }

    /**
     * Runs the main looper and its clock (snackbars queue up in one manager, across screens and
     * tests, and a cancelled one leaves with an animation) until the screen shows the text.
     */
    public static void waitForText(Activity activity, String text) {
        waitUntil(() -> {
            // Advancing the looper clock 50 ms per poll lets delayed posts, such as snackbar
            // animations, run; the ten-second limit is wall time, not clock time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return showsText(activity.getWindow().getDecorView(), text);
        });
    }

    /**
     * Runs the main looper and half a second of its clock (a snackbar still shown from before
     * leaves with an animation before the next one shows), then reads the text of the latest
     * snackbar in this activity's window (its manager shows one at a time), or null.
     */
    public static String snackbarText(Activity activity) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return snackbarText(activity.getWindow().getDecorView());
    }

    private static String snackbarText(View view) {
        String text = view.getId() == com.google.android.material.R.id.snackbar_text
                ? ((TextView) view).getText().toString() : null;
        // Children are visited in order and a later match replaces an earlier one, so with two
        // snackbar texts in the tree the last one in tree order is returned; none gives null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            String inner = snackbarText(((ViewGroup) view).getChildAt(i));
            text = inner != null ? inner : text;
        }
        return text;
    }

    private static boolean showsText(View view, String text) {
        // Whole-text match only: "Bloqueado" does not find "Bloqueado!". The loop stops at the
        // first view found.
        boolean found = view instanceof TextView && text.equals(((TextView) view).getText().toString());
        for (int i = 0; !found && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            found = showsText(((ViewGroup) view).getChildAt(i), text);
        }
        return found;
    }
}
