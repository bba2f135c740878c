/*
 * Groups the three roles of the login flow: a view that shows progress and outcome, a presenter
 * the view calls, and an intractor that performs the request and answers through
 * OnFinishedListener. LoginPresenterImpl implements both Presenter and OnFinishedListener and
 * relays the intractor's results to the view.
 */
package br.com.quarovel.evotrack.login;

public interface LoginContract {

    /**
     * Call when user interact with the view and other when view OnDestroy()
     * */
    interface Presenter {

        void login(String userName, String password);

        void cancelLogin();

        void onDestroy();

    }

    /**
     * showProgress() and hideProgress() would be used for displaying and hiding the progressBar
     **/
    interface LoginView {

        void showProgress();

        void hideProgress();

        void onSuccess();

        void onFailure(String message);

    }

    /**
     * Intractors are classes built for fetching data from your database, web services, or any other data source.
     **/
    interface LoginIntractor {

        /**
         * The token is the device token that LaunchScreenActivity saved in preferences.
         */
        void RequestLogin(String token, String nickname, String password, OnFinishedListener onFinishedListener);

        void RequestCancel();

        interface OnFinishedListener {
            void onSuccess();

            void onFailure(String message);
        }
    }

}
