/*
 * Shows one user's attendance for a chosen month as a calendar grid. onCreate sets the starting
 * year and month from the current date at a fixed +05:30 offset, builds a month picker and records
 * the display metrics, then calls fetch. fetch first draws an empty grid and fills in the month
 * label and the stored login's name. It then posts the login token and a "yyyy-MM" month to
 * "candidate-monthly-attendance", and from the decrypted reply rebuilds the grid keyed by day of
 * month. Choosing a month from the toolbar calendar item changes year and month and runs fetch
 * again.
 */
package com.valrerio.mmsky;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.demogorgorn.monthpicker.MonthPickerDialog;
import com.valrerio.mmsky.core.ApiCaller;
import com.valrerio.mmsky.core.CryptoManager;
import com.valrerio.mmsky.core.Data;
import com.valrerio.mmsky.core.DataListener;
import com.valrerio.mmsky.core.Login;
import com.valrerio.mmsky.core.SqLite;
import com.valrerio.mmsky.core.Utility;
import com.valrerio.mmsky.databinding.ActivityAttendanceBinding;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Objects;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

public class AttendanceActivity extends BaseActivity implements DataListener, MonthPickerDialog.OnDateSetListener {
    private ActivityAttendanceBinding binding;
    private DisplayMetrics metrics;
    /**
     * month is one-based (1–12), so every hand-off to the picker or the adapter subtracts one.
     */
    private int year, month;
    private MonthPickerDialog monthPickerDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityAttendanceBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        setToolbar(binding.appbar.toolbar);

        // Both formats use a fixed +05:30 offset, so the starting month follows that offset and
        // not the device zone: at 20:00 UTC on a month's last day it is already 01:30 of the next
        // day, so month moves on by one.
        DateFormat monthFormat = new SimpleDateFormat("MM", Locale.ENGLISH);
        monthFormat.setTimeZone(TimeZone.getTimeZone("GMT+05:30"));
        DateFormat yearFormat = new SimpleDateFormat("yyyy", Locale.ENGLISH);
        yearFormat.setTimeZone(TimeZone.getTimeZone("GMT+05:30"));

        Date today = new Date();
        year = Integer.parseInt(yearFormat.format(today));
        month = Integer.parseInt(monthFormat.format(today));
        // The picker takes a zero-based month, and the current month is also passed as its maximum
        // month.
        monthPickerDialog = new MonthPickerDialog.Builder(this, this, year, month - 1)
                .setMaxMonth(month - 1)
                .showMonthOnly()
                .build();

        // These metrics are handed to each adapter built in showEventCalendar.
        metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        fetch();
    }

    /**
     * Replaces the grid's adapter on each call. The adapter gets the zero-based month, and its
     * onDate is left empty, so tapping a day does nothing.
     */
    private void showEventCalendar(HashMap<Integer, Attendance> attendances) {
        AttendanceAdapter attendanceAdapter = new AttendanceAdapter(this, attendances, month - 1, year, metrics) {
            @Override
            protected void onDate(int[] date, int dateIndex, View v) {
            }
        };
        binding.gridview.setAdapter(attendanceAdapter);
    }

    /**
     * Turns a "yyyy-MM" string into the full month name and year, so month 03 becomes "March"
     * followed by the year. If parsing fails, the input is returned unchanged.
     */
    public static String convertDateString(String dateString) {
        try {
            // Parse the input date string
            SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM", Locale.UK);
            Date date = inputFormat.parse(dateString);

            // Format the date to the desired output
            SimpleDateFormat outputFormat = new SimpleDateFormat("MMMM yyyy", Locale.UK);
            return outputFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dateString;
    }

    private void fetch() {
        // Clears the grid first, so the previous month's entries are not shown while the request
        // runs.
        showEventCalendar(new HashMap<>());
        // The month is zero-padded to two digits, so month 3 becomes "03" after the year and a
        // dash.
        String selectedMonth = String.format(Locale.UK, "%d-%02d", year, month);
        binding.month.setText(convertDateString(selectedMonth));

        Login login = SqLite.instance(this).getLogin();
        binding.name.setText(login.getName());

        Data data = new Data();
        data.put("Service_Code", "SERVICE_CODE_PLACEHOLDER");
        data.put("encryptedStr", login.getToken());
        data.put("SelectedMonth", selectedMonth);

        new ApiCaller(this, (response, from) -> {
            try {
                JSONObject root = new JSONObject(response);
                if (Utility.hasStatus(root)) {
                    SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
                    SimpleDateFormat inputFormat = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);
                    SimpleDateFormat outputFormat = new SimpleDateFormat("hh.mm aa", Locale.ENGLISH);

                    HashMap<Integer, Attendance> attendances = new HashMap<>();

                    // The "data" field is an encrypted string that decrypts to a JSON array with
                    // one object per attendance record.
                    JSONArray records = new JSONArray(CryptoManager.Decrypt(root.getString("data")));
                    for (int i = 0; i < records.length(); i++) {

                        JSONObject item = records.getJSONObject(i);

                        // The "T" separator is replaced so the "yyyy-MM-dd HH:mm:ss" pattern can
                        // parse the date. This line sits outside the inner try, so one bad
                        // AttendanceDate goes to the outer catch, which shows the error and leaves
                        // the grid empty.
                        int day = Integer.parseInt(android.text.format.DateFormat.format("dd", sdfDate.parse(item.getString("AttendanceDate").replace("T", " "))).toString());
                        try {
                            Log.e("ABCD", item.getString("InTime"));
                            // InTime is reformatted from 24-hour to "hh.mm aa", so 14:05:00
                            // becomes "02.05 PM". A missing or unparsable InTime skips the whole
                            // record.
                            Date inDate = inputFormat.parse(item.getString("InTime"));
                            String inTime = outputFormat.format(Objects.requireNonNull(inDate));
                            String outTime = "";
                            try {
                                // OutTime is optional: if it is null, empty or unparsable, outTime
                                // stays empty and the record is still kept.
                                if (!item.isNull("OutTime") && !item.getString("OutTime").isEmpty()) {
                                    Date outDate = inputFormat.parse(item.getString("OutTime"));
                                    outTime = outputFormat.format(Objects.requireNonNull(outDate));
                                }
                            } catch (Exception ignore) {
                                //ignore
                            }

                            try {
                                // Records are keyed by day, so a later record for the same day
                                // overwrites an earlier one.
                                attendances.put(day, new Attendance(day, inTime, outTime, item.getString("AttendanceDate")));
                            } catch (Exception ignore) {

                            }
                        } catch (Exception ignore) {
                        }
                    }
                    showEventCalendar(attendances);
                } else {
                    Utility.show(this, root.getString("msg"));
                }
            } catch (Exception e) {
                Utility.show(this, e);
            }
        }, 1, data.toString(), getString(R.string.please_wait)).start("candidate-monthly-attendance");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.report_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The calendar item only opens the picker; the result arrives in onDateSet.
        if (item.getItemId() == R.id.calendar) {
            monthPickerDialog.show();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDateSet(int selectedMonth, int selectedYear) {
        // The picker reports a zero-based month, which is converted back before fetch reloads the
        // data.
        month = selectedMonth + 1;
        year = selectedYear;
        fetch();
    }
}
