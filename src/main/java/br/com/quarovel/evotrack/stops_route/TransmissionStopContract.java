/*
 * Groups the three roles of the stop-route screen. The view shows progress and results; the
 * interactor fetches transmissions and stops for a vehicle and date range and reports through
 * OnFinishedListener; the presenter connects the two and owns cancel and teardown.
 */
package br.com.quarovel.evotrack.stops_route;

import br.com.quarovel.evotrack.transmission.Transmission;

import java.util.List;

public interface TransmissionStopContract {

    interface TransmissionStopView {

        void showProgress();

        void hideProgress();

        void onSuccess(List<Transmission> transmissions, List<VehicleStop> stops);

        void onFailure(String message);

    }

    interface TransmissionStopIntractor {

        interface OnFinishedListener {
            void onSuccess(List<Transmission> transmissions, List<VehicleStop> stops);
            void onFailure(String message);
        }

        void RequestTransmissionStop(String token, String vehicle, String initialDate, String finalDate, String interval, OnFinishedListener onFinishedListener);

        void RequestCancel();
    }

    interface Presenter {
        void getTransmissionsStop(String vehicle, String initialDate, String finalDate, String interval);
        void cancelRequest();
        void onDestroy();
    }

}
