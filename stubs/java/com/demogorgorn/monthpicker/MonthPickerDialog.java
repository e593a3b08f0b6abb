// Stand-in for MonthPickerDialog (com.demogorgorn.monthpicker): a dialog listing the months of the
// year given, up to the maximum month; picking one calls onDateSet(month, year), months from 0.
package com.demogorgorn.monthpicker;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import java.text.DateFormatSymbols;
import java.util.Arrays;
import java.util.Calendar;

public class MonthPickerDialog {
    private final AlertDialog dialog;

    public interface OnDateSetListener {
        void onDateSet(int selectedMonth, int selectedYear);
    }

    private MonthPickerDialog(AlertDialog dialog) {
        this.dialog = dialog;
    }

    public void show() {
        dialog.show();
    }

    public static class Builder {
        private final Context context;
        private final OnDateSetListener listener;
        private final int year;
        private final int month;
        private int maxMonth = Calendar.DECEMBER;

        /**
         * month, from 0, is the one checked when the dialog opens.
         */
        public Builder(Context context, OnDateSetListener listener, int year, int month) {
            this.context = context;
            this.listener = listener;
            this.year = year;
            this.month = month;
        }

        public Builder setMaxMonth(int maxMonth) {
            this.maxMonth = maxMonth;
            return this;
        }

        // The dialog never offers a year to pick.
        public Builder showMonthOnly() {
            return this;
        }

        public MonthPickerDialog build() {
            String[] months = Arrays.copyOf(new DateFormatSymbols().getMonths(), maxMonth + 1);
            return new MonthPickerDialog(new AlertDialog.Builder(context).setTitle(String.valueOf(year))
                    .setSingleChoiceItems(months, month, (dialog, which) -> {
                        dialog.dismiss();
                        listener.onDateSet(which, year);
                    }).create());
        }
    }
}
