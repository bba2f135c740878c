/*
 * Drives DateTimeActivity through its pickers and shortcut buttons and checks the Intent it
 * starts. open builds the activity for one selection with a fixed vehicle, and the tests read the
 * extras of the next started activity. Dates are compared as yyyy-MM-dd text built from the
 * current day, so the test date does not need fixing.
 */
package br.com.quarovel.evotrack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import br.com.quarovel.evotrack.domain.Common;
import br.com.quarovel.evotrack.maps.DetailRouteStopsMap;
import br.com.quarovel.evotrack.maps.DetailedRouteMap;
import br.com.quarovel.evotrack.transmission.report.TransmissionReportActivity;
import br.com.quarovel.evotrack.vehicles.Vehicle;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DateTimeActivityTest {

    /**
     * selection picks the flow: 1 opens the detailed route, 2 the stops map and 3 the transmission
     * report, as the subtitles and target classes asserted below show.
     */
    private static DateTimeActivity open(int selection) {
        Vehicle vehicle = new Vehicle();
        vehicle.setId(2);
        vehicle.setPlate("GHT-4B72");
        vehicle.setDsc("Volvo FH 540");
        // The vehicle travels as a Parcelable extra, and its plate is what the title and the
        // forwarded extra are checked against.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DateTimeActivity.class)
                .putExtra(Common.EXTRA_VEHICLE, vehicle)
                .putExtra(Common.EXTRA_SELECTION, selection);
        return Robolectric.buildActivity(DateTimeActivity.class, intent).setup().get();
    }

    /** Picks a time in the picker that a tap on the field opens, and confirms it. */
    private static void pickTime(DateTimeActivity activity, int field, int hour, int minute) {
        activity.findViewById(field).performClick();
        // Casts the most recent dialog, so this relies on the click having opened a
        // TimePickerDialog with no other dialog after it.
        TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateTime(hour, minute);
        dialog.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
    }

    private static String text(DateTimeActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Formats only the day part, so two Calendars taken moments apart compare equal unless
     * midnight falls between them.
     */
    private static String day(Calendar calendar) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(calendar.getTime());
    }

    @Test
    public void customPeriodOpensTheStopsMapWithTheIntervalAndDates() {
        DateTimeActivity activity = open(2);
        assertEquals("GHT-4B72", activity.getSupportActionBar().getTitle());
        assertEquals("Percurso com paradas", activity.getSupportActionBar().getSubtitle());
        // The stop-time row is shown only in the stops flow; the other test checks that it is gone
        // for selection 1.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bt_sheet_stop_time_view).getVisibility());
        // The only interval choice made in this test; the started intent later carries
        // EXTRA_INTERVAL 1.
        activity.findViewById(R.id.radio_01).performClick();
        activity.findViewById(R.id.bt_sheet_switch_view_time).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bt_sheet_button_ok).getVisibility());

        // the day: from six months back to today
        activity.findViewById(R.id.bt_sheet_date).performClick();
        DatePickerDialog datePicker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The picker must allow dates from six months back up to today. Only the day is compared,
        // so the time of day of min and max does not matter.
        Calendar sixMonthsBack = Calendar.getInstance();
        sixMonthsBack.add(Calendar.MONTH, -6);
        assertEquals(day(sixMonthsBack), day(calendarAt(datePicker.getDatePicker().getMinDate())));
        assertEquals(day(Calendar.getInstance()), day(calendarAt(datePicker.getDatePicker().getMaxDate())));
        Calendar chosen = Calendar.getInstance();
        // Three days back lies inside that range; on the 10th, for example, it picks the 7th.
        chosen.add(Calendar.DAY_OF_YEAR, -3);
        datePicker.updateDate(chosen.get(Calendar.YEAR), chosen.get(Calendar.MONTH), chosen.get(Calendar.DAY_OF_MONTH));
        datePicker.onClick(datePicker, DialogInterface.BUTTON_POSITIVE);

        pickTime(activity, R.id.bt_sheet_before_time, 12, 30);
        assertEquals("12:30", text(activity, R.id.bt_sheet_before_time));
        // an end not after the start: both red, the helper, OK disabled
        pickTime(activity, R.id.bt_sheet_after_time, 12, 30);
        int red = ContextCompat.getColor(activity, R.color.red);
        assertEquals(red, ((TextView) activity.findViewById(R.id.bt_sheet_before_time)).getCurrentTextColor());
        assertEquals(red, ((TextView) activity.findViewById(R.id.bt_sheet_after_time)).getCurrentTextColor());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.help_date_view).getVisibility());
        assertFalse(activity.findViewById(R.id.bt_sheet_button_ok).isEnabled());
        // A later end clears the error state: the helper goes away and OK is enabled again,
        // without touching the start time.
        pickTime(activity, R.id.bt_sheet_after_time, 18, 5);
        assertEquals("18:05", text(activity, R.id.bt_sheet_after_time));
        assertEquals(View.GONE, activity.findViewById(R.id.help_date_view).getVisibility());
        assertTrue(activity.findViewById(R.id.bt_sheet_button_ok).isEnabled());

        activity.findViewById(R.id.bt_sheet_button_ok).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailRouteStopsMap.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra(Common.EXTRA_INTERVAL, -1));
        // The start keeps 00 seconds and the end gets 59, so the range 12:30 to 18:05 covers
        // everything through 18:05:59.
        assertEquals(day(chosen) + " 12:30:00", next.getStringExtra(Common.EXTRA_BEFORE_DATE));
        assertEquals(day(chosen) + " 18:05:59", next.getStringExtra(Common.EXTRA_AFTER_DATE));
        assertEquals("GHT-4B72", next.<Vehicle>getParcelableExtra(Common.EXTRA_VEHICLE).getPlate());
    }

    /**
     * Turns the picker's millisecond bounds into a Calendar that day can format.
     */
    private static Calendar calendarAt(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return calendar;
    }

    @Test
    public void todayAndYesterdaySendTheWholeDay() {
        DateTimeActivity route = open(1);
        assertEquals("Percurso detalhado", route.getSupportActionBar().getSubtitle());
        assertEquals(View.GONE, route.findViewById(R.id.bt_sheet_stop_time_view).getVisibility());
        // Taken before the click, so the expected day matches unless midnight passes during the
        // test.
        Calendar today = Calendar.getInstance();
        // The today shortcut starts the next screen at once, with no pickers and no interval
        // extra.
        route.findViewById(R.id.date_time_today_button).performClick();
        Intent next = shadowOf(route).getNextStartedActivity();
        assertEquals(DetailedRouteMap.class.getName(), next.getComponent().getClassName());
        assertFalse(next.hasExtra(Common.EXTRA_INTERVAL));
        // A whole day runs from 00:00:00 to 23:59:59 of the same date.
        assertEquals(day(today) + " 00:00:00", next.getStringExtra(Common.EXTRA_BEFORE_DATE));
        assertEquals(day(today) + " 23:59:59", next.getStringExtra(Common.EXTRA_AFTER_DATE));

        // Selection 3, the transmission report flow, gets the same whole-day range as the route.
        DateTimeActivity report = open(3);
        assertEquals("Transmissões", report.getSupportActionBar().getSubtitle());
        // Subtracting one DAY_OF_YEAR also crosses month and year ends, so 1 March gives the last
        // day of February.
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        report.findViewById(R.id.date_time_yesterday_button).performClick();
        next = shadowOf(report).getNextStartedActivity();
        assertEquals(TransmissionReportActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(day(yesterday) + " 00:00:00", next.getStringExtra(Common.EXTRA_BEFORE_DATE));
        assertEquals(day(yesterday) + " 23:59:59", next.getStringExtra(Common.EXTRA_AFTER_DATE));
    }
}
