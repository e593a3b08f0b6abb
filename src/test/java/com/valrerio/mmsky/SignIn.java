package com.valrerio.mmsky;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioGroup;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Signs in from the Home screen's boxes through LoginActivity, as a user would. */
public final class SignIn {
    private SignIn() {
    }

    /** Home, then the box (R.id.box1 candidate, box2 establishment, box4 authorised person), then Next. */
    public static LoginActivity open(int box) {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(box).performClick();
        LoginActivity login = Ui.follow(home, LoginActivity.class);
        login.findViewById(R.id.buttonGetOTP).performClick();
        return login;
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** User id and password; returns the screen the login opens. */
    public static <T extends Activity> T withPassword(int box, String id, String password, Class<T> expected) {
        LoginActivity login = open(box);
        type(login, R.id.editTextMobile, id);
        type(login, R.id.editTextOTP, password);
        login.findViewById(R.id.buttonGetOTP).performClick();
        Ui.waitUntil(login::isFinishing);
        return Ui.follow(login, expected);
    }

    /** Mobile and OTP (read from the server's console); returns the screen the login opens. */
    public static <T extends Activity> T withOtp(int box, String mobile, Class<T> expected) {
        LoginActivity login = open(box);
        RadioGroup group = login.findViewById(R.id.radioGroup);
        if (group.getVisibility() == android.view.View.VISIBLE) group.check(group.getChildAt(1).getId());
        type(login, R.id.editTextMobile, mobile);
        login.findViewById(R.id.buttonGetOTP).performClick();
        Ui.waitUntil(() -> (int) login.findViewById(R.id.buttonGetOTP).getTag() == 3);
        type(login, R.id.editTextOTP, Portal.otp(mobile));
        login.findViewById(R.id.buttonGetOTP).performClick();
        Ui.waitUntil(login::isFinishing);
        return Ui.follow(login, expected);
    }

    /**
     * The department login: LoginActivity with "1" (nothing on Home opens it), Next, the mobile,
     * Get OTP, then the OTP step, which logs in with the sample locations; no server.
     */
    public static VMainActivity asDepartment(String mobile) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("extra-1", "1");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        login.findViewById(R.id.buttonGetOTP).performClick();
        RadioGroup group = login.findViewById(R.id.radioGroup);
        group.check(group.getChildAt(1).getId());
        type(login, R.id.editTextMobile, mobile);
        login.findViewById(R.id.buttonGetOTP).performClick();
        type(login, R.id.editTextOTP, "123456");
        login.findViewById(R.id.buttonGetOTP).performClick();
        return Ui.follow(login, VMainActivity.class);
    }
}
