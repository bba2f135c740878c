/*
 * Checks the transmission report screen against a FleetServer started and logged into before each
 * test and stopped after it. One test reaches the report through the date screen and checks title,
 * subtitle, row texts and status icons; the other opens it directly for an empty period and a
 * refused vehicle and checks their messages and that both screens finish.
 */
package br.com.quarovel.evotrack.transmission.report;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.quarovel.evotrack.DateTimeActivity;
import br.com.quarovel.evotrack.R;
import br.com.quarovel.evotrack.TestSupport;
import br.com.quarovel.evotrack.domain.Common;
import br.com.quarovel.evotrack.stubs.FleetServer;
import br.com.quarovel.evotrack.vehicles.Vehicle;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TransmissionReportActivityTest {

    private FleetServer server;

    @Before
    public void login() {
        // The server must be running before login, which talks to it.
        server = TestSupport.startServer();
        TestSupport.login("tok", "frota", "frota123");
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * The id picks what the server answers: 1 has no data on 13/12/2026, 6 has thirteen
     * transmissions on 14/12/2026, 99 is refused.
     */
    private static Vehicle vehicle(int id, String name) {
        Vehicle vehicle = new Vehicle();
        vehicle.setId(id);
        vehicle.setDsc(name);
        vehicle.setPlate("CTP-7F29");
        return vehicle;
    }

    private static TransmissionReportActivity report(Vehicle vehicle, String from, String to) {
        // Opens the report directly, skipping the date screen, with the period already in
        // yyyy-MM-dd HH:mm:ss form.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TransmissionReportActivity.class)
                .putExtra(Common.EXTRA_VEHICLE, vehicle)
                .putExtra(Common.EXTRA_BEFORE_DATE, from)
                .putExtra(Common.EXTRA_AFTER_DATE, to);
        return Robolectric.buildActivity(TransmissionReportActivity.class, intent).setup().get();
    }

    private static int[] icons(View row) {
        int[] ids = {R.id.item_transmission_ignition, R.id.item_transmission_gprs, R.id.item_transmission_gps};
        int[] icons = new int[3];
        for (int i = 0; i < 3; i++) {
            // Reads the drawable resource each image was created from, in the order ignition,
            // GPRS, GPS.
            icons[i] = shadowOf(((ImageView) row.findViewById(ids[i])).getDrawable()).getCreatedFromResId();
        }
        return icons;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void reportOfAPeriodChosenOnTheDateScreenListsItsTransmissions() {
        Intent choice = new Intent(RuntimeEnvironment.getApplication(), DateTimeActivity.class)
                .putExtra(Common.EXTRA_VEHICLE, vehicle(6, "Scania R450"))
                .putExtra(Common.EXTRA_SELECTION, 3);
        DateTimeActivity period = Robolectric.buildActivity(DateTimeActivity.class, choice).setup().get();
        period.findViewById(R.id.bt_sheet_switch_view_time).performClick();
        // the day as the date picker writes it (the stand-in's data is on 14/12/2026)
        ((TextView) period.findViewById(R.id.bt_sheet_date)).setText("14-12-2026");
        period.findViewById(R.id.bt_sheet_button_ok).performClick();
        // The intent the date screen started is used to build the report, so the report gets
        // exactly the extras the date screen sends.
        Intent next = shadowOf(period).getNextStartedActivity();

        TransmissionReportActivity activity = Robolectric.buildActivity(TransmissionReportActivity.class, next).setup().get();
        RecyclerView list = activity.findViewById(R.id.transmission_recycler_view);
        // The rows load asynchronously, so the count is polled rather than read once.
        TestSupport.waitUntil(() -> list.getAdapter().getItemCount() == 13);
        assertEquals("Scania R450", activity.getSupportActionBar().getTitle());
        // The period's date as DateUtils.stringDateConverter gives it, e.g. 2026-12-14 23:59:59
        // becomes 14/12/2026.
        assertEquals("14/12/2026", activity.getSupportActionBar().getSubtitle());
        // Without a frame the list never lays out, so no view holders exist; 4000 pixels of height
        // leave room for rows 0 to 9 at least.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);

        View first = list.findViewHolderForAdapterPosition(0).itemView;
        // Only the time part of the transmission's date is shown.
        assertEquals("06:00:00", text(first, R.id.item_transmission_time));
        assertEquals("Rod. Pres. Dutra, 886", text(first, R.id.item_transmission_reference));
        assertEquals("0 Km/h", text(first, R.id.item_transmission_speed));

        // ignition, GPRS and GPS: ok only when on / 1 (the first transmission has no ignition value)
        int ok = R.drawable.ic_check_ok;
        int nok = R.drawable.ic_check_nok;
        assertArrayEquals(new int[]{nok, ok, ok}, icons(first));
        // Rows 5 and 9 each fail one check, GPRS and GPS respectively, so each icon is tested in
        // both states.
        assertArrayEquals(new int[]{ok, ok, ok}, icons(list.findViewHolderForAdapterPosition(1).itemView));
        assertArrayEquals(new int[]{ok, nok, ok}, icons(list.findViewHolderForAdapterPosition(5).itemView));
        assertArrayEquals(new int[]{ok, ok, nok}, icons(list.findViewHolderForAdapterPosition(9).itemView));
    }

    @Test
    public void emptyPeriodAndRefusalShowTheMessageAndCloseTheScreen() {
        TransmissionReportActivity empty = report(vehicle(1, "Onix Prata"), "2026-12-13 00:00:00", "2026-12-13 23:59:59");
        TestSupport.waitForText(empty, "Veículo sem transmissões nesse período");
        // The message is shown while the screen is still open; it finishes only later.
        assertFalse(empty.isFinishing());
        TransmissionReportActivity refused = report(vehicle(99, "Nenhum"), "2026-12-14 00:00:00", "2026-12-14 23:59:59");
        TestSupport.waitForText(refused, "Veículo não encontrado");
        // Both screens close on their own after their message.
        TestSupport.waitUntil(() -> empty.isFinishing() && refused.isFinishing());
        assertEquals(0, ((RecyclerView) empty.findViewById(R.id.transmission_recycler_view)).getAdapter().getItemCount());
    }
}
