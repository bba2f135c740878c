/*
 * Checks the map of all of a customer's vehicles, logged in as central. open() stores the customer
 * id in preferences, sets up the activity and hands StandInMap's map to onMapReady directly. The
 * test then reads the icons, marker rotations, recorded camera updates and info window contents
 * from standIn. An unknown customer is expected to show the server's message and close.
 */
package br.com.quarovel.evotrack.maps;

import static org.junit.Assert.*;

import br.com.quarovel.evotrack.R;
import br.com.quarovel.evotrack.TestSupport;

import java.util.Arrays;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AllVehiclesMapTest {

    /**
     * One StandInMap per test instance, closed in tearDown.
     */
    private final StandInMap standIn = new StandInMap("central", "central123");

    @After
    public void tearDown() {
        standIn.close();
    }

    /** The customer as the customer screen stores it, then the screen as the drawer opens it. */
    private AllVehiclesMap open(String customer) {
        TestSupport.prefs().setCustomerId(customer);
        AllVehiclesMap activity = Robolectric.setupActivity(AllVehiclesMap.class);
        activity.onMapReady(standIn.map);
        return activity;
    }

    @Test
    public void drawsTheCustomersVehiclesAndAVehiclesInfoWindow() {
        AllVehiclesMap activity = open("102");
        // Two recorded camera updates means the fitted bounds have been applied after the first
        // update.
        TestSupport.waitUntil(() -> standIn.camera.size() == 2);

        // Customer 102: the bus (direction 5), the car (3) and the truck (0).
        assertEquals(Arrays.asList("ic_bus_map", "ic_car_map", "ic_truck_map"), standIn.icons());
        // Rotation is 45 degrees per direction step: 5 gives 225, 3 gives 135 and 0 gives 0.
        assertEquals(Arrays.asList(225f, 135f, 0f), standIn.markers.stream()
                .map(marker -> standIn.options.get(marker).getRotation()).collect(Collectors.toList()));
        assertEquals("newLatLngBounds[LatLngBounds{southwest=lat/lng: (-23.66184,-46.71528), "
                + "northeast=lat/lng: (-23.48111,-46.54238)}, 30]", standIn.camera.get(1));

        // Returning false leaves the map's default click handling, including its info window, in
        // place.
        assertFalse(activity.onMarkerClick(standIn.markers.get(2)));
        assertEquals(Arrays.asList("Scania R450", "Desligado", "CTP-7F29", "0 Km/h", "Motorista não identificado",
                "Norte", "15/12/26 17:00", "Rod. Pres. Dutra, 1383"), DetailedRouteMapTest.texts(
                standIn.infoWindow.getInfoContents(standIn.markers.get(2)), R.id.vehicle_dsc, R.id.vehicle_ignition,
                R.id.vehicle_plate, R.id.vehicle_speed, R.id.vehicle_drive, R.id.vehicle_direction, R.id.vehicle_date,
                R.id.vehicle_location));
    }

    @Test
    public void aFailureShowsTheMessageAndCloses() {
        // Customer 999 is unknown to the server, so no marker is drawn and the screen finishes.
        AllVehiclesMap activity = open("999");
        TestSupport.waitUntil(activity::isFinishing);

        assertEquals("Cliente não encontrado", TestSupport.snackbarText(activity));
        assertTrue(standIn.markers.isEmpty());
    }
}
