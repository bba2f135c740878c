/*
 * Runs DrawMarkersTask on generated routes against a StandInMap, waits for its callback and checks
 * which points become markers, their icons, rotation and flatness, the polyline and the reported
 * bounds. A null route must reach the exception callback instead.
 */
package br.com.quarovel.evotrack.transmission;

import static org.junit.Assert.*;
import static org.mockito.Mockito.*;

import android.app.Activity;

import br.com.quarovel.evotrack.TestSupport;
import br.com.quarovel.evotrack.maps.StandInMap;
import br.com.quarovel.evotrack.vehicles.Vehicle;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.ArgumentCaptor;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DrawMarkersTaskTest {

    /**
     * JUnit makes a new instance per test, so each test gets its own StandInMap, closed in
     * tearDown to release its static mocks.
     */
    private final StandInMap standIn = new StandInMap();

    @After
    public void tearDown() {
        standIn.close();
    }

    /** Draws a truck's route of count points going south, 0.001 degree apart, turning 45 degrees each. */
    private LatLngBounds draw(int count) {
        List<Transmission> route = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            // For i = 10: latitude -23 - 10/1000 = -23.01 and direction 10 % 8 = 2; directions
            // cycle 0 to 7.
            route.add(new Gson().fromJson("{latitude:" + (-23 - i / 1000.0) + ",longitude:-46.5,direction:" + i % 8
                    + "}", Transmission.class));
        }
        Vehicle truck = new Vehicle();
        // Type 2 is expected to end the route with the ic_truck_map icon.
        truck.setType(2);
        DrawMarkersTask.OnDrawMarkersTask callback = mock(DrawMarkersTask.OnDrawMarkersTask.class);
        new DrawMarkersTask(Robolectric.setupActivity(Activity.class), standIn.map, callback, true, true, truck,
                new ArrayList<>(), new ArrayList<>()).execute(route);
        // Waits for any callback invocation, then verify demands exactly one success call.
        TestSupport.waitUntil(() -> !mockingDetails(callback).getInvocations().isEmpty());
        ArgumentCaptor<LatLngBounds> bounds = ArgumentCaptor.forClass(LatLngBounds.class);
        verify(callback).onDrawMarkersTaskSuccess(bounds.capture());
        return bounds.getValue();
    }

    @Test
    public void everyTenthPointAboveSixHundredAndStartEndIconsAboveTwo() {
        LatLngBounds bounds = draw(605);
        // Indices 0, 10, ..., 600 and the last, 604: 62 markers and route points.
        List<String> icons = new ArrayList<>(Collections.nCopies(62, "ic_navegation"));
        icons.set(0, "ic_place");
        icons.set(61, "ic_truck_map");
        assertEquals(icons, standIn.icons());
        assertEquals(new LatLng(-23.01, -46.5), standIn.markers.get(1).getPosition());
        // Marker 1 is point 10, direction 2, so a rotation of 2 × 45 = 90.
        assertEquals(90f, standIn.options.get(standIn.markers.get(1)).getRotation(), 0);
        assertTrue(standIn.options.get(standIn.markers.get(1)).isFlat());
        assertFalse(standIn.options.get(standIn.markers.get(61)).isFlat());
        assertEquals(62, standIn.lines.get(0).size());
        assertEquals(new LatLng(-23.604, -46.5), standIn.markers.get(61).getPosition());
        // Longitude never changes, so both corners share -46.5; latitudes run from -23 down to -23
        // - 604/1000 = -23.604.
        assertEquals(new LatLngBounds(new LatLng(-23.604, -46.5), new LatLng(-23, -46.5)), bounds);

        // Drawn on the same map: the lists only hold the new route because the task clears the map
        // first, and with only two points neither gets the start or end icon.
        draw(2);
        assertEquals(Arrays.asList("ic_navegation", "ic_navegation"), standIn.icons());
        assertTrue(standIn.options.get(standIn.markers.get(0)).isFlat());
        assertEquals(Arrays.asList(new LatLng(-23, -46.5), new LatLng(-23.001, -46.5)), standIn.lines.get(0));
    }

    @Test
    public void aMissingListReportsNoTransmissions() {
        DrawMarkersTask.OnDrawMarkersTask callback = mock(DrawMarkersTask.OnDrawMarkersTask.class);
        new DrawMarkersTask(Robolectric.setupActivity(Activity.class), standIn.map, callback, true, true, new Vehicle(),
                new ArrayList<>(), new ArrayList<>()).execute((Object) null);
        TestSupport.waitUntil(() -> !mockingDetails(callback).getInvocations().isEmpty());
        verify(callback).OnDrawMarkersException(any(Exception.class));
    }
}
