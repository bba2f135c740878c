/*
 * Turns a list of vehicle transmissions into map drawing on an AsyncTask. The background step
 * fills the caller's marker and coordinate lists, posts marker and polyline runnables to the UI
 * thread, and computes the bounds of every included point. onPostExecute then hands those bounds
 * to the OnDrawMarkersTask listener, or reports an exception when there was nothing to draw. The
 * map is cleared when the task is constructed, so a caller builds a new task for each redraw and
 * runs it with the transmission list as its first argument.
 */
package br.com.quarovel.evotrack.transmission;

import android.app.Activity;
import android.os.AsyncTask;

import br.com.quarovel.evotrack.MyMarker;
import br.com.quarovel.evotrack.R;
import br.com.quarovel.evotrack.utils.AddMarker;
import br.com.quarovel.evotrack.utils.AddPolyline;
import br.com.quarovel.evotrack.utils.ResourceUtil;
import br.com.quarovel.evotrack.vehicles.Vehicle;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

public class DrawMarkersTask extends AsyncTask<Object, MyMarker, Boolean> {

    private OnDrawMarkersTask onDrawMarkersTask;
    /**
     * Both lists belong to the caller and are only appended to; entries from an earlier run stay
     * unless the caller clears them.
     */
    private List<LatLng> mLatLngList;
    private LatLngBounds bounds;
    private ArrayList<MyMarker> myMarkerList;
    private GoogleMap mMap;
    private Vehicle vehicle;
    private Activity activity;
    /**
     * When icon is set, markers and polyline points follow the same sampling; when clear, no
     * markers are built and the polyline uses every point. markers only decides whether built
     * markers are put on the map.
     */
    private boolean icon;
    boolean markers;

    public DrawMarkersTask(Activity activity, GoogleMap mMap, OnDrawMarkersTask onDrawMarkersTask,
                           boolean icon, boolean markers, Vehicle vehicle, ArrayList<MyMarker> myMarkerList, List<LatLng> mLatLngList) {
        this.activity = activity;
        this.mMap = mMap;
        this.mMap.clear();
        this.vehicle = vehicle;
        this.icon = icon;
        this.markers = markers;
        this.onDrawMarkersTask = onDrawMarkersTask;
        this.mLatLngList = mLatLngList;
        this.myMarkerList = myMarkerList;
    }

    @Override
    protected Boolean doInBackground(Object... objects) {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        // objects[0] must be the transmission list. A null or empty list returns false, which
        // onPostExecute reports as "no transmissions".
        List<Transmission> transmissions = (List<Transmission>) objects[0];
        if (transmissions == null || transmissions.isEmpty()) {
            return false;
        } else {

            if (icon) {
                // Large lists are sampled every 10th transmission, and the last one is always kept
                for (int i = 0; i < transmissions.size(); ) {
                    Transmission transmission = transmissions.get(i);
                    myMarkerList.add(new MyMarker(activity, transmission));
                    mLatLngList.add(new LatLng(transmission.getLatitude(), transmission.getLongitude()));
                    builder.include(new LatLng(transmission.getLatitude(), transmission.getLongitude()));
                    // With 1000 transmissions, indices 0, 10, …, 990 and 999 are used, giving 101
                    // markers. With 600 or fewer, every point is used.
                    if (transmissions.size() > 600) {
                        // The last index is reached by clamping to size - 1, and once there i + 1
                        // ends the loop. For 605 points, the index after 600 is 604 rather than
                        // 610.
                        i = (i == transmissions.size() - 1) ? i + 1 : Math.min(i + 10, transmissions.size() - 1);
                    } else {
                        i++;
                    }
                }
                // With three or more markers the first gets the place pin and the last the
                // vehicle-type icon, both unflattened; with one or two markers all keep the
                // default MyMarker look.
                if (myMarkerList != null && myMarkerList.size() > 2) {
                    myMarkerList.get(0).setIcon(ResourceUtil.getBitmapDescriptor(activity, R.drawable.ic_place));
                    myMarkerList.get(0).flat(false);

                    myMarkerList.get(myMarkerList.size() - 1).setIcon(vehicle.getTypeForMap(activity));
                    myMarkerList.get(myMarkerList.size() - 1).flat(false);
                }
                if (markers) {
                    for (MyMarker marker : myMarkerList) {
                        // GoogleMap must be changed on the UI thread, so each marker is wrapped in
                        // a runnable and posted instead of added from here.
                        AddMarker addMarker = new AddMarker(mMap, marker);
                        activity.runOnUiThread(addMarker);
                    }
                }
            } else {
                for (Transmission transmission : transmissions) {
                    mLatLngList.add(new LatLng(transmission.getLatitude(), transmission.getLongitude()));
                    builder.include(new LatLng(transmission.getLatitude(), transmission.getLongitude()));
                }
            }
            AddPolyline addPolylineTask = new AddPolyline(activity, mMap, mLatLngList);
            activity.runOnUiThread(addPolylineTask);
            // build() needs at least one included point, which the empty-list check above
            // guarantees.
            bounds = builder.build();
        }
        return true;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        if (result && mLatLngList != null && myMarkerList != null && bounds != null) {
            onDrawMarkersTask.onDrawMarkersTaskSuccess(bounds);
        } else {
            onDrawMarkersTask.OnDrawMarkersException(new OnDrawMarkersException("Sem transmissões nesse período"));
        }
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    /**
     * Exactly one of these callbacks runs per completed task, on the UI thread; a cancelled task
     * calls neither.
     */
    public interface OnDrawMarkersTask {
        void onDrawMarkersTaskSuccess(LatLngBounds bounds);
        void OnDrawMarkersException(Exception e);
    }

    private class OnDrawMarkersException extends Exception {
        private OnDrawMarkersException(String message) {
            super(message);
        }
    }
}
