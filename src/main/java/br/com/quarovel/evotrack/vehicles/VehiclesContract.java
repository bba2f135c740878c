package br.com.quarovel.evotrack.vehicles;

import java.util.List;

/**
 * This specifies the contract between the list of Vehicles: view, presenter and interactor.
 */
public interface VehiclesContract {

    /**
     * View methods and implementation to display the list of vehicles.
     * This view handles the list success, failure and display the progress loader.
     */
    interface VehiclesView{
        void showProgress();
        void hideProgress();
        void onSuccess(List<Vehicle> vehicles);
        void onFailure(String msg);
    }

    /**
     * Methods handle by the Presenter class.
     * This methods are triggered by view.
     */
    interface Presenter{
        /**
         * client may be null, in which case no client value is sent.
         */
        void getVehicles(String client);
        void cancelLogin();
        void onDestroy();
    }

    /**
     * Interactor methods, sends the request token and gets the vehicle list, validates and send the response.
     */
    interface VehiclesIntractor{
        /**
         * In the shown implementation each request ends in exactly one of these calls, and a
         * cancelled request ends in neither.
         */
        interface OnFinishedListener {
            void onSuccess(List<Vehicle> vehicles);
            void onFailure(String msg);
        }
        /**
         * May be called when no request is pending.
         */
        void RequestCancel();
        void RequestVehicles(String token, String client, VehiclesContract.VehiclesIntractor.OnFinishedListener onFinishedListener);
    }
}
