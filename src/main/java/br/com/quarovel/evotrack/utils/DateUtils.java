/*
 * Converts date and time strings between fixed patterns, and also formats a seconds count as a
 * clock and compares two HH:mm times. Each converter builds fresh SimpleDateFormat instances per
 * call, parses with the first and formats with the second. On a ParseException it prints the trace
 * and returns the input unchanged, so callers always get a string back. All patterns use the
 * device default locale.
 */
package br.com.quarovel.evotrack.utils;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    /**
     * Shortens the year of a dd/MM/yyyy HH:mm value to two digits, keeping day, month and time.
     * The parser stays lenient, so a day of 32 rolls into the next month instead of failing.
     */
    public static String serverToUsr(String value) {
        SimpleDateFormat inputData = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault());
        SimpleDateFormat outputData = new SimpleDateFormat("dd/MM/yy HH:mm", Locale.getDefault());
        outputData.setLenient(false);
        Date date;
        try {
            date = inputData.parse(value);
        } catch (ParseException pe) {
            pe.printStackTrace();
            return value;
        }
        return outputData.format(date);
    }

    /**
     * Turns the dd-MM-yyyy text produced by calendarToStringUser into yyyy-MM-dd.
     */
    public static String stringUsrToStringWebServer(String dateAsString) {
        SimpleDateFormat inputData = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
        SimpleDateFormat outputData = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        outputData.setLenient(false);
        Date date;
        try {
            date = inputData.parse(dateAsString);
        } catch (ParseException pe) {
            pe.printStackTrace();
            return dateAsString;
        }
        return outputData.format(date);
    }

    /**
     * Keeps only HH:mm:ss; input lacking the seconds field fails to parse and comes back as given.
     */
    public static String stringDateTimeToTime(String hour) {
        SimpleDateFormat sdfSource = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.getDefault());
        SimpleDateFormat sdfDestination = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
        sdfDestination.setLenient(false);
        Date date;
        try {
            date = sdfSource.parse(hour);
        } catch (ParseException pe) {
            pe.printStackTrace();
            return hour;
        }
        return sdfDestination.format(date);
    }

    public static String stringDateCustomWindow(String hour) {
        SimpleDateFormat sdfSource = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault());
        SimpleDateFormat sdfDestination = new SimpleDateFormat("dd/MM/yy HH:mm", Locale.getDefault());
        sdfDestination.setLenient(false);
        Date date;
        try {
            date = sdfSource.parse(hour);
        } catch (ParseException pe) {
            pe.printStackTrace();
            return hour;
        }
        return sdfDestination.format(date);
    }

    public static String calendarToStringUser(Calendar calendar) {
        return new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(calendar.getTime());
    }

    /**
     * Normalises a time to two-digit fields, so 9:05 becomes 09:05, because parsing accepts a
     * one-digit hour.
     */
    public static String hourFormat(String hour) {
        DateFormat sdf = new SimpleDateFormat("HH:mm", Locale.getDefault());
        DateFormat output = new SimpleDateFormat("HH:mm", Locale.getDefault());
        Date date;
        try {
            date = sdf.parse(hour);
        } catch (ParseException e) {
            e.printStackTrace();
            return hour;
        }

        if (date != null) {
            return output.format(date);
        } else {
            return hour;
        }
    }
    /**
     * Both times fall on the same epoch day, so the check is strict and does not wrap past
     * midnight. For example, 08:00 to 17:30 gives true, while 22:00 to 02:00, equal times and any
     * unparsable value give false.
     */
    public static boolean startTimeBeforeEndTime(String startTime, String endTime) {
        String pattern = "HH:mm";
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.getDefault());

        try {
            Date start = sdf.parse(startTime);
            Date end = sdf.parse(endTime);
            if (start.before(end)) return true;
        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }
        return false;
    }

    /**
     * This is the general form of the converters above, with caller-supplied patterns. An invalid
     * pattern string makes the SimpleDateFormat constructor throw IllegalArgumentException, which
     * is not caught here.
     */
    public static String stringDateConverter(String dateAsString, String inputFormat, String outputFormat) {
        SimpleDateFormat inputData = new SimpleDateFormat(inputFormat, Locale.getDefault());
        SimpleDateFormat outputData = new SimpleDateFormat(outputFormat, Locale.getDefault());
        outputData.setLenient(false);
        Date date;
        try {
            date = inputData.parse(dateAsString);
        } catch (ParseException pe) {
            pe.printStackTrace();
            return dateAsString;
        }
        return outputData.format(date);
    }

    /**
     * Splits a count of seconds into hours, minutes and seconds: 3725 gives 1 hour, then 125/60 =
     * 2 and 125 % 60 = 5, printed as 1:02:05. Hours are unpadded and unbounded, so 90000 gives
     * 25:00:00. seconds must be non-null, since the division unboxes it.
     */
    public static String formattedTime(Integer seconds) {
        String timeString;
        int hours;
        int minutes;
        int secs;
        NumberFormat formatter = new DecimalFormat("00");

        hours = seconds / 3600;
        minutes = (seconds % 3600) / 60;
        secs = (seconds % 3600) % 60;

        timeString = hours + ":" + formatter.format(minutes) + ":" + formatter.format(secs);
        return timeString;
    }
}
