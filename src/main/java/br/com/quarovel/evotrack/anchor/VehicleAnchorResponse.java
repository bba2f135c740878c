/*
 * Carries the server's reply to an anchor command. Gson fills both fields by their JSON keys, and
 * callers read them only through the getters.
 */
package br.com.quarovel.evotrack.anchor;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model for the answer to an anchor command. Status 1 means the command was accepted, and
 * the message then replaces the anchor status text.
 */
public class VehicleAnchorResponse {

    @SerializedName("status")
    private Integer status;

    @SerializedName("message")
    private String msg;

    public Integer getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }
}
