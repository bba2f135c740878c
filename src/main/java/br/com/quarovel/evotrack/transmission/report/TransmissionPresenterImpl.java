/*
 * Connects the report view to the interactor: it starts requests with the token read from
 * preferences, shows progress while waiting, and turns the interactor's outcome into view calls.
 * After onDestroy the view is null and late results are dropped.
 */
package br.com.quarovel.evotrack.transmission.report;

import android.app.Activity;

import br.com.quarovel.evotrack.database.AppPreferencesHelper;
import br.com.quarovel.evotrack.transmission.Transmission;

import java.util.List;

public class TransmissionPresenterImpl implements
        TransmissionContract.Presenter, TransmissionContract.TransmissionIntractor.OnFinishedListener {

    private TransmissionContract.TransmissionView view;
    private TransmissionContract.TransmissionIntractor intractor;

    public TransmissionPresenterImpl(TransmissionContract.TransmissionView transmissionView,
                                     TransmissionContract.TransmissionIntractor transmissionIntractor) {
        this.view = transmissionView;
        this.intractor = transmissionIntractor;
    }

    @Override
    public void getTransmissions(String vehicle, String initialDate, String finalDate, String ignition) {
        // The view is cast to Activity to reach preferences, so the view must be an Activity.
        String token = AppPreferencesHelper.getInstance((Activity) view).getToken();
        intractor.RequestTransmission(token, vehicle, initialDate, finalDate, ignition, this);
        // The result arrives in a later main-thread callback, so showing progress after starting
        // the request still happens before any result.
        if (view != null) {
            view.showProgress();
        }
    }

    @Override
    public void cancelRequest() {
        intractor.RequestCancel();
        if (view != null) {
            view.hideProgress();
        }
    }

    @Override
    public void onDestroy() {
        intractor.RequestCancel();
        if (view != null) {
            view = null;
        }
    }

    @Override
    public void onSuccess(List<Transmission> transmissions) {
        if (view != null) {
            // An empty list becomes a failure message; a null list is passed to onSuccess
            // unchanged.
            if (transmissions != null && transmissions.size() == 0) {
                view.onFailure("Veículo sem transmissões nesse período");
            } else {
                view.onSuccess(transmissions);
            }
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
