/*
 * One stop parsed by Gson, with boxed fields so that a missing key reads as null rather than zero.
 * The getters return the stored values unchanged, and toString prints all eight for logging.
 */
package br.com.quarovel.evotrack.stops_route;

import com.google.gson.annotations.SerializedName;

/**
 * One stop of a vehicle. state 0 is drawn red and any other green; the info window reads 1 as
 * ignition off and 2 as moving.
 */
public class VehicleStop {

    @SerializedName("latitude")
    private Double latitude;

    @SerializedName("longitude")
    private Double longitude;

    @SerializedName("state")
    private Integer state;

    /**
     * A whole number that is null when absent, so unboxing it into an int would throw.
     */
    @SerializedName("speed")
    private Integer speed;

    /**
     * Server text "dd/MM/yyyy HH:mm:ss", shown as it comes.
     */
    @SerializedName("initial_date")
    private String initialDate;

    /**
     * Same text format as initialDate; neither date is parsed or compared in this class.
     */
    @SerializedName("final_date")
    private String finalDate;

    /**
     * The JSON key is "driver" while the field is named driveName, so the annotation must stay if
     * the field is renamed.
     */
    @SerializedName("driver")
    private String driveName;

    /**
     * Length of the stop in seconds.
     */
    @SerializedName("time")
    private Integer time;

    public Double getLatitude() {
        return latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public Integer getState() {
        return state;
    }

    public Integer getSpeed() {
        return speed;
    }

    public String getInitialDate() {
        return initialDate;
    }

    public String getFinalDate() {
        return finalDate;
    }

    public String getDriveName() {
        return driveName;
    }

    public Integer getTime() {
        return time;
    }

    /**
     * Quotes the strings and leaves the numbers bare, as in state=0, initialDate='...'; null
     * fields print as null.
     */
    @Override
    public String toString() {
        return "VehicleStop{" +
                "latitude=" + latitude +
                ", longitude=" + longitude +
                ", state=" + state +
                ", speed=" + speed +
                ", initialDate='" + initialDate + '\'' +
                ", finalDate='" + finalDate + '\'' +
                ", driveName='" + driveName + '\'' +
                ", time=" + time +
                '}';
    }
}
