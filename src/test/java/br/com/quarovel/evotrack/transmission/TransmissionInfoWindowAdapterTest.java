/*
 * Checks what the transmission info window shows for blank fields and for each direction value.
 */
package br.com.quarovel.evotrack.transmission;

import static org.junit.Assert.*;

import android.view.View;
import android.widget.TextView;

import br.com.quarovel.evotrack.R;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TransmissionInfoWindowAdapterTest {

    private static String text(String json, int id) {
        View window = new TransmissionInfoWindowAdapter(RuntimeEnvironment.getApplication(),
                new Gson().fromJson(json, Transmission.class), "Onix Prata", "FQR-2A31").getInfoContents(null);
        return ((TextView) window.findViewById(id)).getText().toString();
    }

    @Test
    public void blanksShowPlaceholdersAndDirectionsTheirWords() {
        // Left open so each call appends its own direction value and closing brace.
        String blanks = "{speed:0,driver:'',location:'',date:'15/12/2026 09:05:00',direction:";
        assertEquals("Desligado", text(blanks + "0}", R.id.vehicle_ignition));
        assertEquals("Motorista não identificado", text(blanks + "0}", R.id.vehicle_drive));
        assertEquals("Local não disponível", text(blanks + "0}", R.id.vehicle_location));
        // The server date loses its century digits and seconds, as DateUtils.serverToUsr does.
        assertEquals("15/12/26 09:05", text(blanks + "0}", R.id.vehicle_date));
        List<String> words = new ArrayList<>();
        // Values 0 to 7 give the eight compass words from north clockwise; 8 falls outside them
        // and yields empty text.
        for (int direction = 0; direction <= 8; direction++) {
            words.add(text(blanks + direction + "}", R.id.vehicle_direction));
        }
        assertEquals(Arrays.asList("Norte", "Nordeste", "Leste", "Sudeste", "Sul", "Sudoeste", "Oeste", "Noroeste", ""),
                words);
    }
}
