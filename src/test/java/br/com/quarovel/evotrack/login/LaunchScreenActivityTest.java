/*
 * Drives the launch screen under Robolectric against a FleetServer started for each test, with
 * AppPreferencesHelper seeded before each launch. Each case sets the token, nickname and password,
 * builds the activity, then reads which screen it started next and any message it showed. A saved
 * login is expected to be sent again and to route by the returned user type. A refused one leads
 * to LoginActivity carrying the server's message. Without a saved login only the login screen
 * opens. Without a token a failed token request leaves the screen where it is.
 */
package br.com.quarovel.evotrack.login;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import br.com.quarovel.evotrack.MainActivity;
import br.com.quarovel.evotrack.R;
import br.com.quarovel.evotrack.TestSupport;
import br.com.quarovel.evotrack.customer.CustomerActivity;
import br.com.quarovel.evotrack.database.AppPreferencesHelper;
import br.com.quarovel.evotrack.domain.Common;
import br.com.quarovel.evotrack.stubs.FleetServer;

import com.google.firebase.provider.FirebaseInitProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LaunchScreenActivityTest {

    private FleetServer server;

    @Before
    public void setUp() {
        // A fresh server per test, stopped in tearDown, so a case never sees server state left by
        // another.
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Starts the launch screen and waits until it opens the next screen. */
    private static Activity launch() {
        Activity activity = Robolectric.buildActivity(LaunchScreenActivity.class).setup().get();
        // The screen routes asynchronously, so the test polls with peek, which leaves the intent
        // in place for next() to take.
        TestSupport.waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return activity;
    }

    private static String next(Activity activity) {
        // getNextStartedActivity removes the intent it returns, so each launch can be read only
        // once; a second call would see a later launch or null.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void savedLoginLogsInAgainAndRoutesByUserType() {
        AppPreferencesHelper prefs = TestSupport.prefs();
        prefs.setToken("device-token");
        prefs.setUserNickname("central");
        prefs.setUserPassword("central123");
        assertEquals(CustomerActivity.class.getName(), next(launch()));
        assertEquals(1, (int) prefs.getUserType());

        // The same prefs object is reused: changing only nickname and password re-routes the next
        // launch, and the stored user type is overwritten from 1 to 2.
        prefs.setUserNickname("frota");
        prefs.setUserPassword("frota123");
        assertEquals(MainActivity.class.getName(), next(launch()));
        assertEquals(2, (int) prefs.getUserType());
    }

    @Test
    public void refusedSavedLoginShowsMessageAndOpensLogin() {
        AppPreferencesHelper prefs = TestSupport.prefs();
        prefs.setToken("device-token");
        prefs.setUserNickname("frota");
        prefs.setUserPassword("wrong");

        Activity activity = launch();
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The refusal text is expected twice, as a snackbar on the launch screen and as the
        // REQUEST_MSG extra of the login intent.
        assertEquals("Usuário ou senha inválidos", TestSupport.snackbarText(activity));
        assertEquals("Usuário ou senha inválidos", login.getStringExtra(Common.REQUEST_MSG));
    }

    @Test
    public void storedTokenWithoutSavedLoginOpensLogin() {
        TestSupport.prefs().setToken("device-token");

        LaunchScreenActivity activity = Robolectric.setupActivity(LaunchScreenActivity.class);
        // Unlike launch(), this case idles the main looper once instead of polling for the next
        // activity.
        shadowOf(Looper.getMainLooper()).idle();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void withoutTokenFailedFirebaseRequestHidesProgressAndShowsError() {
        TestSupport.prefs().setToken(null);
        // Sets up FirebaseInitProvider under the app's authority so the screen's token request can
        // be attempted; the test expects that request to fail.
        Robolectric.setupContentProvider(FirebaseInitProvider.class,
                "br.com.quarovel.evotrack.firebaseinitprovider");

        Activity activity = Robolectric.buildActivity(LaunchScreenActivity.class).setup().get();
        View progress = activity.findViewById(R.id.launcher_activity_progress_bar);
        // The progress bar turning INVISIBLE marks the end of the failed request; only then are
        // the toast and the absence of any next activity checked.
        TestSupport.waitUntil(() -> progress.getVisibility() == View.INVISIBLE);

        assertEquals(activity.getString(R.string.error_generate_token), ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }
}
