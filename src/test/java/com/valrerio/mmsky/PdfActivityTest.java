package com.valrerio.mmsky;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** User manuals: each of Home's links downloads its PDF from the portal and shows it. */
@RunWith(RobolectricTestRunner.class)
public class PdfActivityTest {

    @BeforeClass
    public static void startPortal() throws Exception {
        Portal.start();
    }

    @AfterClass
    public static void stopPortal() throws Exception {
        Portal.stop();
    }

    @Test
    public void eachManualLinkLoadsItsPdf() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        int[] links = {R.id.textViewCUM, R.id.textViewEUM, R.id.textViewAOUM};
        int[] titles = {R.string.candidate_user_manual, R.string.establishment_user_manual, R.string.ojt_user_manual};
        for (int i = 0; i < links.length; i++) {
            home.findViewById(links[i]).performClick();
            PdfActivity pdf = Ui.follow(home, PdfActivity.class);
            assertEquals(home.getString(titles[i]), pdf.getTitle().toString());
            // The overlay hides only when the PDF view has read the downloaded document.
            View overlay = pdf.findViewById(R.id.dialog);
            Ui.waitUntil(() -> overlay.getVisibility() == View.GONE);
        }
    }
}
