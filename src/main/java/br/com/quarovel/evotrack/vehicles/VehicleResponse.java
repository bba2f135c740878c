/*
 * Unwraps the vehicles reply: Gson fills body, then its list of Vehicle. A missing key leaves null
 * and an empty array gives an empty list, so callers check before counting.
 */
package br.com.quarovel.evotrack.vehicles;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model for the vehicles endpoint: {"status", "message", "body": {"vehicles": [...]}}.
 */
public class VehicleResponse {

    @SerializedName("body")
    private Body body;

    public Body getBody() {
        return body;
    }

    public static class Body {

        @SerializedName("vehicles")
        private List<Vehicle> vehicles;

        public List<Vehicle> getVehicles() {
            return vehicles;
        }
    }
}
