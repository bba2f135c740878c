/*
 * Reads the saved token, asks the interactor for vehicles and relays the outcome to the view,
 * showing progress and hiding it again. onDestroy nulls the view and every view call is guarded,
 * so results that arrive after teardown are dropped.
 */
package br.com.quarovel.evotrack.vehicles;

import br.com.quarovel.evotrack.database.AppPreferencesHelper;
import br.com.quarovel.evotrack.domain.App;

import java.util.List;

public class VehiclePresenterImpl implements VehiclesContract.Presenter, VehiclesContract.VehiclesIntractor.OnFinishedListener {

    private VehiclesContract.VehiclesView vehiclesView;
    private VehiclesContract.VehiclesIntractor vehiclesIntractor;

    public VehiclePresenterImpl(VehiclesContract.VehiclesView vehiclesView, VehiclesContract.VehiclesIntractor vehiclesIntractor) {
        this.vehiclesView = vehiclesView;
        this.vehiclesIntractor = vehiclesIntractor;
    }


    @Override
    public void getVehicles(String client) {

        String token = AppPreferencesHelper.getInstance(App.getContext()).getToken();
        // This presenter is the callback, so the result comes back through onSuccess or onFailure
        // below.
        vehiclesIntractor.RequestVehicles(token, client, this);

        if(vehiclesView != null)
            vehiclesView.showProgress();

    }

    @Override
    public void cancelLogin() {
        // Only stops the request; the view's progress indicator is left as it is.
        vehiclesIntractor.RequestCancel();
    }

    @Override
    public void onDestroy() {
        vehiclesIntractor.RequestCancel();
        vehiclesView = null;
    }


    @Override
    public void onSuccess(List<Vehicle> vehicles) {
        if(vehiclesView != null) {
            vehiclesView.onSuccess(vehicles);
            // Progress is hidden after the list or message is passed on, on both paths.
            vehiclesView.hideProgress();
        }
    }

    @Override
    public void onFailure(String msg) {
        if(vehiclesView != null) {
            vehiclesView.onFailure(msg);
            vehiclesView.hideProgress();
        }
    }
}
