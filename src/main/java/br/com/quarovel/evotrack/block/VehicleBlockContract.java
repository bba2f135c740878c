/*
 * Defines three roles for the lock screen: the view the activity implements, the presenter that
 * turns view requests into network calls, and the interactor that runs those calls. Results travel
 * from the interactor through its two listener interfaces to the presenter and then to the view.
 */
package br.com.quarovel.evotrack.block;

import br.com.quarovel.evotrack.block.models.VehicleBlockCmdResponse;
import br.com.quarovel.evotrack.block.models.VehicleLockStatusResponse;

interface VehicleBlockContract {

    interface VehicleBlockView {
        void showProgress();

        void hideProgress();

        /**
         * statusBlock selects the locked or unlocked display, and statusHelper is free text shown
         * below it.
         */
        void onStatusRequestSuccess(Boolean statusBlock, String statusHelper);

        void onCmdRequestSuccess(VehicleBlockCmdResponse response);

        void onStatusRequestFailure(String message);

        void onCmdRequestFailure(String message);
    }

    interface Presenter {
        void getStatus(String vehicleId);

        void setCmd(String vehicle, String cmd);

        void onDestroy();
    }

    interface VehicleBlockIntractor {
        interface OnStatusFinishedListener {
            void onStatusRequestSuccess(VehicleLockStatusResponse response);

            void onStatusRequestFailure(String message);
        }

        interface OnCmdFinishedListener {
            void onCmdRequestSuccess(VehicleBlockCmdResponse response);

            void onCmdRequestFailure(String message);
        }

        /**
         * The token and vehicle id go with every request; cmd is the command value chosen by the
         * view.
         */
        void RequestStatus(String token, String vehicle, OnStatusFinishedListener onStatusFinishedListener);

        void RequestCmd(String token, String vehicle, String cmd, OnCmdFinishedListener onCmdFinishedListener);

        /**
         * Cancels whichever status and command requests are still held.
         */
        void RequestCancel();
    }
}
