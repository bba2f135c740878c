/*
 * Checks the stops map for one vehicle over a period. The intent carries a 10-minute stop
 * interval, the vehicle from DetailedRouteMapTest and the period bounds, and the map is handed
 * over through onMapReady. While drawing, DrawableCompat.setTint is mocked statically but still
 * runs, so every tint is recorded in order. The assertions compare circle fills, tints, icons, the
 * route line and the fitted camera with the stops the server returns.
 */
package br.com.quarovel.evotrack.maps;

import static org.junit.Assert.*;
import static org.mockito.ArgumentMatchers.*;
import static org.mockito.Mockito.*;

import android.content.Intent;
import android.graphics.drawable.Drawable;

import androidx.core.graphics.drawable.DrawableCompat;

import br.com.quarovel.evotrack.R;
import br.com.quarovel.evotrack.TestSupport;
import br.com.quarovel.evotrack.domain.Common;

import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.MockedStatic;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DetailRouteStopsMapTest {

    private final StandInMap standIn = new StandInMap("frota", "frota123");

    @After
    public void tearDown() {
        standIn.close();
    }

    /** As the period screen opens it, with its default stop interval of 10 minutes. */
    private DetailRouteStopsMap open(String from, String to) {
        // The period start goes in EXTRA_BEFORE_DATE and its end in EXTRA_AFTER_DATE.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailRouteStopsMap.class)
                .putExtra(Common.EXTRA_INTERVAL, 10).putExtra(Common.EXTRA_VEHICLE, DetailedRouteMapTest.onix())
                .putExtra(Common.EXTRA_BEFORE_DATE, from).putExtra(Common.EXTRA_AFTER_DATE, to);
        DetailRouteStopsMap activity = Robolectric.buildActivity(DetailRouteStopsMap.class, intent).setup().get();
        activity.onMapReady(standIn.map);
        return activity;
    }

    @Test
    public void drawsStopsByStateTheRouteAndAStopsInfoWindow() {
        List<Integer> tints = new ArrayList<>();
        DetailRouteStopsMap activity;
        // The static mock is open only while the screen draws; try-with-resources closes it before
        // the assertions, so later code sees the real DrawableCompat.
        try (MockedStatic<DrawableCompat> drawables = mockStatic(DrawableCompat.class, CALLS_REAL_METHODS)) {
            drawables.when(() -> DrawableCompat.setTint(any(Drawable.class), anyInt()))
                    .thenAnswer(i -> tints.add(i.getArgument(1)) ? i.callRealMethod() : null);
            activity = open("2026-12-14 00:00:00", "2026-12-14 23:59:59");
            TestSupport.waitUntil(() -> standIn.camera.size() == 2);
        }

        // Stops of 10 minutes or more: 40 min (state 1), 70 min (state 1), 12 min (state 0).
        assertEquals(Arrays.asList(0x5034A853, 0x5034A853, 0x50EA4335),
                standIn.circles.stream().map(CircleOptions::getFillColor).collect(Collectors.toList()));
        assertEquals(new LatLng(-23.5504, -46.63685), standIn.circles.get(2).getCenter());
        // One tint per stop icon, in the same order as the circles.
        assertEquals(Arrays.asList(0xFF2E7D32, 0xFF2E7D32, 0xFFC62828), tints);
        assertEquals(Arrays.asList("ic_vehicle_stop", "ic_vehicle_stop", "ic_vehicle_stop", "ic_place", "ic_car_map"),
                standIn.icons());
        assertEquals(new LatLng(-23.566, -46.66387), standIn.markers.get(4).getPosition());
        // This line holds all 13 transmissions, while DetailedRouteMap's line for the same day
        // holds 11.
        assertEquals(13, standIn.lines.get(0).size());
        assertEquals("newLatLngBounds[LatLngBounds{southwest=lat/lng: (-23.566,-46.66387), "
                + "northeast=lat/lng: (-23.511,-46.5686)}, 30]", standIn.camera.get(1));

        // Marker 1 is the 70-minute stop: from 11:00:00 to 12:10:00 gives a total of 1:10:00.
        activity.onMarkerClick(standIn.markers.get(1));
        assertEquals(Arrays.asList("Onix Prata", "Desligado", "FQR-2A31", "0 Km/h", "14/12/2026 11:00:00",
                "14/12/2026 12:10:00", "Carlos Souza", "1:10:00"), DetailedRouteMapTest.texts(
                standIn.infoWindow.getInfoContents(standIn.markers.get(1)), R.id.vehicle_dsc, R.id.vehicle_ignition,
                R.id.vehicle_plate, R.id.vehicle_speed, R.id.stop_init_time, R.id.stop_end_time, R.id.vehicle_drive,
                R.id.total_time));
    }

    @Test
    public void twoTransmissionsShowTheMessageAndClose() {
        // A window with only two transmissions: one stop marker is still drawn before the screen
        // shows its message and finishes.
        DetailRouteStopsMap activity = open("2026-12-14 06:00:00", "2026-12-14 06:45:59");
        TestSupport.waitUntil(activity::isFinishing);

        assertEquals("Não foi possível buscar as trasmissões desse veiculo",
                TestSupport.snackbarText(activity));
        assertEquals(Arrays.asList("ic_vehicle_stop"), standIn.icons());
    }
}
