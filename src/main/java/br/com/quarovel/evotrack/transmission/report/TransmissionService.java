/*
 * Fetches a vehicle's transmissions for a date range through Retrofit on an AsyncTask.
 * doInBackground builds the query map from five string arguments, runs the call synchronously and
 * returns the parsed body, the error object from ServiceGenerator.getError, or null. onPostExecute
 * then dispatches on that object's type to the listener on the UI thread.
 */
package br.com.quarovel.evotrack.transmission.report;

import android.os.AsyncTask;

import br.com.quarovel.evotrack.domain.Common;
import br.com.quarovel.evotrack.network.ApiResponse;
import br.com.quarovel.evotrack.network.ApiService;
import br.com.quarovel.evotrack.network.ServiceGenerator;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Response;

public class TransmissionService extends AsyncTask<String, Void, Object> {

    private Call<TransmissionResponse> call;
    private OnTransmissionService onTransmissionService;

    TransmissionService(OnTransmissionService onTransmissionService) {
        this.onTransmissionService = onTransmissionService;
    }

    @Override
    protected Object doInBackground(String... strings) {
        HashMap<String, String> params = new HashMap<>();
        // Arguments are read by position, so execute must get five strings in this order; fewer
        // throws ArrayIndexOutOfBoundsException on the background thread.
        params.put(Common.USER_TOKEN, strings[0]);
        params.put(Common.VEHICLE_ID, strings[1]);
        params.put(Common.INITIAL_DATE, strings[2]);
        params.put(Common.FINAL_DATE, strings[3]);
        params.put(Common.IGNITION_ONLY, strings[4]);
        ApiService client = ServiceGenerator.createService(ApiService.class);
        call = client.getTransmission(params);
        try {
            // execute blocks, which is acceptable because doInBackground runs off the main thread.
            Response<TransmissionResponse> response = call.execute();
            if (response != null) {
                if (response.isSuccessful())
                    return response.body();
                else
                    return ServiceGenerator.getError(response);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Object o) {
        if (o instanceof ApiResponse) {
            onTransmissionService.onFailure(((ApiResponse) o).getMsg());
        } else if (o instanceof TransmissionResponse) {
            onTransmissionService.onSuccess(((TransmissionResponse) o));
        } else {
            // A successful response with a null body, a thrown exception and any other type all
            // end here with the generic message.
            onTransmissionService.onFailure("Não foi possível buscar as transmições");
        }
    }

    public interface OnTransmissionService {
        void onSuccess(TransmissionResponse response);

        void onFailure(String msg);
    }
}
