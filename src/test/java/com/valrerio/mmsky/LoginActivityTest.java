/*
 * Drives LoginActivity through the SignIn helpers and direct button presses against the stub
 * portal, then reads back what the local SqLite store saved. Each test starts the portal and
 * clears the stored login afterwards, so no login carries from one test to the next. The portal is
 * stopped once after the class. press turns an asynchronous request into a step the test can wait
 * on: it notes whether the click opened a new wait dialog and, if so, waits for that dialog to
 * close before reading the latest toast.
 */
package com.valrerio.mmsky;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valrerio.mmsky.core.Login;
import com.valrerio.mmsky.core.SqLite;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** LoginActivity: password and OTP logins against the portal, the offline logins and the input checks. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Before
    public void startServer() throws Exception {
        // Started before every test because offlineLoginsNeedNoServer stops it.
        Portal.start();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        Portal.stop();
    }

    @After
    public void logout() {
        SqLite.instance(RuntimeEnvironment.getApplication()).logout();
    }

    /**
     * checksShowWhatIsWrong expects null from here when no attempt succeeded.
     */
    private static Login stored() {
        return SqLite.instance(RuntimeEnvironment.getApplication()).getLogin();
    }

    /** Presses the button, waits for the server's reply if one was asked for, and returns the latest toast. */
    private static String press(LoginActivity login) {
        // Comparing the latest dialog before and after the click shows whether a request went out,
        // since a check refused on the device opens no dialog.
        Dialog before = ShadowDialog.getLatestDialog();
        login.findViewById(R.id.buttonGetOTP).performClick();
        Dialog wait = ShadowDialog.getLatestDialog();
        // When no dialog existed at all, both values are null and equal, so there is no wait.
        // Otherwise the wait lasts until the dialog is dismissed, once the reply has been handled.
        Ui.waitUntil(() -> wait == before || !wait.isShowing());
        return ShadowToast.getTextOfLatestToast();
    }

    private static void chooseOtp(LoginActivity login) {
        // Without this step the screen stays on password login, which
        // passwordLoginOpensTheRoleScreen relies on.
        RadioGroup group = login.findViewById(R.id.radioGroup);
        group.check(group.getChildAt(1).getId());
    }

    /** Userlogin: the establishment by its Application_ID, the candidate (no face yet) by its MemberID. */
    @Test
    public void passwordLoginOpensTheRoleScreen() {
        // The establishment login stores role "0" with the establishment's name.
        SignIn.withPassword(R.id.box2, "ME2300000101", "Est@101", MainActivity.class);
        assertEquals("0", stored().getRole());
        assertEquals("NARMADA TEXTILES PVT LTD", stored().getEstablishment());
        logout();
        SignIn.withPassword(R.id.box1, "100000001", "Cand@001", MarkActivity.class);
        assertEquals("2", stored().getRole());
        assertEquals("Amit Sharma", stored().getName());
        // This candidate's login allows remarks, and the four remark reasons are cached with it.
        assertTrue(stored().isRemark());
        assertEquals(4, SqLite.instance(RuntimeEnvironment.getApplication()).getRemarks().size());
    }

    /** login + verify-otp for each role; 9000000001's OTP comes in the reply, another number's by SMS (console). */
    @Test
    public void otpLoginOpensTheRoleScreen() {
        // Each row pairs the box pressed on Home, the screen the login must open and the role it
        // must store.
        Object[][] roles = {{R.id.box2, MainActivity.class, "0"}, {R.id.box1, MarkActivity.class, "2"},
                {R.id.box4, OAMainActivity.class, "3"}};
        for (Object[] role : roles) {
            LoginActivity login = SignIn.open((int) role[0]);
            // Only roles "0" and "2" pick the OTP option. Role "3" types the mobile number into
            // the screen as it first shows.
            if (!role[2].equals("3")) chooseOtp(login);
            SignIn.type(login, R.id.editTextMobile, "9000000001");
            assertEquals("OTP sent to your registered mobile number.", press(login));
            // For this number the OTP comes back in the reply and the screen fills it in, so it
            // must equal the one the portal issued.
            assertEquals(Portal.otp("9000000001"), ((TextView) login.findViewById(R.id.editTextOTP)).getText().toString());
            // The second press sends the filled-in OTP for verification.
            press(login);
            Ui.follow(login, (Class<? extends Activity>) role[1]);
            assertEquals(role[2], stored().getRole());
            // Logging out between rounds ensures each stored role comes from the current round,
            // not the previous one.
            logout();
        }
        // This number does not get its OTP in the reply, yet it still logs in as the name the
        // portal holds for it.
        SignIn.withOtp(R.id.box4, "9000000006", OAMainActivity.class);
        assertEquals("Kavita Singh", stored().getName());
    }

    /** The demo account and the department user (started with "1", nothing on Home opens it) need no server. */
    @Test
    public void offlineLoginsNeedNoServer() throws Exception {
        // With no portal running, any login that needed the server would fail, so success here
        // shows these logins need none.
        Portal.stop();
        SignIn.withPassword(R.id.box1, "123456789", "demo_valrerio", MarkActivity.class);
        assertTrue(stored().isDemo());
        logout();
        // The "extra-1" value "1" opens the department user's login, which has no box on Home.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("extra-1", "1");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        press(login);
        SignIn.type(login, R.id.editTextMobile, "9876543210");
        // The portal is down, so this message comes from the app itself.
        assertEquals("OTP Send to registered number.", press(login));
        press(login);
        VMainActivity department = Ui.follow(login, VMainActivity.class);
        assertEquals("1", stored().getRole());
        // The department screen fills its list with two items without any server.
        assertEquals(2, ((RecyclerView) department.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }

    /** Empty user id or password, a short mobile or OTP are refused before the server; its refusals show its msg. */
    @Test
    public void checksShowWhatIsWrong() {
        // On password login, editTextMobile holds the user id and editTextOTP holds the password.
        LoginActivity login = SignIn.open(R.id.box2);
        SignIn.type(login, R.id.editTextOTP, "Est@101");
        // The user id is still empty, so the check is refused on the device and press finds no new
        // dialog.
        assertEquals("Please check User ID", press(login));
        SignIn.type(login, R.id.editTextMobile, "ME2300000101");
        SignIn.type(login, R.id.editTextOTP, "");
        assertEquals("Please check Password", press(login));
        SignIn.type(login, R.id.editTextOTP, "Est@102");
        // With both fields filled the request reaches the portal, and its refusal text shows as
        // the toast.
        assertEquals("Invalid user id or password.", press(login));

        chooseOtp(login);
        // Nine digits, one short of a mobile number.
        SignIn.type(login, R.id.editTextMobile, "900000000");
        assertEquals("Please check Mobile Number", press(login));
        SignIn.type(login, R.id.editTextMobile, "9000000002");
        press(login);
        // The OTP field shows only once the portal has accepted the number.
        assertEquals(View.VISIBLE, login.findViewById(R.id.editTextOTP).getVisibility());
        // Five digits fail the length check on the device.
        SignIn.type(login, R.id.editTextOTP, "12345");
        assertEquals("Please check OTP", press(login));
        String otp = Portal.otp("9000000002");
        // Picks a six-digit code that surely differs from the issued one: if the portal issued
        // 000000, 111111 is sent instead.
        SignIn.type(login, R.id.editTextOTP, otp.equals("000000") ? "111111" : "000000");
        assertEquals("Invalid OTP.", press(login));
        assertFalse(login.isFinishing());
        // None of the refused attempts stored a login.
        assertNull(stored());
    }
}
