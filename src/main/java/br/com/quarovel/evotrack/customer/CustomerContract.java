/*
 * These interfaces tie together the customer list screen. The view shows progress and results, the
 * interactor runs the request and reports to its OnFinishedListener, and the presenter links the
 * two.
 */
package br.com.quarovel.evotrack.customer;

import java.util.List;

public interface CustomerContract {

    interface CustomerView {

        void showProgress();

        void hideProgress();

        void onSuccess(List<Customer> customers);

        void onFailure(String errorMessage);
    }

    interface CustomerIntractor {

        interface OnFinishedListener {

            void onSuccess(List<Customer> customerList);

            void onFailure(String message);
        }

        /**
         * The token is sent with the request. The outcome arrives later on the listener, once per
         * request unless it is cancelled.
         */
        void RequestGetCustomers(String token, OnFinishedListener listener);

        void RequestCancel();
    }

    interface Presenter {

        void onDestroy();

        void getCustomers();

    }

}
