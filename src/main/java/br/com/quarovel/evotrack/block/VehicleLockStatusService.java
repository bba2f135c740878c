/*
 * Fetches one vehicle's lock status from the API on a background thread and hands the outcome to a
 * callback on the main thread. doInBackground sends the token and vehicle id as a form map through
 * a synchronous Retrofit call. It returns the parsed body, an error object from
 * ServiceGenerator.getError, or null when the call throws. onPostExecute picks the success or
 * failure callback by checking that result's runtime type.
 */
package br.com.quarovel.evotrack.block;

import android.os.AsyncTask;
import android.util.Log;

import br.com.quarovel.evotrack.block.models.VehicleLockStatusResponse;
import br.com.quarovel.evotrack.domain.Common;
import br.com.quarovel.evotrack.network.ApiResponse;
import br.com.quarovel.evotrack.network.ApiService;
import br.com.quarovel.evotrack.network.ServiceGenerator;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Response;

class VehicleLockStatusService extends AsyncTask<String, Void, Object> {

    private OnVehicleLockStatusService statusService;

    public interface OnVehicleLockStatusService {
        void onSuccess(VehicleLockStatusResponse response);

        void onFailure(String msg);
    }

    VehicleLockStatusService(OnVehicleLockStatusService statusService) {
        this.statusService = statusService;
    }

    @Override
    protected Object doInBackground(String... params) {

        HashMap<String, String> fields = new HashMap<>();
        // Only two params are read, in the order token, then vehicle id.
        fields.put(Common.USER_TOKEN, params[0]);
        fields.put(Common.VEHICLE_ID, params[1]);

        Call<VehicleLockStatusResponse> call = ServiceGenerator.createService(ApiService.class).lockStatus(fields);

        try {
            // This blocking call is allowed because doInBackground runs on a worker thread.
            Response<VehicleLockStatusResponse> response = call.execute();

            if (response != null) {

                if (response.isSuccessful()) {
                    // Logs the body's string form under the app's tag before returning it.
                    Log.d(Common.TAG, "doInBackground: " + response.body());
                    // An empty body returns null here, which leads to the fallback failure below.
                    return response.body();
                } else {
                    return ServiceGenerator.getError(response);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached only when the call threw.
        return null;
    }

    @Override
    protected void onPostExecute(Object result) {

        if (result instanceof VehicleLockStatusResponse) {

            statusService.onSuccess((VehicleLockStatusResponse) result);

        } else if (result instanceof ApiResponse) {

            // An error converted to ApiResponse passes the server's message to the failure
            // callback.
            statusService.onFailure(((ApiResponse) result).getMsg());

        } else {

            // Null, or any unexpected type, gets the fixed fallback message.
            statusService.onFailure("Não foi possível completar sua requisição");
        }
    }
}
