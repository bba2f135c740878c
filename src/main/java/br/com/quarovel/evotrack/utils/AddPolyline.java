/*
 * Draws a purple geodesic line through a list of coordinates on a GoogleMap when run; the map, the
 * points and a Context for the colour lookup are all captured at construction.
 */
package br.com.quarovel.evotrack.utils;

import android.content.Context;

import androidx.core.content.ContextCompat;

import br.com.quarovel.evotrack.R;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.List;

public class AddPolyline implements Runnable {

    private GoogleMap mMap;
    private List<LatLng> mLatLngList;
    private Context mContext;

    public AddPolyline(Context mContext, GoogleMap googleMap, List<LatLng> mLatLngList) {
        this.mMap = googleMap;
        this.mLatLngList = mLatLngList;
        this.mContext = mContext;
    }

    @Override
    public void run() {
        PolylineOptions polylineOptions = new PolylineOptions();
        // Width is in screen pixels, and geodesic makes each segment follow the great-circle path.
        polylineOptions
                .width(6)
                .geodesic(true)
                .color(ContextCompat.getColor(mContext, R.color.purple));

        // The line is created empty and then given the points; the Polyline reference is not kept,
        // so this class cannot alter or remove it later.
        Polyline polyline = mMap.addPolyline(polylineOptions);
        polyline.setPoints(mLatLngList);
    }
}
