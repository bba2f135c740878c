/*
 * Sits between a LoginView and a LoginIntractor and receives the intractor's results itself. login
 * shows progress, checks connectivity, reads the saved device token and starts the request.
 * onSuccess and onFailure hide progress and forward the result to the view. onDestroy cancels the
 * request and drops the view, after which results are ignored.
 */
package br.com.quarovel.evotrack.login;

import androidx.appcompat.app.AppCompatActivity;

import br.com.quarovel.evotrack.database.AppPreferencesHelper;
import br.com.quarovel.evotrack.domain.App;
import br.com.quarovel.evotrack.utils.ConnectivityUtil;

public class LoginPresenterImpl implements LoginContract.Presenter, LoginContract.LoginIntractor.OnFinishedListener {

    private LoginContract.LoginView loginView;
    private LoginContract.LoginIntractor loginIntractor;

    LoginPresenterImpl( LoginContract.LoginView loginView, LoginContract.LoginIntractor loginIntractor) {
        this.loginView = loginView;
        this.loginIntractor = loginIntractor;
    }

    @Override
    public void login(String name, String password) {
        if(loginView != null) loginView.showProgress();

        // The view is cast to AppCompatActivity for the connectivity check, so every LoginView
        // passed in must be an activity.
        if(ConnectivityUtil.isConnected((AppCompatActivity) loginView)){
            // The token comes from preferences, not from the view; if it was never saved, the
            // intractor fails with its fixed message.
            String token = AppPreferencesHelper.getInstance(App.getContext()).getToken();
            loginIntractor.RequestLogin(token, name, password,this);
        }else{
            // With no network the view gets the failure directly; in LaunchScreenActivity this
            // opens LoginActivity with the message.
            loginView.hideProgress();
            loginView.onFailure("Verifique sua internet");
        }
    }

    @Override
    public void cancelLogin() {
        if(loginView != null) loginView.hideProgress();
        loginIntractor.RequestCancel();
    }

    @Override
    public void onDestroy() {
        loginIntractor.RequestCancel();
        loginView = null;
    }

    @Override
    public void onSuccess() {
        if (loginView != null){
            loginView.hideProgress();
            loginView.onSuccess();
        }
    }

    @Override
    public void onFailure(String message) {
        if (loginView != null){
            loginView.hideProgress();
            loginView.onFailure(message);
        }
    }
}
