/*
 * Gson fills both lists from their JSON keys. Each is null when its key is absent, and an empty
 * array gives an empty list, so callers check both lists separately.
 */
package br.com.quarovel.evotrack.stops_route;

import br.com.quarovel.evotrack.transmission.Transmission;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Body of the stops endpoint: the route's transmissions and the stops found in it.
 */
public class TransmissionStopBody {

    @SerializedName("transmissions")
    private List<Transmission> transmissions;

    @SerializedName("stops")
    private List<VehicleStop> stops;

    public List<Transmission> getTransmissions() {
        return transmissions;
    }

    public List<VehicleStop> getStops() {
        return stops;
    }
}
