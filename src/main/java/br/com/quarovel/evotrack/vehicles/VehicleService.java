/*
 * Background task that posts the token to the vehicle endpoint, plus a customer when a second
 * argument is given, and reports back through OnVehicleService. doInBackground returns a
 * VehicleResponse, an ApiResponse error or null, and onPostExecute chooses the callback by that
 * type.
 */
package br.com.quarovel.evotrack.vehicles;

import android.os.AsyncTask;

import br.com.quarovel.evotrack.domain.Common;
import br.com.quarovel.evotrack.network.ApiResponse;
import br.com.quarovel.evotrack.network.ApiService;
import br.com.quarovel.evotrack.network.ServiceGenerator;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Vehicle list request.
 * It needs the parameter token and has an optional client.
 */
public class VehicleService extends AsyncTask<String, Void, Object> {

    private OnVehicleService onVehicleService;
    private Call<VehicleResponse> call;

    public VehicleService(OnVehicleService onVehicleService){
        this.onVehicleService = onVehicleService;
    }

    @Override
    protected Object doInBackground(String... params) {

        HashMap<String,String> body = new HashMap<>();
        body.put(Common.USER_TOKEN, params[0]);

        // Only exactly two arguments add the customer; any further arguments are ignored.
        if(params.length == 2) {
            body.put(Common.PARAM_CUSTOMER, params[1]);
        }

        call = ServiceGenerator
                .createService(ApiService.class)
                .vehicle(body);

        try {

            // This is a blocking call, allowed here because doInBackground runs off the main
            // thread.
            Response<VehicleResponse> response = call.execute();
            if(response != null) {
                if (response.isSuccessful()) {
                    return response.body();
                } else {
                    // A non-2xx reply is turned into an error object by ServiceGenerator.getError.
                    return ServiceGenerator.getError(response);
                }
            }else{
                return null;
            }

        }catch (Exception e){
            e.printStackTrace();
            return null;
        }

    }

    @Override
    protected void onPostExecute(Object o) {

        if(o instanceof ApiResponse) {
            onVehicleService.onFailure(((ApiResponse) o).getMsg());
        }else if(o instanceof VehicleResponse){
            onVehicleService.onSuccess((VehicleResponse) o);
        }else{
            // Reached for null, which covers a thrown call and an empty success body, and for any
            // other type.
            onVehicleService.onFailure("Não foi possível buscar seus veículos");
        }
    }

    public interface OnVehicleService{
        void onSuccess(VehicleResponse vehicleResponse);
        void onFailure(String msgError);
    }
}
