/*
 * Holds the server's reply to a lock or unlock command. Gson fills msg from the JSON key
 * "message", and nothing else in the reply is read.
 */
package br.com.quarovel.evotrack.block.models;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model for the answer to a lock or unlock command. Only its message is shown.
 */
public class VehicleBlockCmdResponse {

    @SerializedName("message")
    private String msg;

    public String getMsg() {
        return msg;
    }
}
