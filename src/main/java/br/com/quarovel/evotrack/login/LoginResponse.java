/*
 * Parses a successful login reply, of which only the nested "user" object is read. Its id, name
 * and type come back as boxed values, and each is null when the server leaves it out.
 */
package br.com.quarovel.evotrack.login;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model for a successful login: the user the credentials belong to.
 */
public class LoginResponse {

    @SerializedName("user")
    private User user;

    public User getUser() {
        return user;
    }

    /**
     * A static nested class, so Gson can build it without an outer instance.
     */
    public static class User {

        @SerializedName("id")
        private Integer id;

        @SerializedName("name")
        private String name;

        /**
         * Common.USER_TYPE_CUSTOMER (1) picks a customer before seeing vehicles.
         */
        @SerializedName("type")
        private Integer type;

        public Integer getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public Integer getType() {
            return type;
        }
    }
}
