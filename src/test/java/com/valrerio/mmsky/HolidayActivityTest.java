/*
 * Checks that the holiday list loads the server's holidays into its rows when it is started
 * straight from its intent after a candidate signs in. The portal stub is started once for the
 * class. After each test, MarkActivityTest's shared list closes the screens the sign-in opened and
 * clears the stored login.
 */
package com.valrerio.mmsky;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The holiday list (HolidayActivity), which nothing in the app opens: started by its intent. */
@RunWith(RobolectricTestRunner.class)
public class HolidayActivityTest {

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

    /** Job 5: a candidate's holidays from the server, each with day, month and year. */
    @Test
    public void listsTheHolidays() {
        Ui.grantPermissions();
        // The screen the sign-in opens goes into MarkActivityTest's shared list, so the After step
        // closes it along with its camera.
        MarkActivityTest.opened.add(SignIn.withPassword(R.id.box1, "100000004", "Cand@004", MarkActivity.class));
        HolidayActivity holidays = Robolectric.buildActivity(HolidayActivity.class, new Intent(Intent.ACTION_MAIN)
                .setClassName("com.valrerio.mmsky", HolidayActivity.class.getName())).setup().get();
        RecyclerView list = holidays.findViewById(R.id.recyclerView);
        // The texts are read from laid-out views, so this waits for all seven holidays and for at
        // least one row on screen.
        Ui.waitUntil(() -> list.getAdapter().getItemCount() == 7 && list.getChildCount() > 0);
        List<String> texts = Ui.texts(holidays);
        // The first row's date badge, name and full date are the three texts that follow the
        // screen's first text.
        assertEquals(List.of("26\nJan", "Republic Day", "26 Jan 2026"), texts.subList(1, 4));
    }
}
