/*
 * Pins DateUtils' conversions between the server form dd/MM/yyyy HH:mm:ss, the user form
 * dd-MM-yyyy and the request form yyyy-MM-dd, plus hour padding, durations in seconds and strict
 * ordering of start and end times. Input that does not parse is expected back unchanged.
 */
package br.com.quarovel.evotrack.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DateUtilsTest {

    @Test
    public void conversionsBetweenServerUserAndRequestForms() {
        // The year drops to two digits and the seconds are dropped.
        assertEquals("15/12/26 17:00", DateUtils.serverToUsr("15/12/2026 17:00:00"));
        assertEquals("2026-12-14", DateUtils.stringUsrToStringWebServer("14-12-2026"));
        assertEquals("06:40:00", DateUtils.stringDateTimeToTime("14/12/2026 06:40:00"));
        assertEquals("14/12/26 18:05", DateUtils.stringDateCustomWindow("14/12/2026 18:05"));
        Calendar calendar = Calendar.getInstance();
        // Only the date fields are set; the current time of day stays but does not appear in the
        // result.
        calendar.set(2026, Calendar.DECEMBER, 4);
        assertEquals("04-12-2026", DateUtils.calendarToStringUser(calendar));
        // the report's subtitle
        assertEquals("14/12/2026", DateUtils.stringDateConverter("2026-12-14 23:59:59", "yyyy-MM-dd hh:mm:ss", "dd/MM/yyyy"));
        // what does not parse comes back as it was
        assertEquals("ontem", DateUtils.serverToUsr("ontem"));
        assertEquals("ontem", DateUtils.stringUsrToStringWebServer("ontem"));
        assertEquals("ontem", DateUtils.stringDateTimeToTime("ontem"));
    }

    @Test
    public void hoursAndDurations() {
        assertEquals("12:30", DateUtils.hourFormat("12:30"));
        // Single digits are padded: 8:5 becomes 08:05.
        assertEquals("08:05", DateUtils.hourFormat("8:5"));
        assertEquals("00:00", DateUtils.hourFormat("0:0"));
        assertEquals("23:59", DateUtils.hourFormat("23:59"));

        // Hours are not padded and do not wrap at 24.
        assertEquals("0:00:00", DateUtils.formattedTime(0));
        assertEquals("0:40:00", DateUtils.formattedTime(40 * 60));
        // 3725 seconds = 1 hour (3600) + 2 minutes (120) + 5 seconds.
        assertEquals("1:02:05", DateUtils.formattedTime(3725));
        // 26 × 3600 + 59 = 93659 seconds, shown as 26:00:59.
        assertEquals("26:00:59", DateUtils.formattedTime(26 * 3600 + 59));
    }

    @Test
    public void startMustBeStrictlyBeforeEnd() {
        assertTrue(DateUtils.startTimeBeforeEndTime("00:00", "23:59"));
        assertTrue(DateUtils.startTimeBeforeEndTime("12:29", "12:30"));
        // Equal times are not before each other, so the check is strict.
        assertFalse(DateUtils.startTimeBeforeEndTime("12:30", "12:30"));
        assertFalse(DateUtils.startTimeBeforeEndTime("18:05", "08:00"));
        // An empty start gives false rather than an exception.
        assertFalse(DateUtils.startTimeBeforeEndTime("", "08:00"));
    }
}
