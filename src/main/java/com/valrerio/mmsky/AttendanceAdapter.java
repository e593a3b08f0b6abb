package com.valrerio.mmsky;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.Calendar;
import java.util.HashMap;

/**
 * Month grid for a GridView of seven columns, weeks starting on Sunday. Blank cells come before
 * the 1st; each day cell shows the day and that day's in and out times from the map keyed by day
 * of month. A tap on a day calls onDate with {day, month, year} (month zero-based, as given) and
 * the cell's position.
 */
public abstract class AttendanceAdapter extends BaseAdapter {
    private final Context context;
    private final HashMap<Integer, Attendance> attendances;
    private final int month, year;
    private final int blanks, days, cellHeight;

    public AttendanceAdapter(Context context, HashMap<Integer, Attendance> attendances, int month, int year, DisplayMetrics metrics) {
        this.context = context;
        this.attendances = attendances;
        this.month = month;
        this.year = year;
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, 1);
        blanks = calendar.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        // Cells are at least as tall as they are wide.
        cellHeight = metrics.widthPixels / 7;
    }

    protected abstract void onDate(int[] date, int dateIndex, View v);

    @Override
    public int getCount() {
        return blanks + days;
    }

    /**
     * The attendance of the day at this position, or null for a blank cell or a day without one.
     */
    @Override
    public Attendance getItem(int position) {
        return attendances.get(position - blanks + 1);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh cell on every call; convertView is not reused.
        LinearLayout cell = new LinearLayout(context);
        cell.setOrientation(LinearLayout.VERTICAL);
        cell.setGravity(Gravity.CENTER);
        cell.setMinimumHeight(cellHeight);
        if (position < blanks) {
            return cell;
        }
        int day = position - blanks + 1;
        Attendance attendance = getItem(position);
        cell.addView(text(R.id.textViewDay, String.valueOf(day), R.color.black));
        cell.addView(text(R.id.checkin, attendance == null ? "" : attendance.getInTime(), R.color.green));
        cell.addView(text(R.id.checkout, attendance == null ? "" : attendance.getOutTime(), R.color.red));
        cell.setOnClickListener(v -> onDate(new int[]{day, month, year}, position, v));
        return cell;
    }

    private TextView text(int id, String text, int color) {
        TextView view = new TextView(context);
        view.setId(id);
        view.setGravity(Gravity.CENTER);
        view.setSingleLine();
        view.setTextSize(10);
        view.setTextColor(ContextCompat.getColor(context, color));
        view.setText(text);
        return view;
    }
}
