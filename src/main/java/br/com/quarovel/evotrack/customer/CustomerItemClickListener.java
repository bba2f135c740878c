package br.com.quarovel.evotrack.customer;

/**
 * The adapter calls this with the customer whose row was tapped.
 */
public interface CustomerItemClickListener {
    void onCustomerItemClicked(Customer customer);
}
