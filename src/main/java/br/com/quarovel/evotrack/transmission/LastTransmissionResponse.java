/*
 * Unwraps the last-transmission reply to a single Transmission through the nested Body. Either
 * body or its transmission is null when the server leaves it out, so both need checking.
 */
package br.com.quarovel.evotrack.transmission;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model for the last-transmission endpoint: {"status", "message", "body": {"transmission":
 * {...}}}.
 */
public class LastTransmissionResponse {

    @SerializedName("body")
    private Body body;

    public Body getBody() {
        return body;
    }

    public static class Body {

        @SerializedName("transmission")
        private Transmission transmission;

        public Transmission getTransmission() {
            return transmission;
        }
    }
}
