/*
 * Fetches the vehicle list from the API off the UI thread, puts a rotated marker for each vehicle
 * on the map, and reports the rectangle that encloses all their positions. doInBackground builds
 * the query, runs the call synchronously, queues one marker per vehicle on the UI thread and feeds
 * each position into a bounds builder. A failure is stored in the onException field rather than
 * thrown. onPostExecute reads that field, so success and failure both reach the listener on the UI
 * thread.
 */
package br.com.quarovel.evotrack.maps;

import android.app.Activity;
import android.os.AsyncTask;

import br.com.quarovel.evotrack.domain.Common;
import br.com.quarovel.evotrack.network.ApiResponse;
import br.com.quarovel.evotrack.network.ApiService;
import br.com.quarovel.evotrack.network.ServiceGenerator;
import br.com.quarovel.evotrack.vehicles.Vehicle;
import br.com.quarovel.evotrack.vehicles.VehicleResponse;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Response;

/**
 * The result is the bounds of all vehicles, or null when the fetch fails; the listener is the only
 * way callers learn either outcome.
 */
public class LastPositionVehicles extends AsyncTask<String, Void, LatLngBounds> {
    private GoogleMap mMap;
    private OnLastPositionVehicles onLastPositionVehicles;
    private LatLngBounds bounds;
    private Activity mActivity;
    /**
     * Set by doInBackground on any failure and read by onPostExecute; its message is what the
     * listener's onFailure receives.
     */
    private OnException onException;
    private Call<VehicleResponse> call;

    LastPositionVehicles(Activity activity, GoogleMap map, OnLastPositionVehicles onLastPositionVehicles){
        this.mActivity = activity;
        this.mMap = map;
        this.onLastPositionVehicles = onLastPositionVehicles;
    }

    @Override
    protected LatLngBounds doInBackground(String... stringArray) {

        LatLngBounds.Builder builder = new LatLngBounds.Builder();

        HashMap<String, String> queryMap = new HashMap<>();
        // stringArray[0] is always the token; a customer parameter is added only when exactly two
        // strings are passed, so a third string drops it.
        queryMap.put(Common.USER_TOKEN, stringArray[0]);
        if (stringArray.length == 2)
            queryMap.put(Common.PARAM_CUSTOMER, stringArray[1]);

        call = ServiceGenerator.createService(ApiService.class).vehicle(queryMap);
        try {
            // execute() blocks this worker thread; any network or parsing exception lands in the
            // catch below with the generic message.
            Response<VehicleResponse> response = call.execute();
            if (response != null) {
                if (response.isSuccessful()) {
                    VehicleResponse vehicleResponse = response.body();
                    if (vehicleResponse != null && vehicleResponse.getBody() != null) {
                        // Each vehicle is drawn and included in the bounds in the same pass, so
                        // the bounds cover exactly the vehicles that got markers.
                        for (Vehicle vehicle : vehicleResponse.getBody().getVehicles()) {
                            toMap(vehicle);
                            builder.include(new LatLng(vehicle.getLatitude(), vehicle.getLongitude()));
                        }
                    }
                }else{
                    // A non-2xx reply carries its own error message, which is passed on instead of
                    // the generic one.
                    ApiResponse error = ServiceGenerator.getError(response);
                    onException = new OnException(error.getMsg());
                    return null;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
            onException = new OnException("Não foi possível buscar seus veículos");
            return null;
        }
        try {
            // LatLngBounds.Builder.build throws when nothing was included, so an empty vehicle
            // list or missing body ends in the generic failure below rather than a success.
            return (bounds = builder.build());
        }catch (Exception e){
            e.printStackTrace();
        }
        onException = new OnException("Não foi possível buscar seus veículos");
        return null;
    }

    @Override
    protected void onPostExecute(LatLngBounds latLngBounds) {
        // Success needs both a bounds and no stored error; the two checks keep onSuccess and
        // onFailure mutually exclusive.
        if (latLngBounds != null && onException == null) {
            onLastPositionVehicles.onSuccess(latLngBounds);
        }

        if (latLngBounds == null && onException != null) {
            onLastPositionVehicles.onFailure(onException);
        }
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    private void toMap(Vehicle vehicle) {
        // GoogleMap may only be touched on the main thread, so each marker is posted to the UI
        // thread while the worker goes on to the next vehicle.
        this.mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The direction value is scaled by 45 degrees per step, e.g. direction 2 gives
                    // a 90-degree rotation.
                    float rotation = 45 * vehicle.getDirection();
                    Marker marker = mMap.addMarker(new MarkerOptions()
                            .anchor(0.5F, 0.5F)
                            .icon(vehicle.getTypeForMap(mActivity))
                            .position(new LatLng(vehicle.getLatitude(), vehicle.getLongitude()))
                            .rotation(rotation));

                    // The vehicle is kept as the marker's tag so a marker tap can recover it.
                    marker.setTag(vehicle);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Exists only to carry a user-facing message to onFailure.
     */
    private class OnException extends Exception {

        private OnException(String message) {
            super(message);
        }
    }

    /**
     * Implemented by the caller; exactly one of these methods is called per run that finishes
     * without cancellation, if at all.
     */
    public interface OnLastPositionVehicles {
        void onSuccess(LatLngBounds bounds);
        void onFailure(Exception exception);
    }
}
