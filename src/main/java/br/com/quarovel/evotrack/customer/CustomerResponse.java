/*
 * Unwraps the customers reply in two steps: Gson fills body, and body holds the list. Either can
 * be null when its key is absent, so callers must check both before use.
 */
package br.com.quarovel.evotrack.customer;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model for the customers endpoint: {"status", "message", "body": {"customers": [...]}}.
 */
public class CustomerResponse {

    @SerializedName("body")
    private Body body;

    public Body getBody() {
        return body;
    }

    public static class Body {

        @SerializedName("customers")
        private List<Customer> customerList;

        public List<Customer> getCustomerList() {
            return customerList;
        }
    }
}
