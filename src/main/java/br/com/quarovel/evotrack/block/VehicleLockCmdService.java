/*
 * Sends one lock command to the API on a background thread and reports the outcome on the main
 * thread. doInBackground packs the token, vehicle id and command into a form map and makes a
 * synchronous Retrofit call. It returns the parsed body, an error object built by
 * ServiceGenerator.getError, or null. onPostExecute then picks a callback by the runtime type of
 * that result.
 */
package br.com.quarovel.evotrack.block;

import android.os.AsyncTask;

import br.com.quarovel.evotrack.block.models.VehicleBlockCmdResponse;
import br.com.quarovel.evotrack.domain.Common;
import br.com.quarovel.evotrack.network.ApiResponse;
import br.com.quarovel.evotrack.network.ApiService;
import br.com.quarovel.evotrack.network.ServiceGenerator;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Response;

/**
 * The result type is Object, so one return value can carry either a success body or an error
 * object.
 */
class VehicleLockCmdService extends AsyncTask<String, Void, Object> {

    private OnVehicleLockCmdService cmdService;

    public interface OnVehicleLockCmdService {
        void onSuccess(VehicleBlockCmdResponse response);

        void onFailure(String msg);
    }

    VehicleLockCmdService(OnVehicleLockCmdService cmdService) {
        this.cmdService = cmdService;
    }

    @Override
    protected Object doInBackground(String... params) {

        HashMap<String, String> fields = new HashMap<>();
        // params must come in the order token, vehicle id, command, and at least three are needed.
        fields.put(Common.USER_TOKEN, params[0]);
        fields.put(Common.VEHICLE_ID, params[1]);
        fields.put(Common.BLOCK_CMD, params[2]);

        Call<VehicleBlockCmdResponse> call = ServiceGenerator.createService(ApiService.class).lockCmd(fields);

        try {
            // execute() blocks, which is allowed here because doInBackground runs off the main
            // thread.
            Response<VehicleBlockCmdResponse> response = call.execute();

            if (response != null) {

                if (response.isSuccessful()) {
                    // A successful reply with an empty body returns null, which ends up in the
                    // fallback failure branch.
                    return response.body();
                } else {
                    return ServiceGenerator.getError(response);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached when the call threw, for example on a network error.
        return null;
    }

    @Override
    protected void onPostExecute(Object result) {

        if (result instanceof VehicleBlockCmdResponse) {

            cmdService.onSuccess((VehicleBlockCmdResponse) result);

        } else if (result instanceof ApiResponse) {

            // A non-successful reply converted to ApiResponse passes the server's own message on.
            cmdService.onFailure(((ApiResponse) result).getMsg());

        } else {

            // Null, or any other type, produces the fixed fallback message.
            cmdService.onFailure("Não foi possível completar sua requisição");
        }
    }
}
