/*
 * Immutable holiday entry holding month, day and year as separate strings plus a remark; none of
 * the values is parsed or checked here.
 */
package com.valrerio.mmsky;

public class Holiday {

    private final String month, day, year, remark;

    public Holiday(String month, String day, String year, String remark) {
        this.month = month;
        this.day = day;
        this.year = year;
        this.remark = remark;
    }

    public String getYear() {
        return year;
    }

    public String getMonth() {
        return month;
    }

    public String getDay() {
        return day;
    }

    public String getRemark() {
        return remark;
    }
}
