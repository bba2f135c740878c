/*
 * Pairs a Transmission with the map marker options built from it, and later with the Marker placed
 * from those options. The constructor sets position, a centered flat navigation icon and a
 * rotation from the transmission's direction. setIcon and flat change only the options, which a
 * map uses when a marker is added from them.
 */
package br.com.quarovel.evotrack;

import android.content.Context;

import br.com.quarovel.evotrack.transmission.Transmission;
import br.com.quarovel.evotrack.utils.ResourceUtil;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public class MyMarker {

    private Transmission mTransmission;

    private MarkerOptions mMarkerOptions;

    private Marker mMarker;

    public MyMarker(Context context, Transmission transmission) {
        mTransmission = transmission;

        LatLng markerLatLng = new LatLng(transmission.getLatitude(), transmission.getLongitude());
        mMarkerOptions = new MarkerOptions();
        // An anchor of 0.5, 0.5 centers the icon on the point, and flat keeps it lying on the map
        // surface as the map rotates or tilts.
        mMarkerOptions.position(markerLatLng).anchor(0.5f, 0.5f).flat(true);
        mMarkerOptions.icon(BitmapDescriptorFactory.fromBitmap(ResourceUtil.getBitmap(context, R.drawable.ic_navegation)));
        // Each direction step is 45 degrees; for example, direction 3 gives 135 degrees, and a
        // null direction gives 0.
        mMarkerOptions.rotation(transmission.getDirection() != null ? (transmission.getDirection() * 45f) : 0f);
    }

    public Transmission getTransmission() {
        return mTransmission;
    }

    /**
     * Replaces only the stored transmission; the options keep the position and rotation set in the
     * constructor.
     */
    public void setTransmission(Transmission transmission) {
        this.mTransmission = transmission;
    }

    public MarkerOptions getMarkerOptions() {
        return mMarkerOptions;
    }

    public Marker getMarker() {
        return mMarker;
    }

    /**
     * Kept so callers can reach the marker once it has been placed on a map; it is null until set.
     */
    public void setMarker(Marker marker) {
        mMarker = marker;
    }

    public void setIcon(BitmapDescriptor icon) {
        mMarkerOptions.icon(icon);
    }

    public void flat(boolean flat) {
        mMarkerOptions.flat(flat);
    }

}
