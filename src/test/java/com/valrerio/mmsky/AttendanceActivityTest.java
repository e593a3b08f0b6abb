/*
 * Robolectric tests of the candidate's monthly attendance screen. The test signs in with a face
 * picture and opens the screen from the home card. It checks the current month label and the
 * candidate's name, then picks the first month from the menu's picker and checks January's grid
 * cells against the portal's records. Portal is started once for the class and stopped after it,
 * and each test ends by closing what it opened. The cell helper reads day, check-in and check-out
 * text straight from the grid adapter.
 */
package com.valrerio.mmsky;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/** The candidate's monthly attendance (AttendanceActivity). */
@RunWith(RobolectricTestRunner.class)
public class AttendanceActivityTest {

    @BeforeClass
    public static void start() throws Exception {
        Portal.start();
    }

    @After
    public void logout() {
        MarkActivityTest.closeOpened();
    }

    @AfterClass
    public static void stop() throws Exception {
        Portal.stop();
    }

    /** The day's cell of the grid: day, in time and out time. */
    private static String cell(GridView grid, int position) {
        // A null convertView makes the adapter bind a fresh cell, so any position can be read
        // whether or not the grid has laid it out.
        View cell = grid.getAdapter().getView(position, null, grid);
        return ((TextView) cell.findViewById(R.id.textViewDay)).getText() + "|" + ((TextView) cell.findViewById(R.id.checkin)).getText()
                + "|" + ((TextView) cell.findViewById(R.id.checkout)).getText();
    }

    /** Job 4: the home card opens this month; the menu's month picker loads January's records into the grid. */
    @Test
    public void showsTheMonthPickedInTheCalendar() {
        Ui.grantPermissions();
        CMainActivity home = MarkActivityTest.signInWithFace("100000001", "Cand@001", Camera.person(1));
        home.findViewById(R.id.cardViewAttendance).performClick();
        AttendanceActivity attendance = Ui.follow(home, AttendanceActivity.class);
        MarkActivityTest.waitForReplies();
        SimpleDateFormat month = new SimpleDateFormat("MMMM yyyy", Locale.UK);
        // Formatting in the +05:30 zone makes the expected month independent of the JVM's default
        // time zone.
        month.setTimeZone(TimeZone.getTimeZone("GMT+05:30"));
        TextView label = attendance.findViewById(R.id.month);
        assertEquals(month.format(new Date()), label.getText().toString());
        assertEquals("Amit Sharma", ((TextView) attendance.findViewById(R.id.name)).getText().toString());

        shadowOf(attendance).clickMenuItem(R.id.calendar);
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        // Position 0 of the picker's list; the next assertion shows it selects January of the
        // current year.
        picker.getListView().performItemClick(null, 0, 0);
        MarkActivityTest.waitForReplies();
        SimpleDateFormat year = new SimpleDateFormat("yyyy", Locale.UK);
        year.setTimeZone(TimeZone.getTimeZone("GMT+05:30"));
        assertEquals("January " + year.format(new Date()), label.getText().toString());
        // Blank cells before the 1st (weeks start on Sunday), then one cell a day
        GridView grid = attendance.findViewById(R.id.gridview);
        // Only the date fields are set, and DAY_OF_WEEK counts from Sunday as 1, so the blanks run
        // 0 to 6. For example, a Wednesday 1st gives 4 - 1 = 3 blank cells.
        Calendar first = Calendar.getInstance();
        first.set(Integer.parseInt(year.format(new Date())), Calendar.JANUARY, 1);
        int blanks = first.get(Calendar.DAY_OF_WEEK) - 1;
        // January always has 31 days, so the grid holds the leading blanks plus 31 cells.
        assertEquals(blanks + 31, grid.getAdapter().getCount());
        // An empty time means no record for that part of the day, so day 1 has none and day 4 has
        // a check-in but no check-out.
        assertEquals("1||", cell(grid, blanks));
        assertEquals("2|09.58 AM|06.02 PM", cell(grid, blanks + 1));
        assertEquals("3|10.05 AM|05.45 PM", cell(grid, blanks + 2));
        assertEquals("4|09.49 AM|", cell(grid, blanks + 3));
        assertEquals("5||", cell(grid, blanks + 4));
    }
}
