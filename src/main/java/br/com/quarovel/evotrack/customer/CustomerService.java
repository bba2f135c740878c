/*
 * This AsyncTask runs the Retrofit customer call synchronously on a background thread. It sends
 * the token in a map under Common.USER_TOKEN. The background step returns one of three things: the
 * success body, the error object from ServiceGenerator.getError, or null if the call threw.
 * onPostExecute picks the callback on the main thread by the type of that result.
 */
package br.com.quarovel.evotrack.customer;

import android.os.AsyncTask;

import br.com.quarovel.evotrack.domain.Common;
import br.com.quarovel.evotrack.network.ApiResponse;
import br.com.quarovel.evotrack.network.ApiService;
import br.com.quarovel.evotrack.network.ServiceGenerator;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Response;

public class CustomerService extends AsyncTask<String, Void, Object> {
    private OnCustomerService onCustomerService;
    private Call<CustomerResponse> call;

    CustomerService(OnCustomerService onCustomerService) {
        this.onCustomerService = onCustomerService;
    }

    @Override
    protected Object doInBackground(String... strings) {
        ApiService service = ServiceGenerator.createService(ApiService.class);
        HashMap<String, String> map = new HashMap<>();
        // Only the first argument is read, so execute must get the token as at least one
        // parameter.
        map.put(Common.USER_TOKEN, strings[0]);

        call = service.customer(map);
        try {
            Response<?> response = call.execute();
            if (response != null) {
                if (response.isSuccessful()) {
                    // The call is typed as CustomerResponse, so a successful body reaches the
                    // CustomerResponse branch in onPostExecute.
                    return response.body();
                } else {
                    // A non-2xx reply becomes whatever getError builds. If that is an ApiResponse,
                    // its message is reported.
                    return ServiceGenerator.getError(response);
                }
            }
        } catch (Exception e) {
            // Any exception, such as a network or parsing error, falls through to return null.
            // That leads to the generic failure message.
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Object o) {
        // ApiResponse is checked first. A null result, or any other type, takes the final branch.
        if (o instanceof ApiResponse) {
            onCustomerService.onFailure(((ApiResponse) o).getMsg());
        } else if (o instanceof CustomerResponse) {
            onCustomerService.onSuccess((CustomerResponse) o);
        } else {
            onCustomerService.onFailure("No foi possvel fazer seu login");
        }
    }

    public interface OnCustomerService {
        void onSuccess(CustomerResponse customerResponse);

        void onFailure(String message);
    }
}
