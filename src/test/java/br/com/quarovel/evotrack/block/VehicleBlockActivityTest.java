/*
 * Robolectric tests of VehicleBlockActivity against a FleetServer. The screen reads the vehicle's
 * block status on open and after each command, showing block_status, block_helper and a lock
 * image, and reports command results in a snackbar; the refresh item and pushes through
 * AppFirebaseMessagingService make it read again. The public vehicle and text helpers are shared
 * with the anchor and messaging tests: vehicle loads the vehicle list through the app's own
 * interactor and picks one id, text reads a TextView's text.
 */
package br.com.quarovel.evotrack.block;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import br.com.quarovel.evotrack.R;
import br.com.quarovel.evotrack.TestSupport;
import br.com.quarovel.evotrack.block.models.VehicleBlockCmdResponse;
import br.com.quarovel.evotrack.domain.Common;
import br.com.quarovel.evotrack.firebase.AppFirebaseMessagingService;
import br.com.quarovel.evotrack.stubs.FleetServer;
import br.com.quarovel.evotrack.vehicles.Vehicle;
import br.com.quarovel.evotrack.vehicles.VehicleInteractorImpl;
import br.com.quarovel.evotrack.vehicles.VehiclesContract;

import com.google.firebase.messaging.RemoteMessage;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class VehicleBlockActivityTest {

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
    public void showsStatusSendsCommandsAndReloads() {
        TestSupport.login("tok-block", "frota", "frota123");
        // Vehicle 2 on this login starts blocked with its last block command applied.
        ActivityController<VehicleBlockActivity> controller = open(vehicle("tok-block", 2));
        VehicleBlockActivity activity = controller.get();

        assertEquals("GHT-4B72", activity.getSupportActionBar().getTitle());
        waitForStatus(activity, "Bloqueado", "Comando de bloqueio aplicado", R.drawable.ic_lock_close);

        // The status read after a command finds it pending; the refresh item reads it again.
        activity.findViewById(R.id.unlock_button).performClick();
        TestSupport.waitUntil(() -> "Comando de desbloqueio enviado".equals(TestSupport.snackbarText(activity)));
        // Right after the unlock command the screen still shows blocked, with the unlock pending.
        waitForStatus(activity, "Bloqueado", "Comando de desbloqueio pendente", R.drawable.ic_lock_close);
        Toolbar toolbar = activity.findViewById(R.id.toolbar_vehicle_block);
        toolbar.getMenu().performIdentifierAction(R.id.action_refresh, 0);
        // On the refresh the server reports the unlock applied, so texts and image switch to open.
        waitForStatus(activity, "Desbloqueado", "Comando de desbloqueio aplicado", R.drawable.ic_lock_open);
        // The reloaded vehicle list still offers the lock item (its menu's hasLock) for this vehicle.
        assertTrue(vehicle("tok-block", 2).hasBlock());

        activity.findViewById(R.id.lock_button).performClick();
        TestSupport.waitUntil(() -> "Comando de bloqueio enviado".equals(TestSupport.snackbarText(activity)));
        waitForStatus(activity, "Desbloqueado", "Comando de bloqueio pendente", R.drawable.ic_lock_open);

        // The server pushes "bloqueio": the push reloads the screen.
        Robolectric.setupService(AppFirebaseMessagingService.class).onMessageReceived(
                new RemoteMessage.Builder("x").addData("action", "bloqueio")
                        .addData("title", "Bloqueio").addData("body", "GHT-4B72 bloqueado").build());
        waitForStatus(activity, "Bloqueado", "Comando de bloqueio aplicado", R.drawable.ic_lock_close);

        // Left for another screen when another device unlocks it: back on it, the push's reload
        // shows, and leaving and coming back a few times keeps one receiver.
        controller.pause().stop();
        // "0" asks to unlock vehicle 2 while the screen is stopped; the push that follows carries
        // no title or body.
        command("tok-block", "2", "0");
        Robolectric.setupService(AppFirebaseMessagingService.class).onMessageReceived(
                new RemoteMessage.Builder("x").addData("action", "bloqueio").build());
        controller.restart().resume().pause().stop().restart().resume().pause().stop().restart().resume();
        // The update that came while stopped shows after resuming: still blocked, unlock pending.
        waitForStatus(activity, "Bloqueado", "Comando de desbloqueio pendente", R.drawable.ic_lock_close);
        // Three stop and restart cycles must leave exactly one registered receiver.
        assertEquals(1, shadowOf(activity.getApplication())
                .getReceiversForIntent(new Intent(Common.INTENT_BLOCK_STATUS_UPDATE)).size());
    }

    @Test
    public void refusalShowsServerMessageAndNoServerTheGenericOne() {
        TestSupport.prefs().setToken("never-logged-in");
        // Only id and plate are set; the status read on open is refused because the token never
        // logged in.
        Vehicle vehicle = new Vehicle();
        vehicle.setId(2);
        vehicle.setPlate("GHT-4B72");
        VehicleBlockActivity activity = open(vehicle).get();

        TestSupport.waitUntil(() -> "Token inválido".equals(TestSupport.snackbarText(activity)));
        // A refused read leaves the status text empty.
        assertEquals("", text(activity, R.id.block_status));

        // With the server stopped, the click's request fails and the generic message shows.
        server.stop();
        activity.findViewById(R.id.lock_button).performClick();
        TestSupport.waitUntil(() -> "Não foi possível completar sua requisição".equals(TestSupport.snackbarText(activity)));
    }

    @Test
    public void resultArrivingAfterOnDestroyIsDropped() {
        TestSupport.login("tok-gone", "frota", "frota123");
        ActivityController<VehicleBlockActivity> controller = open(vehicle("tok-gone", 1));
        VehicleBlockActivity activity = controller.get();
        // Vehicle 1 starts unlocked.
        waitForStatus(activity, "Desbloqueado", "Comando de desbloqueio aplicado", R.drawable.ic_lock_open);
        // A block command sent from elsewhere through the app's interactor before the click.
        command("tok-gone", "1", "1");

        // The server answers only after the screen is gone.
        synchronized (server) {
            // Click and destroy share the lock, so the command's answer can only arrive at a
            // destroyed activity.
            activity.findViewById(R.id.lock_button).performClick();
            controller.pause().stop().destroy();
        }
        // AsyncTasks run one after another: once this list arrives, the command's answer and the
        // status read it would start have been delivered.
        vehicle("tok-gone", 1);

        // Status unchanged and no snackbar view, so the late answer neither updated the screen nor
        // showed a message.
        assertEquals("Desbloqueado", text(activity, R.id.block_status));
        assertNull(activity.findViewById(R.id.snackbar_text));
    }

    /** The vehicle as the vehicle list gets it from the server. */
    public static Vehicle vehicle(String token, int id) {
        // Every vehicle with the id is collected; with duplicates the first one listed is
        // returned.
        List<Vehicle> found = new ArrayList<>();
        new VehicleInteractorImpl().RequestVehicles(token, null, new VehiclesContract.VehiclesIntractor.OnFinishedListener() {
            @Override
            public void onSuccess(List<Vehicle> vehicles) {
                for (Vehicle vehicle : vehicles) {
                    if (vehicle.getId() == id) {
                        found.add(vehicle);
                    }
                }
            }

            @Override
            public void onFailure(String msg) {
                // Thrown on the main looper inside waitUntil, so a failed load fails the test.
                throw new AssertionError(msg);
            }
        });
        TestSupport.waitUntil(() -> !found.isEmpty());
        return found.get(0);
    }

    /** A command sent from elsewhere, through the app's own interactor. */
    private static void command(String token, String vehicle, String block) {
        // The list only signals that an answer arrived; its message is not checked.
        List<String> answers = new ArrayList<>();
        new VehicleBlockIntractorImpl().RequestCmd(token, vehicle, block, new VehicleBlockContract.VehicleBlockIntractor.OnCmdFinishedListener() {
            @Override
            public void onCmdRequestSuccess(VehicleBlockCmdResponse response) {
                answers.add(response.getMsg());
            }

            @Override
            public void onCmdRequestFailure(String message) {
                throw new AssertionError(message);
            }
        });
        TestSupport.waitUntil(() -> !answers.isEmpty());
    }

    /** Opened as the vehicle list opens it. */
    private static ActivityController<VehicleBlockActivity> open(Vehicle vehicle) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VehicleBlockActivity.class)
                .putExtra(Common.EXTRA_VEHICLE, vehicle)
                .putExtra(Common.EXTRA_SELECTION, 5);
        return Robolectric.buildActivity(VehicleBlockActivity.class, intent).setup();
    }

    private static void waitForStatus(Activity activity, String status, String helper, int image) {
        // Both texts must match at once; the lock image is then checked once, not waited for, by
        // the resource it was created from.
        TestSupport.waitUntil(() -> status.equals(text(activity, R.id.block_status))
                && helper.equals(text(activity, R.id.block_helper)));
        ImageView lock = activity.findViewById(R.id.block_image);
        assertEquals(image, shadowOf(lock.getDrawable()).getCreatedFromResId());
    }

    public static String text(Activity activity, int id) {
        // A ClassCastException if the id names a view that is not a TextView, a
        // NullPointerException if no view has it.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
