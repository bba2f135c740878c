/*
 * Unwraps the transmissions reply: Gson fills body, then body's list of Transmission, which is the
 * same model the last-transmission and stops replies use. A missing body or key leaves null, and
 * an empty array gives an empty list.
 */
package br.com.quarovel.evotrack.transmission.report;

import br.com.quarovel.evotrack.transmission.Transmission;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model for the transmissions endpoint: {"status", "message", "body": {"transmissions":
 * [...]}}.
 */
public class TransmissionResponse {

    @SerializedName("body")
    private Body body;

    public Body getBody() {
        return body;
    }

    public static class Body {

        @SerializedName("transmissions")
        private List<Transmission> transmissions;

        public List<Transmission> getTransmissions() {
            return transmissions;
        }
    }
}
