/*
 * Sits between the lock screen and the interactor. Each request shows the progress overlay, reads
 * the saved user token and starts the network call with this object as the listener. The four
 * listener callbacks pass results to the view and hide the overlay. Each callback does nothing
 * once onDestroy has cleared the view, so late responses never reach a finished screen.
 */
package br.com.quarovel.evotrack.block;

import android.app.Activity;

import br.com.quarovel.evotrack.block.models.VehicleBlockCmdResponse;
import br.com.quarovel.evotrack.block.models.VehicleLockStatusResponse;
import br.com.quarovel.evotrack.database.AppPreferencesHelper;

public class VehicleBlockPresenterImpl implements VehicleBlockContract.Presenter,
        VehicleBlockContract.VehicleBlockIntractor.OnCmdFinishedListener,
        VehicleBlockContract.VehicleBlockIntractor.OnStatusFinishedListener {

    private VehicleBlockContract.VehicleBlockView view;
    /**
     * A single interactor for the presenter's lifetime, so its fields track the most recent status
     * and command tasks.
     */
    private VehicleBlockContract.VehicleBlockIntractor intractor;

    VehicleBlockPresenterImpl(VehicleBlockContract.VehicleBlockView view) {

        this.view = view;
        this.intractor = new VehicleBlockIntractorImpl();
    }

    @Override
    public void getStatus(String vehicle) {

        if (view != null) {
            view.showProgress();
        }

        // The view is cast to Activity to get a Context for the preferences, which requires the
        // view to be an Activity, as VehicleBlockActivity is.
        AppPreferencesHelper appPreferencesHelper = AppPreferencesHelper.getInstance((Activity)view);
        String token = appPreferencesHelper.getToken();
        intractor.RequestStatus(token, vehicle, this);
    }

    @Override
    public void setCmd(String vehicle, String cmd) {

        if (view != null) {
            view.showProgress();
        }

        AppPreferencesHelper appPreferencesHelper = AppPreferencesHelper.getInstance((Activity)view);
        String token = appPreferencesHelper.getToken();
        intractor.RequestCmd(token, vehicle, cmd, this);
    }




    @Override
    public void onDestroy() {
        view = null;
    }

    @Override
    public void onStatusRequestSuccess(VehicleLockStatusResponse response) {

        if (view != null) {
            // When the body or its status part is missing, the view keeps its old display, but the
            // overlay is still hidden below.
            if (response != null && response.getStatusBody() != null) {

                Boolean statusBlock = response.getStatusBody().isBlocked();
                // Joins a fixed prefix with the last command's type and its value, separated by a
                // space.
                String statusHelper = "Comando de " + response.getStatusBody().getLastTypeCmd() + " " + response.getStatusBody().getLastCmd();

                view.onStatusRequestSuccess(statusBlock, statusHelper);
            }

            view.hideProgress();
        }
    }

    @Override
    public void onStatusRequestFailure(String message) {

        if (view != null) {
            // The message is shown first, and then the overlay is hidden.
            view.onStatusRequestFailure(message);
            view.hideProgress();
        }
    }

    @Override
    public void onCmdRequestSuccess(VehicleBlockCmdResponse response) {
        if (view != null){
            view.onCmdRequestSuccess(response);
            view.hideProgress();
        }
    }

    @Override
    public void onCmdRequestFailure(String message) {

        if (view != null) {
            view.onCmdRequestFailure(message);
            view.hideProgress();
        }
    }
}
