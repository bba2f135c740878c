/*
 * Each request builds a new CustomerService task and keeps only the latest one, so RequestCancel
 * can stop it. The task's result is turned into the presenter's success or failure callback.
 */
package br.com.quarovel.evotrack.customer;

public class CustomerIntractorImpl implements CustomerContract.CustomerIntractor {
    private CustomerService customerService;

    @Override
    public void RequestGetCustomers(String token, final OnFinishedListener onFinishedListener) {
        customerService = new CustomerService(
                new CustomerService.OnCustomerService() {
                    @Override
                    public void onSuccess(CustomerResponse response) {
                        // A null response from the service gets a fixed failure message instead of
                        // reaching getBody.
                        if (response != null) {
                            onFinishedListener.onSuccess(response.getBody().getCustomerList());
                        } else {
                            onFinishedListener.onFailure("Nao foi possvel buscar seus clientes");
                        }
                    }

                    @Override
                    public void onFailure(String message) {
                        onFinishedListener.onFailure(message);
                    }
                }
        );
        customerService.execute(token);
    }

    @Override
    public void RequestCancel() {
        if (customerService != null) {
            // Passing true lets the running thread be interrupted. Once an AsyncTask is cancelled,
            // onCancelled runs instead of onPostExecute, so the listener gets no callback.
            customerService.cancel(true);
            // Clearing the field makes a second cancel do nothing.
            customerService = null;
        }
    }
}
