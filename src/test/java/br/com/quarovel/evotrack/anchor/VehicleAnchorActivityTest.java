/*
 * Robolectric tests of VehicleAnchorActivity against a FleetServer started fresh in @Before and
 * stopped in @After. Each test opens the screen with a Vehicle extra, clicks the anchor or release
 * button, waits for the anchor_status text, then re-reads the vehicle's flags from the server with
 * the block test's vehicle helper and counts INTENT_VEHICLE_UPDATE broadcasts. Failure paths use a
 * refused token, a stopped server and a separate HttpServer answering status 0; one test checks
 * that an answer arriving after onDestroy changes nothing.
 */
package br.com.quarovel.evotrack.anchor;

import static br.com.quarovel.evotrack.block.VehicleBlockActivityTest.text;
import static br.com.quarovel.evotrack.block.VehicleBlockActivityTest.vehicle;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Switch;

import androidx.recyclerview.widget.RecyclerView;

import br.com.quarovel.evotrack.MainActivity;
import br.com.quarovel.evotrack.R;
import br.com.quarovel.evotrack.TestSupport;
import br.com.quarovel.evotrack.domain.Common;
import br.com.quarovel.evotrack.stubs.FleetServer;
import br.com.quarovel.evotrack.vehicles.Vehicle;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class VehicleAnchorActivityTest {

    private FleetServer server;

    @Before
    public void startServer() {
        server = TestSupport.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void anchorAndReleaseSendActionsAndUpdateTheList() {
        TestSupport.login("tok-anchor", "frota", "frota123");
        // The vehicle list, left and resumed a few times, then stopped behind the anchor screen.
        ActivityController<MainActivity> list = Robolectric.buildActivity(MainActivity.class).setup();
        RecyclerView rows = list.get().findViewById(R.id.vehicles_recycler_view);
        // The list for this login has six vehicles; waiting for all of them keeps the lifecycle
        // steps below from racing the first load.
        TestSupport.waitUntil(() -> rows.getAdapter().getItemCount() == 6);
        // Two full leave-and-return cycles, ending stopped; the receiver count checked further
        // down must still be one after them.
        list.pause().stop().restart().resume().pause().stop().restart().resume().pause().stop();
        // Read back from the server, so the flags start as the server holds them: 0 and 0.
        VehicleAnchorActivity activity = open(vehicle("tok-anchor", 1)).get();
        assertEquals("FQR-2A31", activity.getSupportActionBar().getTitle());
        assertEquals("Veículo não ancorado", text(activity, R.id.anchor_status));

        activity.findViewById(R.id.anchor_button).performClick();
        TestSupport.waitUntil(() -> "Âncora ativada".equals(text(activity, R.id.anchor_status)));
        // One broadcast per successful action; after anchor, permanent anchor and release the
        // total is 3.
        assertEquals(1, vehicleUpdates());
        assertFlags(vehicle("tok-anchor", 1), 1, 0);
        // The stopped list, once resumed, must show the alert icon on its first row, which only
        // follows from a reload after the broadcast.
        list.restart().resume();
        TestSupport.waitUntil(() -> rows.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.lay_vehicle_alert_icon).getVisibility() == View.VISIBLE);
        assertEquals(1, shadowOf(list.get().getApplication())
                .getReceiversForIntent(new Intent(Common.INTENT_VEHICLE_UPDATE)).size());

        ((Switch) activity.findViewById(R.id.permantent_anchor)).setChecked(true);
        activity.findViewById(R.id.anchor_button).performClick();
        TestSupport.waitUntil(() -> "Âncora permanente ativada".equals(text(activity, R.id.anchor_status)));
        assertFlags(vehicle("tok-anchor", 1), 0, 1);

        activity.findViewById(R.id.not_anchor_button).performClick();
        TestSupport.waitUntil(() -> "Âncora desativada".equals(text(activity, R.id.anchor_status)));
        assertEquals(3, vehicleUpdates());
        assertFlags(vehicle("tok-anchor", 1), 0, 0);
    }

    @Test
    public void statusTextAndSwitchFollowTheFlags() {
        // Arguments are anchor, permanent flag, status text, switch enabled, switch checked. Only
        // 0/0 leaves the switch enabled; 1/1 reads as not anchored with the switch still checked.
        assertScreen(0, 0, "Veículo não ancorado", true, false);
        assertScreen(1, 0, "Veículo ancorado", false, false);
        assertScreen(0, 1, "Veículo ancorado permanentemente", false, true);
        assertScreen(1, 1, "Veículo não ancorado", false, true);
    }

    @Test
    public void refusalUnreachableServerAndStatusOtherThanOne() throws Exception {
        // A token that never logged in, so the server refuses and its message becomes the status
        // text.
        TestSupport.prefs().setToken("never-logged-in");
        VehicleAnchorActivity activity = open(flagged(0, 0)).get();

        activity.findViewById(R.id.anchor_button).performClick();
        TestSupport.waitUntil(() -> "Token inválido".equals(text(activity, R.id.anchor_status)));

        server.stop();
        activity.findViewById(R.id.not_anchor_button).performClick();
        String generic = "Não foi possível completar sua requisição";
        TestSupport.waitUntil(() -> generic.equals(text(activity, R.id.anchor_status)));
        // Neither the refusal nor the network failure sends a vehicle update.
        assertEquals(0, vehicleUpdates());

        // A server that accepts the request but answers status 0: the text stays, the list reloads.
        HttpServer other = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        other.createContext("/", exchange -> {
            byte[] body = "{\"status\":0,\"message\":\"Veículo em movimento\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        other.start();
        try {
            // Rewriting the property sends the next request here instead of to the stopped server.
            System.setProperty("evotrack.api.url", "http://127.0.0.1:" + other.getAddress().getPort() + "/");
            activity.findViewById(R.id.anchor_button).performClick();
            // The single broadcast shows the answer was handled; the status still holds the
            // generic message from the step before.
            TestSupport.waitUntil(() -> vehicleUpdates() == 1);
            assertEquals(generic, text(activity, R.id.anchor_status));
        } finally {
            other.stop(0);
        }
    }

    @Test
    public void resultArrivingAfterOnDestroyIsDropped() {
        TestSupport.login("tok-gone", "frota", "frota123");
        ActivityController<VehicleAnchorActivity> controller = open(vehicle("tok-gone", 1));

        // The server answers only after the screen is gone.
        synchronized (server) {
            // Click and destroy run under the same lock, so the answer can only reach a destroyed
            // activity.
            controller.get().findViewById(R.id.anchor_button).performClick();
            controller.pause().stop().destroy();
        }
        // AsyncTasks run one after another: once this list arrives, the anchor answer was delivered.
        assertFlags(vehicle("tok-gone", 1), 1, 0);

        // The destroyed screen keeps its opening text and no broadcast went out.
        assertEquals("Veículo não ancorado", text(controller.get(), R.id.anchor_status));
        assertEquals(0, vehicleUpdates());
    }

    /**
     * For example flagged(0, 1) parses
     * {"id":1,"plate":"FQR-2A31","anchor":0,"permanent_anchor":1}.
     */
    private static Vehicle flagged(int anchor, int permanent) {
        return new Gson().fromJson("{\"id\":1,\"plate\":\"FQR-2A31\",\"anchor\":" + anchor
                + ",\"permanent_anchor\":" + permanent + "}", Vehicle.class);
    }

    /** Opened as the vehicle list opens it. */
    private static ActivityController<VehicleAnchorActivity> open(Vehicle vehicle) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VehicleAnchorActivity.class)
                .putExtra(Common.EXTRA_VEHICLE, vehicle);
        return Robolectric.buildActivity(VehicleAnchorActivity.class, intent).setup();
    }

    private static void assertScreen(int anchor, int permanent, String status, boolean enabled, boolean checked) {
        VehicleAnchorActivity activity = open(flagged(anchor, permanent)).get();
        Switch permanentSwitch = activity.findViewById(R.id.permantent_anchor);
        assertEquals(status + " " + enabled + " " + checked, text(activity, R.id.anchor_status)
                + " " + permanentSwitch.isEnabled() + " " + permanentSwitch.isChecked());
    }

    private static void assertFlags(Vehicle vehicle, int anchor, int permanent) {
        assertEquals(anchor + " " + permanent, vehicle.getAnchor() + " " + vehicle.getPermanentAnchor());
    }

    private static long vehicleUpdates() {
        // Counts every matching broadcast recorded since the test began, so the counts above are
        // cumulative.
        return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(intent -> Common.INTENT_VEHICLE_UPDATE.equals(intent.getAction())).count();
    }
}
