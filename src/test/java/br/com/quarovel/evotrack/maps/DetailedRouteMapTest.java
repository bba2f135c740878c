/*
 * Checks the route map for one vehicle over a day and supplies onix() and texts() to the other map
 * tests. open() builds the intent with the day's first and last second, hands StandInMap's map
 * over through onMapReady, and the test waits for two recorded camera updates before reading
 * icons, the line and the info window. A day without transmissions is expected to show a message
 * and finish without markers.
 */
package br.com.quarovel.evotrack.maps;

import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import br.com.quarovel.evotrack.R;
import br.com.quarovel.evotrack.TestSupport;
import br.com.quarovel.evotrack.domain.Common;
import br.com.quarovel.evotrack.vehicles.Vehicle;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DetailedRouteMapTest {

    private final StandInMap standIn = new StandInMap("frota", "frota123");

    @After
    public void tearDown() {
        standIn.close();
    }

    /**
     * The one vehicle every map test opens; the other test classes reach it through package
     * access.
     */
    static Vehicle onix() {
        Vehicle vehicle = new Vehicle();
        vehicle.setId(1);
        vehicle.setDsc("Onix Prata");
        vehicle.setPlate("FQR-2A31");
        vehicle.setType(1);
        return vehicle;
    }

    /**
     * Reads each id's TextView in the order given, so the expected list must follow the same
     * order; an id that is missing or not a TextView fails the test with an exception.
     */
    static List<String> texts(View window, int... ids) {
        List<String> texts = new ArrayList<>();
        for (int id : ids) {
            texts.add(((TextView) window.findViewById(id)).getText().toString());
        }
        return texts;
    }

    /** As the period screen opens it: the vehicle and the day's first and last second. */
    private DetailedRouteMap open(String day) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailedRouteMap.class)
                .putExtra(Common.EXTRA_VEHICLE, onix())
                .putExtra(Common.EXTRA_BEFORE_DATE, day + " 00:00:00")
                .putExtra(Common.EXTRA_AFTER_DATE, day + " 23:59:59");
        DetailedRouteMap activity = Robolectric.buildActivity(DetailedRouteMap.class, intent).setup().get();
        activity.onMapReady(standIn.map);
        return activity;
    }

    @Test
    public void drawsTheDaysRouteAndATransmissionsInfoWindow() {
        DetailedRouteMap activity = open("2026-12-14");
        TestSupport.waitUntil(() -> standIn.camera.size() == 2);

        assertEquals("Onix Prata", activity.getSupportActionBar().getTitle());
        // The subtitle is the day reformatted as dd/MM/yyyy.
        assertEquals("14/12/2026", activity.getSupportActionBar().getSubtitle());
        // 11 of the day's 13 transmissions have the ignition on.
        List<String> icons = new ArrayList<>(Collections.nCopies(11, "ic_navegation"));
        icons.set(0, "ic_place");
        icons.set(10, "ic_car_map");
        assertEquals(icons, standIn.icons());
        assertEquals(11, standIn.lines.get(0).size());
        // The line's last point, index 10, is also the bounds' southwest corner asserted next.
        assertEquals(new LatLng(-23.566, -46.66387), standIn.lines.get(0).get(10));
        assertEquals("newLatLngBounds[LatLngBounds{southwest=lat/lng: (-23.566,-46.66387), "
                + "northeast=lat/lng: (-23.511,-46.5686)}, 30]", standIn.camera.get(1));

        // Marker 0 is the first ignition-on transmission; returning false keeps the default info
        // window behavior.
        assertFalse(activity.onMarkerClick(standIn.markers.get(0)));
        assertEquals(Arrays.asList("Onix Prata", "Ligado", "FQR-2A31", "43 Km/h", "Carlos Souza", "Nordeste",
                "14/12/26 06:40", "Av. Paulista, 231"), texts(
                standIn.infoWindow.getInfoContents(standIn.markers.get(0)), R.id.vehicle_dsc, R.id.vehicle_ignition,
                R.id.vehicle_plate, R.id.vehicle_speed, R.id.vehicle_drive, R.id.vehicle_direction, R.id.vehicle_date,
                R.id.vehicle_location));
    }

    @Test
    public void noTransmissionsShowsTheMessageAndCloses() {
        // The server has no transmissions for this day.
        DetailedRouteMap activity = open("2026-12-20");
        TestSupport.waitUntil(activity::isFinishing);

        assertEquals("Veículo sem transmissões nesse período",
                TestSupport.snackbarText(activity));
        assertTrue(standIn.markers.isEmpty());
    }
}
