/*
 * Tests live tracking on RealTimeMap. The AsyncTask executor is replaced so that each polling task
 * runs on a new thread kept in pollers, and interrupting the newest thread ends its 10 s wait so
 * the next point is fetched at once. The main case draws three points, toggles polling off and on
 * with the position button, stops and restarts the activity and switches the map type; each
 * restart adds one poller, three in all. Without a vehicle only a toast is shown and no poller
 * starts.
 */
package br.com.quarovel.evotrack.maps;

import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import br.com.quarovel.evotrack.R;
import br.com.quarovel.evotrack.TestSupport;
import br.com.quarovel.evotrack.domain.Common;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RealTimeMapTest {

    private final StandInMap standIn = new StandInMap("frota", "frota123");
    /** Polling runs on threads of its own (it draws on the main thread); an interrupt ends a 10 s wait. */
    private final List<Thread> pollers = new ArrayList<>();

    @Before
    public void setUp() {
        // Each submitted task runs on a new thread recorded in start order, so a test can
        // interrupt the latest one or join one by index.
        ShadowPausedAsyncTask.overrideExecutor(task -> {
            pollers.add(new Thread(task));
            pollers.get(pollers.size() - 1).start();
        });
    }

    @After
    public void tearDown() throws InterruptedException {
        for (Thread thread : pollers) {
            // Each join is limited to 5 s, so a poller still waiting cannot hold the run
            // indefinitely.
            thread.join(5000);
        }
        standIn.close();
    }

    /**
     * True once that poller's thread has ended within 5 s; checked after polling is turned off or
     * the screen is stopped.
     */
    private boolean ended(int poller) throws InterruptedException {
        pollers.get(poller).join(5000);
        return !pollers.get(poller).isAlive();
    }

    private void nextPoint(int markers) {
        // Only the newest poller is interrupted, the one currently waiting, then the test waits
        // for the marker count to reach the given number.
        pollers.get(pollers.size() - 1).interrupt();
        TestSupport.waitUntil(() -> standIn.markers.size() == markers);
    }

    private static String state(RealTimeMap activity) {
        FloatingActionButton button = activity.findViewById(R.id.real_time_position_button);
        // Packs the running flag, the button tint in hex and the snackbar text into one string, so
        // one assertion covers the whole toggle state.
        return activity.running + " " + Integer.toHexString(button.getBackgroundTintList().getDefaultColor()) + " "
                + TestSupport.snackbarText(activity);
    }

    @Test
    public void pollsTheVehicleAndDrawsItsTrack() throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RealTimeMap.class)
                .putExtra(Common.EXTRA_VEHICLE, DetailedRouteMapTest.onix());
        ActivityController<RealTimeMap> controller = Robolectric.buildActivity(RealTimeMap.class, intent).setup();
        RealTimeMap activity = controller.get();
        activity.onMapReady(standIn.map);
        // The first point arrives without an interrupt; each nextPoint call then adds exactly one
        // marker.
        TestSupport.waitUntil(() -> standIn.markers.size() == 1);
        nextPoint(2);
        nextPoint(3);

        // The vehicle's first transmissions: twice at Av. Paulista 231, then at Brig. Luís Antônio 305.
        LatLng first = new LatLng(-23.5614, -46.6559);
        LatLng third = new LatLng(-23.5514, -46.63858);
        assertEquals("Onix Prata", activity.getSupportActionBar().getTitle());
        assertEquals(Arrays.asList("ic_place", "ic_navegation", "ic_car_map"), standIn.icons());
        assertEquals(45f, standIn.options.get(standIn.markers.get(2)).getRotation(), 0);
        // Each new point adds a two-point segment from the previous one; the first segment joins
        // the first point to itself because the first two transmissions share a position.
        assertEquals(Arrays.asList(Arrays.asList(first, first), Arrays.asList(first, third)), standIn.lines);
        // The first camera update is the wide zoom 3 view, then each new point gets a zoom 15
        // move.
        assertEquals(Arrays.asList("newLatLngZoom[lat/lng: (-17.227064,-50.006572), 3.0]",
                "newLatLngZoom[" + first + ", 15.0]", "newLatLngZoom[" + first + ", 15.0]",
                "newLatLngZoom[" + third + ", 15.0]"), standIn.camera);
        assertEquals("true ff43a047 Atualização em tempo real ativada", state(activity));

        View button = activity.findViewById(R.id.real_time_position_button);
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        TestSupport.waitUntil(() -> true);
        assertEquals("false ff757575 Atualização em tempo real desativada", state(activity));
        // Turning polling off ends poller 0.
        assertTrue(ended(0));
        button.performClick();
        // Turning it on again starts poller 1, which draws the fourth marker.
        TestSupport.waitUntil(() -> standIn.markers.size() == 4);
        assertEquals("true ff43a047 Atualização em tempo real ativada", state(activity));

        controller.pause().stop();
        // Stopping the activity ends poller 1, and start launches poller 2, hence three pollers in
        // all.
        assertTrue(ended(1));
        controller.start();
        TestSupport.waitUntil(() -> standIn.markers.size() == 5);
        assertEquals(3, pollers.size());

        activity.findViewById(R.id.real_time_map_type_button).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 1 of the map type dialog selects the satellite type.
        dialog.getListView().performItemClick(null, 1, 1);
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, standIn.map.getMapType());
        // The full lifecycle is run to destroy before tearDown joins the pollers.
        controller.pause().stop().destroy();
    }

    @Test
    public void withoutAVehicleShowsTheToast() {
        // Opened without the vehicle extra.
        Robolectric.buildActivity(RealTimeMap.class).setup().get().onMapReady(standIn.map);

        assertEquals("Veículo não encontrado", ShadowToast.getTextOfLatestToast());
        assertTrue(pollers.isEmpty());
    }
}
