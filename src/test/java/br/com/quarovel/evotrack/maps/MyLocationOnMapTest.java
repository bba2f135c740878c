/*
 * Tests the my-position button on RealTimeMap opened without a vehicle. press() sets the
 * fine-location permission and the GPS and network providers through Robolectric shadows, then
 * clicks the button. The first case walks a denied permission with providers off, the settings
 * dialog, a granted permission result and a second press. The second case follows a denied result
 * to the dialog shown on resume, whose OK finishes the screen. Location layer calls are checked
 * with verify on standIn.map and standIn.ui.
 */
package br.com.quarovel.evotrack.maps;

import static org.junit.Assert.*;
import static org.mockito.Mockito.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.location.LocationManager;
import android.provider.Settings;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import br.com.quarovel.evotrack.R;
import br.com.quarovel.evotrack.TestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The my-position button, here on the live map (opened without a vehicle, so it polls nothing). */
@RunWith(RobolectricTestRunner.class)
public class MyLocationOnMapTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Built without a user, unlike the other map tests.
     */
    private final StandInMap standIn = new StandInMap();
    /**
     * Set by each test before press(), which reads the button from it.
     */
    private RealTimeMap activity;

    @After
    public void tearDown() {
        standIn.close();
    }

    private ImageView press(boolean permission, boolean gps, boolean network) {
        if (permission) {
            shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        } else {
            shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, gps);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, network);
        ImageView button = activity.findViewById(R.id.real_time_my_position_button);
        button.performClick();
        // waitUntil with a condition already true, used after the click before the assertions read
        // its effects.
        TestSupport.waitUntil(() -> true);
        return button;
    }

    @Test
    public void asksForThePermissionOffersTheSettingsThenTurnsOnTheLocationLayer() {
        activity = Robolectric.buildActivity(RealTimeMap.class).setup().get();
        activity.onMapReady(standIn.map);
        // Permission denied and both providers off: a permission request is made, the layer stays
        // off, the button keeps no color filter and the enable-location dialog appears.
        ImageView button = press(false, false, false);
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        verify(standIn.map, never()).setMyLocationEnabled(anyBoolean());
        assertNull(button.getColorFilter());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.enable_my_location),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // Earlier intents are cleared so the next one read is the settings intent started by the
        // dialog.
        shadowOf(activity).clearNextStartedActivities();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.waitUntil(() -> true);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());

        // Granting the permission turns the layer on at once.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // A granted result enables the layer straight away, without another press.
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED});
        verify(standIn.map).setMyLocationEnabled(true);

        // With permission and only the network provider on, a press enables the layer a second
        // time and turns the location button off again, two calls each in total, and tints the
        // button.
        press(true, false, true);
        verify(standIn.map, times(2)).setMyLocationEnabled(true);
        verify(standIn.ui, times(2)).setMyLocationButtonEnabled(false);
        assertEquals(new PorterDuffColorFilter(Color.parseColor("#2196f3"), PorterDuff.Mode.SRC_ATOP),
                button.getColorFilter());
        // Still only the dialog from the first press, so providers being partly on raises no new
        // one.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        // The last known location fails without Google Play services: the camera stays.
        assertEquals(1, standIn.camera.size());
    }

    @Test
    public void aRefusedPermissionShowsItsDialogOnResumeAndItsOkFinishesTheScreen() {
        ActivityController<RealTimeMap> controller = Robolectric.buildActivity(RealTimeMap.class).setup();
        activity = controller.get();
        activity.onMapReady(standIn.map);
        // Providers on this time, so the permission is the only thing refused.
        press(false, true, true);
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_DENIED});
        // Pausing and resuming makes the screen show the denial dialog.
        controller.pause().resume();
        TestSupport.waitUntil(() -> true);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.location_permission_denied),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.waitUntil(() -> true);
        assertTrue(activity.isFinishing());
    }
}
