/*
 * One customer from the customers list. Gson puts the JSON "name" into description, and
 * getDescription returns it.
 */
package br.com.quarovel.evotrack.customer;

import com.google.gson.annotations.SerializedName;

public class Customer {

    @SerializedName("id")
    private Integer id;

    @SerializedName("name")
    private String description;

    public Integer getId() {
        return id;
    }

    public String getDescription() {
        return description;
    }
}
