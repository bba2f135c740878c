/*
 * Exercises the login form. type() fills nickname, password and setup code, then clicks enter, and
 * each case checks stored preferences, field errors, the request body or the next screen.
 * Successful logins go to the FleetServer started per test. The refusal and validation cases
 * instead run refusingServer, a local HttpServer that records every JSON body and answers 401 with
 * its own message. setUp stores a device token before each case because every request body is
 * expected to carry it.
 */
package br.com.quarovel.evotrack.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.widget.EditText;

import br.com.quarovel.evotrack.MainActivity;
import br.com.quarovel.evotrack.R;
import br.com.quarovel.evotrack.TestSupport;
import br.com.quarovel.evotrack.customer.CustomerActivity;
import br.com.quarovel.evotrack.database.AppPreferencesHelper;
import br.com.quarovel.evotrack.stubs.FleetServer;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private FleetServer server;
    private AppPreferencesHelper prefs;

    @Before
    public void setUp() {
        server = TestSupport.startServer();
        prefs = TestSupport.prefs();
        // Sent as the token field of every login request, as the salted password test asserts.
        prefs.setToken("device-token");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static LoginActivity open() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /**
     * Setting all three fields and then clicking runs the screen's validation and, when it passes,
     * the request; nothing happens until the click.
     */
    private static void type(Activity activity, String user, String password, String code) {
        ((EditText) activity.findViewById(R.id.act_login_name_edit_text)).setText(user);
        ((EditText) activity.findViewById(R.id.act_login_password_edit_text)).setText(password);
        ((EditText) activity.findViewById(R.id.login_setup_code_view)).setText(code);
        activity.findViewById(R.id.act_login_enter_button).performClick();
    }

    /**
     * Returns null when the field carries no error, which is how cleared errors are checked.
     */
    private static CharSequence error(Activity activity, int field) {
        return ((EditText) activity.findViewById(field)).getError();
    }

    /** A loopback server that records the bodies sent to it and refuses them with its own message. */
    private static HttpServer refusingServer(List<Map<String, String>> bodies) throws Exception {
        // Port 0 lets the system pick a free port, so the address is read back from the server
        // rather than fixed.
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // Each body is parsed as a flat JSON object of strings; handlers run off the test
            // thread, so the caller passes a thread-safe list.
            bodies.add(new Gson().<Map<String, String>>fromJson(body, Map.class));
            // The refusal carries status 0 and HTTP 401; the screen is expected to show its
            // message text as given.
            byte[] answer = "{\"status\":0,\"message\":\"Senha expirada\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(401, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        http.start();
        // The URL is built from the bound port, which is only known once the server exists.
        System.setProperty("evotrack.api.url", "http://127.0.0.1:" + http.getAddress().getPort() + "/");
        return http;
    }

    @Test
    public void loginStoresUserAndRoutesByType() {
        LoginActivity activity = open();
        // " VGT 1185 " is expected to be stored as "vgt1185": outer and inner spaces removed and
        // letters lowercased.
        type(activity, "frota", "frota123", " VGT 1185 ");
        TestSupport.waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);

        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("vgt1185", prefs.getSetupCode());
        assertEquals("frota", prefs.getUserNickname());
        assertEquals("frota123", prefs.getUserPassword());
        assertEquals(2, (int) prefs.getUserType());
        // The user id and name from the same response sit under raw keys in the SharedPreferences
        // file named after app_name, read directly here.
        SharedPreferences stored = activity.getSharedPreferences(activity.getString(R.string.app_name), Context.MODE_PRIVATE);
        assertEquals(8, stored.getInt("PREF_KEY_USER_ID", 0));
        assertEquals("Gestor de Frota", stored.getString("PREF_KEY_USER_NAME", null));

        // A second login with an empty setup code still succeeds; central, user type 1, goes to
        // CustomerActivity.
        LoginActivity second = open();
        type(second, "central", "central123", "");
        TestSupport.waitUntil(() -> shadowOf(second).peekNextStartedActivity() != null);
        assertEquals(CustomerActivity.class.getName(),
                shadowOf(second).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void emptyFieldsAreMarkedEachWithItsOwnMessageAndNothingIsSent() throws Exception {
        List<Map<String, String>> bodies = new CopyOnWriteArrayList<>();
        HttpServer http = refusingServer(bodies);
        try {
            LoginActivity activity = open();
            // The setup code is filled so that only the two empty fields can fail validation.
            type(activity, "", "", "abc");
            assertEquals(activity.getString(R.string.error_invalid_nickname_field),
                    error(activity, R.id.act_login_name_edit_text));
            assertEquals(activity.getString(R.string.error_invalid_password_field),
                    error(activity, R.id.act_login_password_edit_text));

            type(activity, "frota", "", "abc");
            // Filling a field clears its earlier error, so errors always reflect the current input
            // only.
            assertNull(error(activity, R.id.act_login_name_edit_text));
            assertEquals(activity.getString(R.string.error_invalid_password_field),
                    error(activity, R.id.act_login_password_edit_text));

            type(activity, "", "frota123", "abc");
            assertEquals(activity.getString(R.string.error_invalid_nickname_field),
                    error(activity, R.id.act_login_name_edit_text));
            assertNull(error(activity, R.id.act_login_password_edit_text));

            // The pause gives any stray request time to reach refusingServer before asserting none
            // arrived; the unset setup code shows saving never started either.
            Thread.sleep(200);
            assertTrue(bodies.isEmpty());
            assertNull(prefs.getSetupCode());
        } finally {
            // stop(0) shuts the server at once, also when an assertion has failed.
            http.stop(0);
        }
    }

    @Test
    public void requestCarriesTokenUserOsAndSaltedMd5AndRefusalMessageIsShown() throws Exception {
        List<Map<String, String>> bodies = new CopyOnWriteArrayList<>();
        HttpServer http = refusingServer(bodies);
        try {
            LoginActivity activity = open();
            type(activity, "frota", "segredo", "");
            TestSupport.waitUntil(() -> TestSupport.snackbarText(activity) != null);

            // The snackbar shows the server's own message rather than a built-in text.
            assertEquals("Senha expirada", TestSupport.snackbarText(activity));
            Map<String, String> sent = bodies.get(0);
            assertEquals("device-token", sent.get("token"));
            assertEquals("frota", sent.get("username"));
            assertEquals("A", sent.get("os"));
            String password = sent.get("password");
            // 36 characters: a 4-character alphanumeric salt followed by the 32 hex digits of an
            // MD5 digest. Only the salt's shape is checked, while the digest part is fixed for the
            // password typed.
            assertEquals(36, password.length());
            assertTrue(password.substring(0, 4).matches("[A-Za-z0-9]{4}"));
            assertEquals("403135dfbd815ce6bf2a96b0225b6abd", password.substring(4));
            // A refused login starts no screen.
            assertNull(shadowOf(activity).getNextStartedActivity());
        } finally {
            http.stop(0);
        }
    }

    @Test
    public void noNetworkShowsMessageWithoutRequest() {
        // With no active network the screen is expected to stop before any request, so no nickname
        // is ever saved.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        LoginActivity activity = open();
        type(activity, "frota", "frota123", "");

        assertEquals("Verifique sua internet", TestSupport.snackbarText(activity));
        assertNull(prefs.getUserNickname());
    }
}
