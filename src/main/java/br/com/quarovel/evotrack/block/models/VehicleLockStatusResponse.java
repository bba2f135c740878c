/*
 * Wraps the lock status reply. Gson maps only the "body" object into VehicleBlockStatusBody, so
 * the other top-level keys are dropped during parsing.
 */
package br.com.quarovel.evotrack.block.models;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model for the lock status endpoint: {"status", "message", "body": {"last_set",
 * "last_block", "blocked"}}.
 */
public class VehicleLockStatusResponse {

    @SerializedName("body")
    private VehicleBlockStatusBody statusBody;

    public VehicleBlockStatusBody getStatusBody() {
        return statusBody;
    }
}
