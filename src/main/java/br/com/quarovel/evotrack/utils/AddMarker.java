/*
 * Draws one MyMarker on a GoogleMap when run, tagging the created Marker with its transmission and
 * handing the Marker back to the MyMarker for later use.
 */
package br.com.quarovel.evotrack.utils;

import br.com.quarovel.evotrack.MyMarker;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public class AddMarker implements Runnable {
    private GoogleMap mMap;
    private MyMarker myMarker;

    public AddMarker(GoogleMap googleMap, MyMarker myMarker) {
        this.mMap = googleMap;
        this.myMarker = myMarker;
    }

    @Override
    public void run() {
        MarkerOptions markerOptions = myMarker.getMarkerOptions();
        // With no options nothing is drawn, and myMarker keeps whatever marker it already held.
        if (markerOptions != null) {
            Marker marker = mMap.addMarker(markerOptions);
            marker.setTag(myMarker.getTransmission());
            myMarker.setMarker(marker);
        }
    }
}
