/*
 * Sends the anchor command to the API in the background and hands the result back on the main
 * thread. doInBackground builds the form parameters from four strings in a fixed order and runs
 * the call synchronously. It returns the parsed body on success, an ApiResponse error on an HTTP
 * error, or null on an exception. onPostExecute picks the callback by the type of that result.
 */
package br.com.quarovel.evotrack.anchor;

import android.os.AsyncTask;

import br.com.quarovel.evotrack.domain.Common;
import br.com.quarovel.evotrack.network.ApiResponse;
import br.com.quarovel.evotrack.network.ApiService;
import br.com.quarovel.evotrack.network.ServiceGenerator;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

class VehicleAnchorService extends AsyncTask<String, Void, Object>{

    private OnVehicleAnchorService onAnchorService;

    VehicleAnchorService(OnVehicleAnchorService onAnchorService) {
        this.onAnchorService = onAnchorService;
    }

    @Override
    protected Object doInBackground(String... strings) {


        final HashMap<String, String> params = new HashMap<>();

        // Positions are fixed: token, vehicle id, action and permanent flag, matching the order in
        // which VehicleAnchorIntractorImpl passes them.
        params.put(Common.USER_TOKEN, strings[0]);
        params.put(Common.VEHICLE_ID, strings[1]);
        params.put(Common.ANCHOR_CMD, strings[2]);
        params.put(Common.ANCHOR_PERMANENT, strings[3]);
        final ApiService service = ServiceGenerator.createService(ApiService.class);
        final Call<VehicleAnchorResponse> call = service.anchor(params);
        Response<VehicleAnchorResponse> response = null;

        try {
            // execute blocks, which works here because doInBackground runs off the main thread.
            response = call.execute();
            if (response != null){
                if (response.isSuccessful()){
                    return response.body();
                }else{
                    // Errors are returned as a value instead of thrown so onPostExecute can tell
                    // them apart from a success by type.
                    return ServiceGenerator.getError(response);
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;

    }

    @Override
    protected void onPostExecute(Object o) {
        if (o instanceof VehicleAnchorResponse){
            onAnchorService.onSuccess((VehicleAnchorResponse) o);

        }else if (o instanceof ApiResponse){

            final String msg = ((ApiResponse) o).getMsg();
            onAnchorService.onFailure(msg);

        }else{
            // Any other result, such as null after an exception or a successful response with an
            // empty body, gets a fixed Portuguese message saying the request could not be
            // completed.
            onAnchorService.onFailure("N\u00e3o foi poss\u00edvel completar sua requisi\u00e7\u00e3o");
        }
    }

    public interface OnVehicleAnchorService{

        void onSuccess(VehicleAnchorResponse response);
        void onFailure(String msg);
    }
}
