/*
 * Checks how VehicleBlockStatusBody reads the raw body fields, parsed with Gson inside a
 * VehicleLockStatusResponse with status 1.
 */
package br.com.quarovel.evotrack.block.models;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;

import org.junit.Test;

public class VehicleBlockStatusBodyTest {

    private static String reading(String body) {
        VehicleBlockStatusBody status = new Gson().fromJson(
                "{\"status\":1,\"body\":" + body + "}", VehicleLockStatusResponse.class).getStatusBody();
        return status.isBlocked() + " " + status.getLastTypeCmd() + " " + status.getLastCmd();
    }

    @Test
    public void blockedOnlyAtOnePendingAtZeroTypeByLastBlock() {
        // In these cases blocked reads true only at 1, pending only when last_set is 0, and an
        // unlock only when last_block is 0; 2 everywhere reads as an applied block.
        assertEquals("true bloqueio aplicado", reading("{\"last_set\":1,\"last_block\":1,\"blocked\":1}"));
        assertEquals("false bloqueio pendente", reading("{\"last_set\":0,\"last_block\":1,\"blocked\":0}"));
        assertEquals("true desbloqueio pendente", reading("{\"last_set\":0,\"last_block\":0,\"blocked\":1}"));
        assertEquals("false bloqueio aplicado", reading("{\"last_set\":2,\"last_block\":2,\"blocked\":2}"));
    }
}
