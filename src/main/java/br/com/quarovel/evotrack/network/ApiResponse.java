/*
 * Reduces any call's error JSON to its "message" text; Gson ignores the other keys.
 */
package br.com.quarovel.evotrack.network;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model for the error body of any call, read by ServiceGenerator.getError from a non-2xx
 * response. Only its message is used.
 */
public class ApiResponse {

    @SerializedName("message")
    private String msg;

    public String getMsg() {
        return msg;
    }
}
