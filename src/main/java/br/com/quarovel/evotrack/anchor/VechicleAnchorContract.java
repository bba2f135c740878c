/*
 * Declares the three roles of the vehicle anchor feature: a presenter the screen calls, an
 * interactor that sends the command and reports back through OnFinishedListener, and the view that
 * shows progress and the result.
 */
package br.com.quarovel.evotrack.anchor;

public interface VechicleAnchorContract {

    interface Presenter{
        void setCmd(String vehicle, String action, String isPermanent);
        void onDestroy();
    }

    interface VehicleAnchorIntractor {

        interface OnFinishedListener {
            void onSuccess(VehicleAnchorResponse response);
            void onFailure(String msg);
        }

        /**
         * All values are passed as strings; action and isPermanent are sent as 1 or 0 by the
         * screen.
         */
        void RequestCmd(String token, String vehicle, String action, String isPermanent, OnFinishedListener onFinishedListener);
        void RequestCancel();


    }

    interface VehicleAnchorView {
        void showProgress();

        void hideProgress();

        void onSuccess(VehicleAnchorResponse response);

        void onFailure(String msg);
    }



}
