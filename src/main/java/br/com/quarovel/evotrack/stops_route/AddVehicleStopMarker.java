/*
 * Adds one stop's prepared marker to the map and links the two both ways: the marker is tagged
 * with its VehicleStop, and the VehicleStopMarker keeps the Marker. It is posted to the UI thread
 * because GoogleMap calls must run there.
 */
package br.com.quarovel.evotrack.stops_route;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public class AddVehicleStopMarker implements Runnable {

    private GoogleMap mMap;
    private VehicleStopMarker vehicleStopMarker;

    AddVehicleStopMarker(GoogleMap mMap, VehicleStopMarker vehicleStopMarker) {
        this.mMap = mMap;
        this.vehicleStopMarker = vehicleStopMarker;
    }

    @Override
    public void run() {
        MarkerOptions options = vehicleStopMarker.getMarkerOptions();
        if(options != null){
            Marker marker = mMap.addMarker(options);
            marker.setTag(vehicleStopMarker.getVehicleStop());
            vehicleStopMarker.setMarker(marker);
        }
    }
}
