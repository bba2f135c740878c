/*
 * The presenter reads the saved token, starts the interactor and shows progress. As the
 * interactor's OnFinishedListener, it passes each result or error message to the view and then
 * hides progress. onDestroy cancels the request and drops the view. From then on, every null check
 * on customerView drops any late callback.
 */
package br.com.quarovel.evotrack.customer;

import br.com.quarovel.evotrack.database.AppPreferencesHelper;
import br.com.quarovel.evotrack.domain.App;

import java.util.List;

public class CustomerPresenterImpl implements CustomerContract.Presenter,
        CustomerContract.CustomerIntractor.OnFinishedListener {
    private CustomerContract.CustomerView customerView;
    private CustomerContract.CustomerIntractor customerIntractor;

    CustomerPresenterImpl(CustomerContract.CustomerView customerView,
                          CustomerContract.CustomerIntractor customerIntractor) {
        this.customerView = customerView;
        this.customerIntractor = customerIntractor;
    }

    @Override
    public void getCustomers() {
        String token = AppPreferencesHelper.getInstance(App.getContext()).getToken();
        customerIntractor.RequestGetCustomers(token, this);

        // Progress is shown after the request starts. The result comes back on the main thread
        // only after this call returns, so showProgress still comes before hideProgress.
        if (customerView != null) {
            customerView.showProgress();
        }
    }

    @Override
    public void onDestroy() {
        customerIntractor.RequestCancel();

        if (customerView != null) {
            customerView.hideProgress();
        }

        // Setting this to null makes the later onSuccess and onFailure calls do nothing.
        customerView = null;
    }

    @Override
    public void onSuccess(List<Customer> customerList) {
        if (customerView != null) {
            customerView.onSuccess(customerList);
            customerView.hideProgress();
        }
    }

    @Override
    public void onFailure(String message) {
        if (customerView != null) {
            customerView.onFailure(message);
            customerView.hideProgress();
        }
    }
}
