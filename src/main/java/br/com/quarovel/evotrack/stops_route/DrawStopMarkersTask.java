/*
 * Draws a vehicle's stops and route endpoints on a GoogleMap from a background AsyncTask, handing
 * every map change to the UI thread through Activity.runOnUiThread. doInBackground only queues
 * work: first a translucent circle for each stop, then a marker per stop through VehicleStopMarker
 * and AddVehicleStopMarker, then start and end markers taken from the first and last transmission.
 * onPostExecute passes the first and last transmission positions to the OnDrawStopMarkersTask
 * callback, or passes an exception when doInBackground failed or there are too few transmissions.
 */
package br.com.quarovel.evotrack.stops_route;

import android.app.Activity;
import android.graphics.Color;
import android.os.AsyncTask;

import br.com.quarovel.evotrack.R;
import br.com.quarovel.evotrack.transmission.Transmission;
import br.com.quarovel.evotrack.utils.ResourceUtil;
import br.com.quarovel.evotrack.vehicles.Vehicle;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.IOException;
import java.util.List;

public class DrawStopMarkersTask extends AsyncTask<Void, Void, Boolean> {

    private GoogleMap mMap;

    private Activity activity;

    private Vehicle vehicle;
    private List<VehicleStop> stops;
    private List<Transmission> transmissions;

    private OnDrawStopMarkersTask onDrawStopMarkersTask;

    public interface OnDrawStopMarkersTask {
        void onSuccess(LatLng initial, LatLng finalLatLng);
        void OnException(Exception exception);
    }

    public DrawStopMarkersTask(Activity activity,
                               GoogleMap googleMap, Vehicle vehicle, List<VehicleStop> stops,
                               List<Transmission> transmissions,
                               OnDrawStopMarkersTask onDrawStopMarkersTask) {
        mMap = googleMap;
        this.activity = activity;
        this.vehicle = vehicle;
        this.stops = stops;
        this.transmissions = transmissions;
        this.onDrawStopMarkersTask = onDrawStopMarkersTask;
    }

    /**
     * Queues a 30 metre circle at the stop. The color string is parsed on the UI thread when the
     * runnable runs, so a parse failure is not caught by the caller's try.
     */
    private void drawCircle(VehicleStop stop, String color) throws IOException {
        final LatLng latLng = new LatLng(stop.getLatitude(), stop.getLongitude());
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mMap.addCircle(
                        new CircleOptions()
                                .center(latLng)
                                .radius(30)
                                .strokeWidth(0f)
                                .fillColor(Color.parseColor(color))
                );
            }
        });
    }


    @Override
    protected Boolean doInBackground(Void... params) {
        try {

            for (final VehicleStop stop : stops) {
                try {
                    // State 0 gets the first fill color and any other state the second. Both are
                    // #AARRGGBB strings, so the leading 50 is the alpha that keeps the circles
                    // translucent.
                    if(stop.getState() == 0) {
                        drawCircle(stop,"#50EA4335");
                    }else{
                        drawCircle(stop,"#5034A853");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // A second pass over the same list, so every circle is queued before any stop marker.
            for (VehicleStop stop : stops) {
                AddVehicleStopMarker addVehicleStopMarker = new AddVehicleStopMarker(mMap, new VehicleStopMarker(activity, stop));
                activity.runOnUiThread(addVehicleStopMarker);
            }

            // Endpoint markers need at least three transmissions. With three, index 0 gives the
            // initial position and index 2 the final one, where the vehicle icon is placed.
            if (transmissions.size() > 2) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mMap.addMarker(new MarkerOptions()
                                .anchor(0.5f, 0.5f)
                                .icon(ResourceUtil.getBitmapDescriptor(activity, R.drawable.ic_place))
                                .position(new LatLng(transmissions.get(0).getLatitude(), transmissions.get(0).getLongitude()))
                                .title(activity.getString(R.string.map_initial_position))
                        );

                        mMap.addMarker(new MarkerOptions()
                                .anchor(0.5f, 0.5f)
                                .icon(vehicle.getTypeForMap(activity))
                                .position(new LatLng(transmissions.get(transmissions.size() - 1).getLatitude(), transmissions.get(transmissions.size() - 1).getLongitude()))
                                .title(activity.getString(R.string.map_final_position))
                        );
                    }
                });
            }

        } catch (Exception e) {
            // Reached when stops or transmissions is null, which makes onPostExecute report the
            // failure.
            e.printStackTrace();
            return false;
        }
        return true;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        // Same three-transmission rule as the endpoint markers, so fewer transmissions reach
        // OnException even though the stop circles and markers were still queued.
        if (result && transmissions != null && transmissions.size() > 2) {

            onDrawStopMarkersTask.onSuccess(new LatLng(transmissions.get(0).getLatitude(), transmissions.get(0).getLongitude()),
                    new LatLng(transmissions.get(transmissions.size() - 1).getLatitude(), transmissions.get(transmissions.size() - 1).getLongitude()));

        } else {

            onDrawStopMarkersTask.OnException(new Exception("Não foi possível buscar as trasmissões desse veiculo"));
        }
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    private class OnDrawStopMarkersTaskException extends Exception {

        private OnDrawStopMarkersTaskException(String message) {
            super(message);
        }
    }
}
