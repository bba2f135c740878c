/*
 * Lets the user choose a day and a time window for one vehicle, then opens a route map, a
 * route-with-stops map or a transmission report for that window. onCreate wires the views, builds
 * the picker dialogs through setupDateField and reads the vehicle and a selection code from the
 * launching intent. The selection code sets the subtitle, whether the stop-interval options
 * appear, and which screen startActivityFromItem opens. The today and yesterday buttons send a
 * whole day at once, while the OK button sends the custom date and times. afterTextChanged checks
 * the two time fields on every edit and disables OK while the times fail the check.
 */
package br.com.quarovel.evotrack;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import br.com.quarovel.evotrack.domain.Common;
import br.com.quarovel.evotrack.maps.DetailRouteStopsMap;
import br.com.quarovel.evotrack.maps.DetailedRouteMap;
import br.com.quarovel.evotrack.transmission.report.TransmissionReportActivity;
import br.com.quarovel.evotrack.utils.DateUtils;
import br.com.quarovel.evotrack.vehicles.Vehicle;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateTimeActivity extends AppCompatActivity implements View.OnClickListener, TextWatcher {
    /**
     * Defaults for the end and start time fields, so a fresh screen covers the whole chosen day.
     */
    private static final String MIDNIGHT = "23:59";
    private static final String ZERO_HOUR = "00:00";
    private TextView afterTime;
    private TextView beforeTime;
    private Button buttonOk;
    private TextView dateHelperView;
    private DatePickerDialog datePickerDialog;
    private TextView dateTextView;
    /**
     * Holds the time text at first, then a user-format date (today/yesterday) or a full web-server
     * timestamp (OK); each click overwrites it before use, as it does startDate.
     */
    private String endDate;
    private TimePickerDialog finalTimePickerDialog;
    private TimePickerDialog initTimePickerDialog;
    /**
     * 1 opens the detailed route, 2 the stops map, 3 the transmission report; any other value,
     * including the default 0, falls through to the detailed route in startActivityFromItem.
     */
    private int selection;
    private String startDate;
    private TextView switchViewInterval;
    private Vehicle vehicle;
    private LinearLayout viewInterval;
    private LinearLayout viewTime;
    /**
     * Sent as the interval extra only when selection is 2; the radio buttons set it to 1, 5, 10 or
     * 15.
     */
    private int stopPeriods = 10;
    boolean stops = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_date_time);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_date_time);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Calendar calendar = Calendar.getInstance(Locale.getDefault());
        this.dateTextView = (TextView) findViewById(R.id.bt_sheet_date);
        // The custom path later converts this text with stringUsrToStringWebServer, so it must
        // stay in the user format that calendarToStringUser produces.
        this.dateTextView.setText(DateUtils.calendarToStringUser(calendar));
        this.dateTextView.setOnClickListener(this);
        this.viewTime = (LinearLayout) findViewById(R.id.bt_sheet_time_view);
        this.switchViewInterval = (TextView) findViewById(R.id.bt_sheet_switch_view_interval);
        ((Switch) findViewById(R.id.bt_sheet_switch_view_time)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // The OK button is shown and hidden together with the time fields.
                    DateTimeActivity.this.viewTime.setVisibility(View.VISIBLE);
                    DateTimeActivity.this.buttonOk.setVisibility(View.VISIBLE);
                    return;
                }
                DateTimeActivity.this.viewTime.setVisibility(View.GONE);
                DateTimeActivity.this.buttonOk.setVisibility(View.GONE);
            }
        });
        this.beforeTime = (TextView) findViewById(R.id.bt_sheet_before_time);
        this.beforeTime.setText(ZERO_HOUR);
        this.startDate = ZERO_HOUR;
        this.beforeTime.setOnClickListener(this);
        // The text is set before the watcher is added, so the default values trigger no
        // validation; both fields share the watcher, so editing either one rechecks the pair.
        this.beforeTime.addTextChangedListener(this);
        this.endDate = MIDNIGHT;
        this.afterTime = (TextView) findViewById(R.id.bt_sheet_after_time);
        this.afterTime.setText(MIDNIGHT);
        this.afterTime.setOnClickListener(this);
        this.afterTime.addTextChangedListener(this);
        this.dateHelperView = (TextView) findViewById(R.id.help_date_view);
        RadioGroup radioGroup = (RadioGroup) findViewById(R.id.radio_group_period);
        // The switch listener above reads buttonOk, but it only runs on a later user toggle, after
        // this assignment.
        this.buttonOk = (Button) findViewById(R.id.bt_sheet_button_ok);
        this.buttonOk.setOnClickListener(this);
        ((Button) findViewById(R.id.date_time_today_button)).setOnClickListener(this);
        ((Button) findViewById(R.id.date_time_yesterday_button)).setOnClickListener(this);
        this.viewInterval = (LinearLayout) findViewById(R.id.bt_sheet_stop_time_view);
        // Must run before any click, since onClick shows the dialogs created here.
        setupDateField();
        if (getIntent().getExtras() != null) {
            // With extras present the vehicle must be there too, because getPlate is called on it
            // next.
            this.vehicle = getIntent().getParcelableExtra(Common.EXTRA_VEHICLE);
            this.selection = getIntent().getIntExtra(Common.EXTRA_SELECTION, 0);
            getSupportActionBar().setTitle(this.vehicle.getPlate());
            switch (this.selection) {
                case 1:
                    getSupportActionBar().setSubtitle(R.string.title_activity_detailed_route_map);
                    break;
                case 2:
                    getSupportActionBar().setSubtitle(R.string.title_activity_detailed_route_stops_map);
                    // Only the stops screen shows the interval options and their label.
                    this.viewInterval.setVisibility(View.VISIBLE);
                    this.switchViewInterval.setVisibility(View.VISIBLE);
                    // This runs before the radio listener is attached below, so it does not
                    // change stopPeriods; the field's initial value of 10 already matches.
                    radioGroup.check(R.id.radio_03);
                    break;
                case 3:
                    getSupportActionBar().setSubtitle(R.string.title_activity_transmission);
                    break;
            }
        }
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.radio_01:
                        DateTimeActivity.this.stopPeriods = 1;
                        return;
                    case R.id.radio_02:
                        DateTimeActivity.this.stopPeriods = 5;
                        return;
                    case R.id.radio_03:
                    // Any unexpected id shares the radio_03 branch and resets the interval to 10.
                    default:
                        DateTimeActivity.this.stopPeriods = 10;
                        return;
                    case R.id.radio_04:
                        DateTimeActivity.this.stopPeriods = 15;
                        return;
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        // Current time; only the today and yesterday branches read it.
        Calendar calendar = Calendar.getInstance(Locale.getDefault());
        switch (v.getId()) {
            case R.id.bt_sheet_after_time:
                this.finalTimePickerDialog.show();
                return;
            case R.id.bt_sheet_before_time:
                this.initTimePickerDialog.show();
                return;
            case R.id.bt_sheet_date:
                this.datePickerDialog.show();
                return;
            case R.id.date_time_today_button:
                this.startDate = DateUtils.calendarToStringUser(calendar);
                this.endDate = DateUtils.calendarToStringUser(calendar);
                // Start and end come from the same calendar, so for a converted date D the range
                // is "D 00:00:00" to "D 23:59:59".
                startActivityFromItem(DateUtils.stringUsrToStringWebServer(this.startDate) + " 00:00:00", DateUtils.stringUsrToStringWebServer(this.endDate) + " 23:59:59", this.stopPeriods);
                return;
            case R.id.date_time_yesterday_button:
                // Adding -1 to the day of the year rolls back across month and year boundaries.
                calendar.add(Calendar.DAY_OF_YEAR, -1);
                this.startDate = DateUtils.calendarToStringUser(calendar);
                this.endDate = DateUtils.calendarToStringUser(calendar);
                startActivityFromItem(DateUtils.stringUsrToStringWebServer(this.startDate) + " 00:00:00", DateUtils.stringUsrToStringWebServer(this.endDate) + " 23:59:59", this.stopPeriods);
                return;
            // Of the views using this listener, only the OK button reaches here.
            default:
                // Custom interval from the selected date and times
                this.startDate = DateUtils.stringUsrToStringWebServer(this.dateTextView.getText().toString()) + " " + this.beforeTime.getText().toString() + ":00";
                // With "08:30" and "17:45" on date D this yields "D 08:30:00" to "D 17:45:59"; the
                // ":59" keeps the whole end minute inside the range.
                this.endDate = DateUtils.stringUsrToStringWebServer(this.dateTextView.getText().toString()) + " " + this.afterTime.getText().toString() + ":59";
                startActivityFromItem(this.startDate, this.endDate, this.stopPeriods);
                return;
        }
    }

    private void setupDateField() {
        Calendar calendar = Calendar.getInstance(Locale.getDefault());
        // Opens on today's date, not on the date currently shown in the field.
        this.datePickerDialog = new DatePickerDialog(this, R.style.AppTheme_DateTimeDialog, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                // monthOfYear is zero-based like Calendar.MONTH, so it passes through unchanged;
                // the time of day stays at now and only the date is formatted.
                newDate.set(year, monthOfYear, dayOfMonth);
                DateTimeActivity.this.dateTextView.setText(DateUtils.calendarToStringUser(newDate));
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        // No future day can be picked.
        this.datePickerDialog.getDatePicker().setMaxDate(new Date().getTime());
        Calendar minDay = Calendar.getInstance();
        // The earliest selectable day is six months before now.
        minDay.add(Calendar.MONTH, -6);
        this.datePickerDialog.getDatePicker().setMinDate(minDay.getTime().getTime());
        this.initTimePickerDialog = new TimePickerDialog(this, R.style.AppTheme_DateTimeDialog, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                // Hour 8 and minute 5 build "8:5", which hourFormat receives; setting the text
                // fires afterTextChanged.
                DateTimeActivity.this.beforeTime.setText(DateUtils.hourFormat(hourOfDay + ":" + minute));
            }
        }, 0, 0, true);
        this.finalTimePickerDialog = new TimePickerDialog(this, R.style.AppTheme_DateTimeDialog, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                DateTimeActivity.this.afterTime.setText(DateUtils.hourFormat(hourOfDay + ":" + minute));
            }
        }, 23, 59, true);
    }

    private void startActivityFromItem(String startDate, String endDate, int stopPeriods) {
        Intent intent;
        if (this.selection == 2) {
            intent = new Intent(this, DetailRouteStopsMap.class);
            // Only the stops screen receives the interval.
            intent.putExtra(Common.EXTRA_INTERVAL, stopPeriods);
        } else if (this.selection != 3) {
            intent = new Intent(this, DetailedRouteMap.class);
        } else {
            intent = new Intent(this, TransmissionReportActivity.class);
        }
        // The vehicle and both date strings go to every target screen under the same extra keys.
        intent.putExtra(Common.EXTRA_VEHICLE, this.vehicle);
        intent.putExtra(Common.EXTRA_BEFORE_DATE, startDate);
        intent.putExtra(Common.EXTRA_AFTER_DATE, endDate);
        startActivity(intent);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Reads both fields regardless of which one changed, so one check covers edits to either
        // side.
        if (!DateUtils.startTimeBeforeEndTime(this.beforeTime.getText().toString(), this.afterTime.getText().toString())) {
            this.afterTime.setTextColor(ContextCompat.getColor(this, R.color.red));
            this.beforeTime.setTextColor(ContextCompat.getColor(this, R.color.red));
            this.dateHelperView.setVisibility(View.VISIBLE);
            // Only OK is blocked; the today and yesterday buttons do not depend on these fields
            // and stay usable.
            this.buttonOk.setEnabled(false);
            return;
        }
        this.afterTime.setTextColor(ContextCompat.getColor(this, R.color.grey_600));
        this.beforeTime.setTextColor(ContextCompat.getColor(this, R.color.grey_600));
        this.dateHelperView.setVisibility(View.GONE);
        this.buttonOk.setEnabled(true);
    }
}
