/*
 * Gson model of one position report, with boxed fields so that any missing key stays null. Only
 * ignition is converted on the way out, where its integer flag becomes a Boolean.
 */
package br.com.quarovel.evotrack.transmission;

import com.google.gson.annotations.SerializedName;

/**
 * One position report of a vehicle. It travels only as a marker tag and in lists, never in an
 * Intent, so it is a plain Gson model.
 */
public class Transmission {

    @SerializedName("latitude")
    private Double latitude;

    @SerializedName("longitude")
    private Double longitude;

    /**
     * 0 to 7, north clockwise in steps of 45 degrees, as Vehicle.getDirection(Integer) reads it.
     */
    @SerializedName("direction")
    private Integer direction;

    /**
     * Kept as the raw integer from the JSON; getIgnition is its only reader here.
     */
    @SerializedName("ignition")
    private Integer ignition;

    @SerializedName("speed")
    private Integer speed;

    /**
     * Same JSON key "driver" as in VehicleStop, but the field here is named driverName.
     */
    @SerializedName("driver")
    private String driverName;

    /**
     * Server text "dd/MM/yyyy HH:mm:ss".
     */
    @SerializedName("date")
    private String date;

    @SerializedName("location")
    private String location;

    @SerializedName("gprs")
    private Integer gprs;

    @SerializedName("gps")
    private Integer gps;

    public Double getLatitude() {
        return latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public Integer getDirection() {
        return direction;
    }

    /**
     * The server sends 1 for on and 0 for off; null when the key is absent.
     */
    public Boolean getIgnition() {
        if (ignition == null) {
            return null;
        }
        // Any value other than 1 counts as off, so 2 or -1 also give false.
        return ignition == 1;
    }

    public Integer getSpeed() {
        return speed;
    }

    public String getDriverName() {
        return driverName;
    }

    public String getDate() {
        return date;
    }

    public String getLocation() {
        return location;
    }

    public Integer getGprs() {
        return gprs;
    }

    public Integer getGps() {
        return gps;
    }
}
