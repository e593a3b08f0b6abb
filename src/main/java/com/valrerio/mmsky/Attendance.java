package com.valrerio.mmsky;

/**
 * One day's attendance: the day of the month, the in and out times as shown ("02.05 PM"; out may
 * be "") and the record's date as the server sent it.
 */
public class Attendance {
    private final int day;
    private final String inTime, outTime, date;

    public Attendance(int day, String inTime, String outTime, String date) {
        this.day = day;
        this.inTime = inTime;
        this.outTime = outTime;
        this.date = date;
    }

    public String getInTime() {
        return inTime;
    }

    public String getOutTime() {
        return outTime;
    }
}
