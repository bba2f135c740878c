/*
 * Mediates between the stop-route view and the interactor. It shows progress, starts the request
 * with the stored user token, and forwards the result to the view, hiding progress afterwards.
 * Clearing the view reference is how later callbacks are dropped.
 */
package br.com.quarovel.evotrack.stops_route;

import android.app.Activity;

import br.com.quarovel.evotrack.database.AppPreferencesHelper;
import br.com.quarovel.evotrack.transmission.Transmission;

import java.util.List;

public class TransmissionStopPresenterImpl implements TransmissionStopContract.Presenter, TransmissionStopContract.TransmissionStopIntractor.OnFinishedListener{

    private TransmissionStopContract.TransmissionStopView view;
    private TransmissionStopContract.TransmissionStopIntractor intractor;

    public TransmissionStopPresenterImpl(TransmissionStopContract.TransmissionStopView view, TransmissionStopContract.TransmissionStopIntractor intractor) {
        this.view = view;
        this.intractor = intractor;
    }

    @Override
    public void getTransmissionsStop(String vehicle, String initialDate, String finalDate, String interval) {
        if(view != null) {
            view.showProgress();
        }

        // The view must be an Activity here, since it is cast to one to read the token from
        // AppPreferencesHelper.
        String token = AppPreferencesHelper.getInstance((Activity)view).getToken();
        intractor.RequestTransmissionStop(token,vehicle,initialDate,finalDate,interval,this);
    }

    @Override
    public void cancelRequest() {
        // The view is cleared before cancelling, so a result that still arrives is ignored.
        if(view != null) {
            view = null;
        }

        if(intractor != null) {
            intractor.RequestCancel();
        }
    }

    @Override
    public void onDestroy() {
        // Unlike cancelRequest, this leaves the request running; its result is dropped because the
        // view is gone.
        if(view != null) {
            view = null;
        }
    }

    @Override
    public void onSuccess(List<Transmission> transmissions, List<VehicleStop> stops) {
        if(view != null) {
            view.onSuccess(transmissions,stops);
            view.hideProgress();
        }
    }

    @Override
    public void onFailure(String message) {
        if(view != null) {
            view.onFailure(message);
            view.hideProgress();
        }
    }
}
