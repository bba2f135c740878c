/*
 * Gson model of the stop-route reply. The JSON keys status, name, message and body map to these
 * fields, and any key absent from the reply leaves its field null.
 */
package br.com.quarovel.evotrack.stops_route;

import com.google.gson.annotations.SerializedName;

public class TransmissionStopResponse {

    @SerializedName("status")
    private Integer status;

    @SerializedName("name")
    private String vehicleName;

    @SerializedName("message")
    private String msg;

    /**
     * Holds the transmission and stop lists that TransmissionStopInteractorImpl reads.
     */
    @SerializedName("body")
    private TransmissionStopBody body;

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getVehicleName() {
        return vehicleName;
    }

    public void setVehicleName(String vehicleName) {
        this.vehicleName = vehicleName;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public TransmissionStopBody getBody() {
        return body;
    }

    public void setBody(TransmissionStopBody body) {
        this.body = body;
    }
}
