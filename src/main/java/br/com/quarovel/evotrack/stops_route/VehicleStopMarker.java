/*
 * Prepares the map marker for one VehicleStop. The constructor builds flat MarkerOptions centred
 * on the stop's coordinates with a tinted stop icon, and AddVehicleStopMarker later stores the
 * Marker created from them. The options object is kept, so later icon changes apply to markers
 * added afterwards.
 */
package br.com.quarovel.evotrack.stops_route;

import android.content.Context;

import androidx.core.content.ContextCompat;

import br.com.quarovel.evotrack.R;
import br.com.quarovel.evotrack.utils.ResourceUtil;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public class VehicleStopMarker {

    private VehicleStop mVehicleStop;
    private MarkerOptions mMarkerOptions;
    private Marker mMarker;

    VehicleStopMarker(Context context, VehicleStop vehicleStop) {
        mVehicleStop = vehicleStop;

        LatLng coordinate = new LatLng(mVehicleStop.getLatitude(), mVehicleStop.getLongitude());
        mMarkerOptions = new MarkerOptions();
        // Flat and anchored at the icon's centre, so the icon lies on the map with its middle on
        // the coordinate.
        mMarkerOptions.flat(true)
                .anchor(0.5f, 0.5f)
                .position(coordinate);

        // state 0 is drawn red, any other state green
        if (vehicleStop.getState() == 0) {
            mMarkerOptions.icon(ResourceUtil.getBitmapDescriptor(context, R.drawable.ic_vehicle_stop, ContextCompat.getColor(context, R.color.red)));
        } else {
            mMarkerOptions.icon(ResourceUtil.getBitmapDescriptor(context, R.drawable.ic_vehicle_stop, ContextCompat.getColor(context, R.color.green)));
        }
    }

    VehicleStop getVehicleStop() {
        return mVehicleStop;
    }

    public void setVehicleStop(VehicleStop mVehicleStop) {
        this.mVehicleStop = mVehicleStop;
    }

    MarkerOptions getMarkerOptions() {
        return mMarkerOptions;
    }

    /**
     * null until AddVehicleStopMarker has run on the UI thread and set it.
     */
    public Marker getMarker() {
        return mMarker;
    }

    public void setMarker(Marker marker) {
        mMarker = marker;
    }

    /**
     * Changes only the stored options, not a marker already on the map.
     */
    public void setIcon(BitmapDescriptor bitmapDescriptor) {
        mMarkerOptions.icon(bitmapDescriptor);
    }

    @Override
    public String toString() {
        return "VehicleStopMarker{" +
                "mVehicleStop=" + mVehicleStop.toString() +
                '}';
    }
}
