/*
 * Declares the view, presenter and interactor roles of the transmission report screen. The
 * presenter starts a request through the interactor, receives the outcome through
 * OnFinishedListener, and drives the view's progress and result callbacks.
 */
package br.com.quarovel.evotrack.transmission.report;

import br.com.quarovel.evotrack.transmission.Transmission;

import java.util.List;

public interface TransmissionContract {
    interface TransmissionView {
        void showProgress();

        void hideProgress();

        void onSuccess(List<Transmission> transmissions);

        void onFailure(String msg);
    }

    interface Presenter {
        void getTransmissions(String vehicle, String initialDate, String finalDate, String ignition);

        void cancelRequest();

        void onDestroy();
    }

    interface TransmissionIntractor {

        /**
         * Arguments are forwarded positionally to the network task, so their order must be kept.
         */
        void RequestTransmission(String token, String vehicle, String initialDate, String finalDate,
                                 String ignition, final OnFinishedListener listener);

        void RequestCancel();

        interface OnFinishedListener {
            void onSuccess(List<Transmission> transmissions);

            void onFailure(String msg);
        }
    }
}
