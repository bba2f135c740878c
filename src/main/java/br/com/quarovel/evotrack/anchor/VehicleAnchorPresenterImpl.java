/*
 * Links the anchor screen to the interactor: it shows progress, reads the stored session token and
 * sends the command. It then passes the interactor's result back to the view and hides progress.
 * After onDestroy the view is null, so results arriving late are dropped instead of touching a
 * destroyed screen.
 */
package br.com.quarovel.evotrack.anchor;

import br.com.quarovel.evotrack.database.AppPreferencesHelper;
import br.com.quarovel.evotrack.domain.App;

public class VehicleAnchorPresenterImpl implements VechicleAnchorContract.Presenter, VechicleAnchorContract.VehicleAnchorIntractor.OnFinishedListener {

    private VechicleAnchorContract.VehicleAnchorView view;
    private VechicleAnchorContract.VehicleAnchorIntractor intractor;

    VehicleAnchorPresenterImpl(VechicleAnchorContract.VehicleAnchorView view) {
        this.view = view;
        intractor = new VehicleAnchorIntractorImpl();
    }



    @Override
    public void setCmd(String vehicle, String action, String isPermanent) {
        if (view != null) {
            view.showProgress();
        }

        // The token comes from preferences through the application context, so the call does not
        // depend on the activity.
        String token = AppPreferencesHelper.getInstance(App.getContext()).getToken();
        intractor.RequestCmd(token, vehicle, action, isPermanent, this);

    }

    @Override
    public void onDestroy() {
        view = null;
    }

    @Override
    public void onSuccess(VehicleAnchorResponse response) {
        if (view != null) {
            // The result is delivered before the spinner is hidden, so the status text is already
            // updated when the overlay disappears.
            view.onSuccess(response);
            view.hideProgress();
        }
    }

    @Override
    public void onFailure(String msg) {
        if (view != null) {
            view.onFailure(msg);
            view.hideProgress();
        }
    }
}
