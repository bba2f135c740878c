/*
 * Checks the ignition word the stop info window shows for each stop state: 0 and 1 read
 * "Desligado", 2 reads "Em movimento".
 */
package br.com.quarovel.evotrack.stops_route;

import static org.junit.Assert.*;

import android.widget.TextView;

import br.com.quarovel.evotrack.R;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VehicleStopInfoWindowAdapterTest {

    private static String ignition(int state) {
        // Gson accepts the unquoted field names; only state and time are set, the rest keep
        // defaults.
        VehicleStop stop = new Gson().fromJson("{state:" + state + ",time:0}", VehicleStop.class);
        // The marker argument is null, so the contents must be built from the stop alone.
        return ((TextView) new VehicleStopInfoWindowAdapter(RuntimeEnvironment.getApplication(), stop, "", "")
                .getInfoContents(null).findViewById(R.id.vehicle_ignition)).getText().toString();
    }

    @Test
    public void ignitionWordFollowsTheState() {
        assertEquals("Desligado", ignition(0));
        assertEquals("Desligado", ignition(1));
        assertEquals("Em movimento", ignition(2));
    }
}
