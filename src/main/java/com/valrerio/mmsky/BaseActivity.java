/*
 * Base class for the app's screens. onCreate opens the private "mmsky_sf" preferences, so the
 * helpers here work only after super.onCreate has run. Today's attendance is kept as a single JSON
 * string under "Attendance", with date, in, out and offline keys. Reads treat a record from an
 * earlier date as blank, and updateAttendance(String) stamps the in time on the first call of a
 * day and the out time after that. Toolbar setup and activity-launch helpers are also shared here,
 * and the launch helpers can attach one string extra.
 */
package com.valrerio.mmsky;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONObject;

public class BaseActivity extends AppCompatActivity {
    /**
     * Null until onCreate runs.
     */
    protected SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sharedPreferences = getSharedPreferences("mmsky_sf", Context.MODE_PRIVATE);
    }

    /**
     * Readers treat an empty string as "no record", so the next read or update starts fresh.
     */
    protected void clearAttendance() {
        sharedPreferences.edit().putString("Attendance", "").apply();
    }

    protected String getTodayDate() {
        Date date = Calendar.getInstance().getTime();
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);
        return dateFormat.format(date);
    }

    protected String getTodayDateServer() {
        Date date = Calendar.getInstance().getTime();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        return dateFormat.format(date);
    }

    /**
     * Overwrites the whole record with today's date and the given times. It writes no "offline"
     * key, so isOffline reports false afterwards. Any failure clears the record instead.
     */
    protected void updateAttendance(String in, String out) {
        Date date = Calendar.getInstance().getTime();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        String today = dateFormat.format(date);

        try {
            JSONObject data = new JSONObject();

            data.put("date", today);
            data.put("in", in);
            data.put("out", out);
            sharedPreferences.edit().putString("Attendance", data.toString()).apply();
        } catch (Exception e) {
            clearAttendance();
        }
    }

    /**
     * Returns today's record without writing anything back. If the stored date differs, the
     * returned copy has in, out and offline blanked. If the stored string is not valid JSON, the
     * catch returns an object with no keys.
     */
    protected JSONObject getAttendance() {
        Date date = Calendar.getInstance().getTime();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        String today = dateFormat.format(date);

        JSONObject data = new JSONObject();

        try {
            String attendance = sharedPreferences.getString("Attendance", "");
            if (attendance.isEmpty()) {
                data.put("date", today);
                data.put("in", "");
                data.put("out", "");
            } else {
                data = new JSONObject(attendance);
                try {
                    if (!data.getString("date").equalsIgnoreCase(today)) {
                        data.put("date", today);
                        data.put("in", "");
                        data.put("out", "");
                        data.put("offline", "");
                    }
                } catch (Exception ignore) {

                }
            }
        } catch (Exception e) {
            //ignore
        }
        return data;
    }

    /**
     * Works as an in/out step using the device clock formatted "hh.mm aa". On the same date with a
     * non-empty in, out is set only if it is missing or empty, so the first out time sticks;
     * otherwise a new record starts with in set to now. offline is always replaced. The record is
     * written even after an exception, so an invalid stored string ends up saved as "{}".
     */
    protected void updateAttendance(String offline) {
        JSONObject data = new JSONObject();

        try {

            Date date = Calendar.getInstance().getTime();
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
            SimpleDateFormat timeFormat = new SimpleDateFormat("hh.mm aa", Locale.ENGLISH);

            String today = dateFormat.format(date);
            String time = timeFormat.format(date);

            String attendance = sharedPreferences.getString("Attendance", "");
            if (attendance.isEmpty()) {
                Log.e("ABCD", "IN-UPDATE1");
                data.put("date", today);
                data.put("in", time);
                data.put("out", "");
                data.put("offline", offline);
            } else {
                data = new JSONObject(attendance);
                if (data.getString("date").equalsIgnoreCase(today) && !data.optString("in").isEmpty()) {
                    Log.e("ABCD", "OUT-UPDATE1");
                    if (data.has("out")) {
                        if (data.getString("out").isEmpty()) {
                            data.put("out", time);
                        }
                    } else {
                        data.put("out", time);
                    }
                    data.put("offline", offline);
                } else {
                    Log.e("ABCD", "IN-UPDATE2");
                    data = new JSONObject();
                    data.put("date", today);
                    data.put("in", time);
                    data.put("out", "");
                    data.put("offline", offline);
                }
            }
        } catch (Exception e) {
            //ignore
        }
        sharedPreferences.edit().putString("Attendance", data.toString()).apply();
    }

    protected void clearOfflineAttendance() {
        try {
            // Going through getAttendance means a record from an earlier day is saved back already
            // reset to today, with offline blank.
            JSONObject data = getAttendance();
            data.put("offline", "");
            sharedPreferences.edit().putString("Attendance", data.toString()).apply();
        } catch (Exception ignore) {
            //ignore
        }
    }

    /**
     * A missing or empty "offline" value counts as not offline.
     */
    protected boolean isOffline(JSONObject data) {
        if (data.has("offline")) {
            return !data.optString("offline").isEmpty();
        }
        return false;
    }


    protected void setToolbar(Toolbar toolbar) {
        setToolbar(toolbar, false);
    }

    /**
     * With enableHome set, the up arrow is shown, and onSupportNavigateUp turns a tap on it into a
     * back press.
     */
    protected void setToolbar(Toolbar toolbar, boolean enableHome) {
        setSupportActionBar(toolbar);
        if (enableHome) {

            Objects.requireNonNull(getSupportActionBar()).setDisplayShowHomeEnabled(true);
            Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    protected void open(Class<?> clazz) {
        open(clazz, false, null);
    }


    protected void open(Class<?> clazz, boolean finish) {
        open(clazz, finish, null);
    }

    /**
     * A non-null data value is attached under "extra-1". With finish set, the current screen
     * closes after starting the new one.
     */
    protected void open(Class<?> clazz, boolean finish, String data) {
        Intent intent = new Intent(this, clazz);
        if (data != null) {
            intent.putExtra("extra-1", data);
        }
        startActivity(intent);
        if (finish) {
            finish();
        }
    }
}
