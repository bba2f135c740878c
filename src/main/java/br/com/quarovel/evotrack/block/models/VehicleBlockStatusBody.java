/*
 * Gson maps the JSON keys last_set, last_block and blocked onto three Integer fields, and the
 * getters turn them into labels and a flag. A zero command status gives PENDING and anything else
 * gives APPLIED. A zero type gives UNLOCK and anything else gives LOCK.
 */
package br.com.quarovel.evotrack.block.models;

import com.google.gson.annotations.SerializedName;

public class VehicleBlockStatusBody {

    private static final String LOCK = "bloqueio";
    private static final String UNLOCK = "desbloqueio";

    private static final String PENDING = "pendente";
    private static final String APPLIED = "aplicado";

    @SerializedName("last_set")
    private Integer lastStatusCmd = 0;

    @SerializedName("last_block")
    private Integer lastTypeCmd = lastStatusCmd;

    @SerializedName("blocked")
    private Integer isBlocked = lastTypeCmd;

    public String getLastCmd() {
        if (lastStatusCmd == 0) {
            return PENDING;
        } else {
            return APPLIED;
        }
    }

    public String getLastTypeCmd() {
        if (lastTypeCmd == 0) {
            return UNLOCK;
        } else {
            return LOCK;
        }
    }

    public Boolean isBlocked() {
        // Only exactly 1 counts as blocked. For example, 2 or 0 both return false.
        return isBlocked == 1 ? true : false;
    }

}
