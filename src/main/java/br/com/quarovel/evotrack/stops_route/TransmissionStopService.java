/*
 * Performs the stop-route POST synchronously on an AsyncTask background thread and delivers one of
 * three outcomes on the UI thread: the parsed TransmissionStopResponse, the server's error
 * message, or a fixed failure text. The result type is Object because doInBackground returns
 * either response type or null.
 */
package br.com.quarovel.evotrack.stops_route;

import android.os.AsyncTask;

import br.com.quarovel.evotrack.domain.Common;
import br.com.quarovel.evotrack.network.ApiResponse;
import br.com.quarovel.evotrack.network.ApiService;
import br.com.quarovel.evotrack.network.ServiceGenerator;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Response;

public class TransmissionStopService extends AsyncTask<String, Void, Object> {

    public interface OnTransmissionStopService{
        void onSuccess(TransmissionStopResponse transmissionStopResponse);
        void onFailure(String message);
    }

    private Call<TransmissionStopResponse> call;
    private OnTransmissionStopService onTransmissionStopService;

    TransmissionStopService(OnTransmissionStopService onTransmissionStopService) {
        this.onTransmissionStopService = onTransmissionStopService;
    }

    @Override
    protected Object doInBackground(String... params) {
        HashMap<String, String> body = new HashMap<>();
        body.put(Common.USER_TOKEN,params[0]);
        body.put(Common.VEHICLE_ID,params[1]);
        body.put(Common.INITIAL_DATE,params[2]);
        body.put(Common.FINAL_DATE,params[3]);
        body.put(Common.INTERVAL,params[4]);

        call = ServiceGenerator.createService(ApiService.class).getTransmissionStop(body);
        try{
            Response<TransmissionStopResponse> response = call.execute();
            if(response != null){
                // A non-2xx reply is decoded into ApiResponse; a network or decoding exception
                // falls through to return null.
                return response.isSuccessful()?response.body():ServiceGenerator.getError(response);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Object result) {
        if(result instanceof ApiResponse){
            ApiResponse response = (ApiResponse)result;
            onTransmissionStopService.onFailure(response.getMsg());
        }else if(result instanceof TransmissionStopResponse){
            TransmissionStopResponse response = (TransmissionStopResponse)result;
            onTransmissionStopService.onSuccess(response);
        }else{
            onTransmissionStopService.onFailure("Não foi possível buscar as transmições");
        }
    }
}
