/*
 * Handles the "my location" feature for a map owned by another activity. It asks for the
 * fine-location permission, turns on the map's my-location layer once granted, and offers the
 * location settings when neither the GPS nor the network provider is on. It then centres the
 * camera on the last known device location. Although it extends AppCompatActivity, the owner
 * creates it with new, fills mMap, context, activity and iconView before any call, and forwards
 * its permission results and onResumeFragments. A refused permission only sets a flag, which the
 * next onResumeFragments turns into a dialog once.
 */
package br.com.quarovel.evotrack.maps;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import br.com.quarovel.evotrack.R;
import br.com.quarovel.evotrack.utils.PermissionUtils;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnSuccessListener;

public class MyLocationOnMap extends AppCompatActivity
        implements ActivityCompat.OnRequestPermissionsResultCallback {

    /**
     * Lets onRequestPermissionsResult pick out its own request among others forwarded by the
     * owner.
     */
    private static final int LOCATION_PERMISSION_REQUEST_CODE = 1;
    FusedLocationProviderClient mFusedLocationProviderClient;
    /**
     * Set when the user refuses and cleared once the error dialog is shown.
     */
    private boolean mPermissionDenied = false;
    GoogleMap mMap;
    AppCompatActivity activity;
    Context context;
    ImageView iconView;

    /**
     * When the permission is missing, the request goes through the owning activity and its answer
     * comes back through onRequestPermissionsResult, which calls this method again. The layer is
     * switched on only when a map has been set.
     */
    public void enableMyLocation() {
        if (ContextCompat.checkSelfPermission(context,Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            PermissionUtils.requestPermission(activity, LOCATION_PERMISSION_REQUEST_CODE,
                    Manifest.permission.ACCESS_FINE_LOCATION, true);
        } else if (mMap != null) {
            mMap.setMyLocationEnabled(true);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // The owner forwards every permission result, so answers to other requests are ignored
        // here.
        if (requestCode != LOCATION_PERMISSION_REQUEST_CODE) {
            return;
        }
        if (PermissionUtils.isPermissionGranted(permissions, grantResults,
                Manifest.permission.ACCESS_FINE_LOCATION)) {
            enableMyLocation();
        } else {
            // No dialog is shown from inside the callback; the flag waits for the next
            // onResumeFragments.
            mPermissionDenied = true;
        }
    }

    /** Called from the owner's onResumeFragments: this helper has no host of its own. */
    @Override
    protected void onResumeFragments() {
        if (mPermissionDenied) {
            // Permission was not granted, display error dialog.
            showMissingPermissionError();
            // Cleared so a single refusal produces a single dialog.
            mPermissionDenied = false;
        }
    }

    private void showMissingPermissionError() {
        // The dialog is shown on the owner's fragment manager, since this helper is never attached
        // as a real activity.
        PermissionUtils.PermissionDeniedDialog
                .newInstance(true).show(activity.getSupportFragmentManager(), "dialog");
    }

    /**
     * A provider check that throws is treated as switched off. With both providers off, the user
     * is offered the location settings screen; otherwise the owner's button icon is tinted blue.
     * In every case the built-in my-location button is hidden and the camera is moved.
     */
    public void isEnabled() {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean gps_enabled = false;
        boolean network_enabled = false;

        try {
            gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        if (!gps_enabled && !network_enabled) {
            // The dialog is built on the owner's context; only the positive button opens the
            // system location settings.
            new AlertDialog.Builder(context)
                    .setMessage(R.string.enable_my_location)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                        }
                    })
                    .setNegativeButton("Não, obrigado.", null)
                    .show();
        } else {
            iconView.setColorFilter(Color.parseColor("#2196f3"));
        }
        // The map's own my-location button is turned off; the owner's icon view triggers this
        // feature instead.
        mMap.getUiSettings().setMyLocationButtonEnabled(false);
        getDeviceLocation();
    }

    private void getDeviceLocation() {
        // The last known location is read once; there are no continuous updates.
        mFusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(context);
        // The listener is bound to the activity, so it is dropped if that activity stops before
        // the task finishes.
        mFusedLocationProviderClient.getLastLocation().addOnSuccessListener(activity, new OnSuccessListener<Location>() {
            @Override
            public void onSuccess(Location location) {
                // getLastLocation yields null when no fix is cached, and the camera then stays
                // where it is.
                if (location != null) {

                    LatLng start = mMap.getCameraPosition().target;
                    LatLng end = new LatLng(location.getLatitude(), location.getLongitude());
                    // The camera zooms to 15 on the device position.
                    CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(end,15);
                    mMap.animateCamera(cameraUpdate);
                }
            }
        });
    }

}
