/*
 * Checks that each web link on the Home screen and on the candidate login opens a page screen
 * loading the expected address. Each click is followed into the started screen, and the address
 * its WebView loaded last is compared. No server is involved.
 */
package com.valrerio.mmsky;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Web pages: Home's tiles, its More button and the candidate login's register link. */
@RunWith(RobolectricTestRunner.class)
public class PageActivityTest {

    /**
     * Reads the address from the WebView shadow, so only the requested address is checked, not any
     * page content.
     */
    private static String loaded(PageActivity page) {
        return shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl();
    }

    @Test
    public void eachLinkLoadsItsPage() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Views and addresses are matched by index, so both arrays must stay the same length and
        // in the same order; the last entry is the More button.
        int[] views = {R.id.imageView1, R.id.imageView2, R.id.imageView3, R.id.imageView4, R.id.imageView5, R.id.imageView6, R.id.buttonMore};
        String[] pages = {"https://mp.gov.in/", "https://www.india.gov.in/", "https://www.mygov.in/", "https://www.digitalindia.gov.in/",
                "https://www.skillindiadigital.gov.in/", "https://mmsky.mp.gov.in/about", "https://mmsky.mp.gov.in/"};
        for (int i = 0; i < views.length; i++) {
            home.findViewById(views[i]).performClick();
            // follow() also checks that each click started the page screen and not some other
            // screen.
            assertEquals(pages[i], loaded(Ui.follow(home, PageActivity.class)));
        }

        // Box 1 opens the candidate login, whose register link is tested the same way.
        LoginActivity login = SignIn.open(R.id.box1);
        login.findViewById(R.id.textViewRegister).performClick();
        assertEquals("https://mmsky.mp.gov.in/candidate-registration", loaded(Ui.follow(login, PageActivity.class)));
    }
}
