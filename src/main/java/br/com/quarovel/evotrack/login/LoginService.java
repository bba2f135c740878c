/*
 * Posts the login form to the API on a background thread and hands the outcome to an
 * OnLoginService callback on the main thread. doInBackground builds the request map and runs the
 * Retrofit call synchronously. It returns the LoginResponse body, a parsed ApiResponse error, or
 * null, and onPostExecute sorts these by type. The params must be token, nickname and password, in
 * that order.
 */
package br.com.quarovel.evotrack.login;

import android.os.AsyncTask;

import br.com.quarovel.evotrack.domain.Common;
import br.com.quarovel.evotrack.network.ApiResponse;
import br.com.quarovel.evotrack.network.ApiService;
import br.com.quarovel.evotrack.network.ServiceGenerator;
import br.com.quarovel.evotrack.utils.security.Password;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Response;

public class LoginService extends AsyncTask<String, Void, Object> {

    private Call<LoginResponse> call;
    private OnLoginService onLoginService;

    LoginService(OnLoginService onLoginService){ this.onLoginService = onLoginService; }

    @Override
    protected Object doInBackground(String... params) {
        String token = params[0];
        String nickname = params[1];
        String password = params[2];

        HashMap<String, String> login = new HashMap<>();
        login.put(Common.USER_NAME, nickname);
        // The map holds the password only after Password.createMD5 and then
        // Password.generatePassword have transformed it.
        login.put(Common.USER_PASSWORD, Password.generatePassword(Password.createMD5(password)));
        login.put(Common.USER_TOKEN, token);
        login.put(Common.OS, Common.ANDROID);

        ApiService req = ServiceGenerator.createService(ApiService.class);
        call = req.login(login);

        try {
            Response<LoginResponse> response = call.execute();

            if (response == null)
                return null;

            if (response.isSuccessful()) {
                return response.body();
            }

            // A response that is not successful is turned into an ApiResponse by
            // ServiceGenerator.getError, and onPostExecute passes on its message.
            return ServiceGenerator.getError(response);

        }catch (Exception e){
            // Network or parsing exceptions fall through to return null, which onPostExecute
            // reports with its generic message.
            e.printStackTrace();
        }

        return null;
    }

    @Override
    protected void onPostExecute(Object result) {
        // Sorted by type: an ApiResponse carries the server's error message, a LoginResponse means
        // success, and null or anything else gives the generic failure.
        if(result instanceof ApiResponse) {//IF ERROR
            onLoginService.onLoginServiceFailure(((ApiResponse) result).getMsg());
        }else if(result instanceof LoginResponse) {//IF SUCCESS
            onLoginService.onLoginServiceServiceSuccess((LoginResponse) result);
        }else{
            onLoginService.onLoginServiceFailure("Não foi possivel fazer login");
        }
    }

    public interface OnLoginService {
        void onLoginServiceServiceSuccess(LoginResponse loginResponse);

        void onLoginServiceFailure(String message);
    }
}
