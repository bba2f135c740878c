/*
 * Runs a login request on a LoginService task. When a response arrives it saves the credentials
 * and the user profile to AppPreferencesHelper before reporting success. The latest task is kept
 * in loginService so that RequestCancel can stop it.
 */
package br.com.quarovel.evotrack.login;

import br.com.quarovel.evotrack.database.AppPreferencesHelper;
import br.com.quarovel.evotrack.domain.App;

public class LoginIntractorImpl implements LoginContract.LoginIntractor {

    private LoginService loginService;

    @Override
    public void RequestLogin(final String token, final String userNickname, final String userPassword, final OnFinishedListener onFinishedListener) {
        // Any missing argument fails at once with a fixed message and starts no task; the listener
        // is still called, so the presenter hides the progress.
        if(token == null || userNickname == null || userPassword == null){
            onFinishedListener.onFailure("Verifique seus dados");
            return;
        }

        loginService = new LoginService(new LoginService.OnLoginService() {

            @Override
            public void onLoginServiceServiceSuccess(LoginResponse loginResponse) {
                if (loginResponse != null){
                    AppPreferencesHelper pref = AppPreferencesHelper.getInstance(App.getContext());
                    // Credentials are stored only after the server accepts them;
                    // LaunchScreenActivity replays them on the next start.
                    pref.setUserNickname(userNickname);
                    pref.setUserPassword(userPassword);

                    pref.setUserId(loginResponse.getUser().getId());
                    pref.setUserName(loginResponse.getUser().getName());
                    // The type saved here decides between CustomerActivity and MainActivity in the
                    // views' onSuccess, so it has to be written before onSuccess is called.
                    pref.setUserType(loginResponse.getUser().getType());

                    onFinishedListener.onSuccess();
                }else{
                    onFinishedListener.onFailure("Não foi possível fazer login");
                }
            }

            @Override
            public void onLoginServiceFailure(String message) {
                onFinishedListener.onFailure(message);
            }
        });

        loginService.execute(token, userNickname, userPassword);
    }

    @Override
    public void RequestCancel() {
        if (loginService != null){
            // cancel(true) interrupts the background thread and stops AsyncTask from calling
            // onPostExecute, so no listener callback follows.
            loginService.cancel(true);
            loginService = null;
        }
    }
}
