/*
 * Runs a staged login screen whose behaviour depends on a role code from the launching intent and
 * on a login type picked from a radio group. The private show method redraws the form for step 1
 * (instruction text), step 2 (user id and password, or mobile number) or step 3 (OTP entry), and
 * stores the step in the main button's tag. The button's click handler reads that tag to decide
 * whether to advance a step, call the "Userlogin", "login" or "verify-otp" endpoint through
 * ApiCaller, or log in locally. A successful server login stores a Login record through SqLite,
 * clears attendance and jumps to the first screen, and back presses walk the steps in reverse.
 */
package com.valrerio.mmsky;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.RadioButton;

import com.valrerio.mmsky.core.ApiCaller;
import com.valrerio.mmsky.core.CryptoManager;
import com.valrerio.mmsky.core.Data;
import com.valrerio.mmsky.core.Login;
import com.valrerio.mmsky.core.SqLite;
import com.valrerio.mmsky.core.Utility;
import com.valrerio.mmsky.databinding.ActivityLoginBinding;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity {
    /**
     * role holds the code from the "extra-1" intent extra. onCreate calls equalsIgnoreCase on it
     * straight away, so that extra must be present. mobile is captured when step 2 is submitted
     * and is sent again as MobileNo when the OTP is verified in step 3.
     */
    private String role = "0", mobile = "";
    private ActivityLoginBinding binding;
    /**
     * String resource id for the mobile prompt, chosen per role in onCreate. show applies it on
     * every call, so it must be set before the first show(1).
     */
    private int numberText;
    /**
     * A value of 1 means user id and password, and any other value means mobile number plus OTP.
     * It starts at 2 for role "3" and at 1 otherwise, and is later taken from the tag of the
     * checked radio button. The text watchers, show, onBackPressed and the click handler all
     * branch on it.
     */
    private int login_type;

    /**
     * Each call first resets both fields to numeric input, default hints, the ic_eye icon with tag
     * 1 and a hidden radio group, then applies the step-specific layout, so each step starts from
     * the same baseline whatever the previous step left behind.
     */
    private void show(int step) {
        binding.textViewTitle.setText(numberText);
        binding.textViewTitleOTP.setText(R.string.enter_otp_sent_on_your_mobile_number);
        binding.radioGroup.setVisibility(View.GONE);
        binding.editTextMobile.setHint(R.string.mobile_number);
        binding.editTextOTP.setHint(R.string.enter_otp);
        binding.editTextMobile.setInputType(InputType.TYPE_CLASS_NUMBER);
        // setFilters replaces the whole filter array, so this 50-character cap also discards a
        // user-id filter installed by an earlier step-2 call. In mobile mode the text watcher
        // trims input to 10 digits separately.
        setMobileMaxLength(50);
        // Resetting the flag together with the ic_eye icon and tag 1 keeps the eye toggle in step
        // with a hidden numeric OTP field.
        isPasswordVisible = false;
        binding.editTextOTP.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_eye, 0);
        binding.editTextOTP.setTag(1);
        binding.editTextMobile.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
        binding.editTextOTP.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
        binding.editTextOTP.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // Step 1 shows only the instruction text and a Next button.
        if (step == 1) {
            binding.textViewInstruction.setVisibility(View.VISIBLE);
            binding.textViewTitleOTP.setVisibility(View.GONE);
            binding.editTextMobile.setVisibility(View.GONE);
            binding.textViewTitle.setVisibility(View.GONE);
            binding.editTextOTP.setVisibility(View.GONE);
            binding.buttonGetOTP.setText(R.string.next);
            binding.textViewRegister.setVisibility(View.GONE);
        } else if (step == 2) {
            binding.textViewInstruction.setVisibility(View.GONE);
            binding.radioGroup.setVisibility(View.VISIBLE);
            // Password mode turns the OTP field into a text password field (tag 2), empties both
            // fields and labels the button Login.
            if (login_type == 1) {
                binding.editTextMobile.setKeyListener(null);
                binding.editTextOTP.setKeyListener(null);
                // Role "2" enters a numeric user id capped at 9 characters. Other roles get text
                // input limited only by the character filter below.
                if (role.equals("2")) {
                    binding.editTextMobile.setInputType(InputType.TYPE_CLASS_NUMBER);
                    setMobileMaxLength(9);
                } else {
                    binding.editTextMobile.setInputType(InputType.TYPE_CLASS_TEXT);
                    // User ids may only contain the letters M/E and digits
                    InputFilter filter = (source, start, end, dest, dstart, dend) -> {
                        for (int index = start; index < end; index++) {
                            // Returning "" drops the whole inserted chunk if any character fails,
                            // so pasting "M12x" inserts nothing while "me12" passes. Returning
                            // null keeps the input as typed. Because this filter replaces the
                            // array, no length cap applies in this branch.
                            if (!Character.toString(source.charAt(index)).matches("[MEme0-9]+")) {
                                return "";
                            }
                        }
                        return null;
                    };
                    binding.editTextMobile.setFilters(new InputFilter[]{filter});
                }
                binding.editTextOTP.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                binding.editTextOTP.setTag(2);
                binding.textViewTitle.setVisibility(View.VISIBLE);
                binding.editTextMobile.setVisibility(View.VISIBLE);
                binding.editTextMobile.setEnabled(true);
                binding.textViewTitleOTP.setVisibility(View.VISIBLE);
                binding.editTextOTP.setVisibility(View.VISIBLE);
                binding.buttonGetOTP.setText(R.string.login);
                binding.textViewTitle.setText(R.string.user_id);
                binding.editTextMobile.setHint(R.string.user_id);
                binding.textViewTitleOTP.setText(R.string.password);
                binding.editTextOTP.setHint(R.string.password);
                binding.editTextMobile.setText("");
                binding.editTextOTP.setText("");
            } else {

                // Mobile mode shows and empties only the mobile field. The OTP field stays hidden
                // until the server accepts the number.
                binding.textViewTitle.setVisibility(View.VISIBLE);
                binding.editTextMobile.setVisibility(View.VISIBLE);
                binding.editTextMobile.setText("");
                binding.editTextMobile.setEnabled(true);
                binding.textViewTitleOTP.setVisibility(View.GONE);
                binding.editTextOTP.setVisibility(View.GONE);
                binding.buttonGetOTP.setText(R.string.get_otp);
            }
            // The register link appears only for role "2", on both the entry step and the OTP
            // step.
            if (role.equals("2")) {
                binding.textViewRegister.setVisibility(View.VISIBLE);
            } else {
                binding.textViewRegister.setVisibility(View.GONE);
            }
        } else {
            // Step 3 (any other value) keeps the mobile field visible but disabled, so the number
            // the OTP was sent to cannot be edited. The OTP field is cleared for fresh input.
            binding.textViewInstruction.setVisibility(View.GONE);
            binding.textViewTitle.setVisibility(View.VISIBLE);
            binding.editTextMobile.setVisibility(View.VISIBLE);
            binding.editTextOTP.setText("");
            binding.editTextMobile.setEnabled(false);
            binding.textViewTitleOTP.setVisibility(View.VISIBLE);
            binding.editTextOTP.setVisibility(View.VISIBLE);
            binding.buttonGetOTP.setText(R.string.verify_otp);
            if (role.equals("2")) {
                binding.textViewRegister.setVisibility(View.VISIBLE);
            } else {
                binding.textViewRegister.setVisibility(View.GONE);
            }
        }
        // The click handler casts this tag to int to know which step it is handling.
        binding.buttonGetOTP.setTag(step);
        // This runs last so that role "3" never sees the radio group, even though step 2 just made
        // it visible. That role therefore keeps the login type set in onCreate.
        if (role.equals("3")) {
            binding.radioGroup.setVisibility(View.GONE);
        }
    }

    /**
     * Installs a single LengthFilter, replacing any filters the mobile field had.
     */
    private void setMobileMaxLength(int maxLength) {
        InputFilter[] filters = new InputFilter[1];
        filters[0] = new InputFilter.LengthFilter(maxLength);
        binding.editTextMobile.setFilters(filters);
    }
    /**
     * Whether the OTP or password text is currently shown in clear. The eye-icon touch handler
     * flips it and show resets it.
     */
    boolean isPasswordVisible;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityLoginBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        role = getIntent().getStringExtra("extra-1");
        // Roles "3", "2" and "0" each have their own title, prompt and instruction resources. Any
        // other value falls back to title2, enter_mobile2 and instruction_admin.
        binding.textViewMainTitle.setText(role.equalsIgnoreCase("3") ? R.string.title4 : role.equalsIgnoreCase("2") ? R.string.title3 : role.equalsIgnoreCase("0") ? R.string.title1 : R.string.title2);
        numberText = role.equalsIgnoreCase("3") ? R.string.enter_mobile4 : role.equalsIgnoreCase("2") ? R.string.enter_mobile3 : role.equalsIgnoreCase("0") ? R.string.enter_mobile1 : R.string.enter_mobile2;
        binding.textViewInstruction.setText(role.equalsIgnoreCase("3") ? R.string.instruction_ojt_authorized_person : role.equalsIgnoreCase("2") ? R.string.instruction_candidate : role.equalsIgnoreCase("0") ? R.string.instruction_establishment : R.string.instruction_admin);
        // A one-element array lets the anonymous watcher save the text before each change and read
        // it afterwards.
        final String[] previousText = new String[1];
        binding.editTextMobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Saves the pre-edit text with spaces removed, so afterTextChanged can tell a
                // single keystroke from a paste by comparing lengths.
                previousText[0] = Objects.requireNonNull(binding.editTextMobile.getText()).toString().replace(" ", "");
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Trimming to ten digits applies only in mobile mode. The user-id field in
                // password mode is left alone.
                if (login_type != 1) {
                    String textWithoutSpace = Objects.requireNonNull(binding.editTextMobile.getText()).toString().replace(" ", "");
                    if (textWithoutSpace.length() > 10) {
                        // A paste keeps the last 10 digits, typing keeps the first 10
                        if ((textWithoutSpace.length() - previousText[0].length()) > 2) {
                            textWithoutSpace = textWithoutSpace.substring(textWithoutSpace.length() - 10);
                            // setText fires this watcher again. With exactly ten characters, the
                            // second pass takes the branch below and closes the keyboard.
                            binding.editTextMobile.setText(textWithoutSpace);
                        } else {
                            textWithoutSpace = textWithoutSpace.substring(0, 10);
                            binding.editTextMobile.setText(textWithoutSpace);
                        }
                    } else if (Objects.requireNonNull(binding.editTextMobile.getText()).toString().length() == 10) {
                        binding.editTextMobile.clearFocus();
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        if (imm != null) {
                            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                        }
                    }
                }
            }
        });
        binding.editTextOTP.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (login_type != 1) {
                    // In OTP mode, a six-character entry closes the keyboard the same way a
                    // complete mobile number does. In password mode, length does not matter.
                    if (Objects.requireNonNull(binding.editTextOTP.getText()).toString().length() == 6) {
                        binding.editTextOTP.clearFocus();
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        if (imm != null) {
                            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                        }
                    }
                }
            }
        });
        // Tapping the trailing eye icon toggles the visibility of the OTP / password
        binding.editTextOTP.setOnTouchListener((v, event) -> {
            // Only a finger release counts, and only when its screen x lies within the end
            // drawable's width of the field's right edge. getRawX is in screen coordinates, while
            // getRight is relative to the parent.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (event.getRawX() >= (binding.editTextOTP.getRight() - binding.editTextOTP.getCompoundDrawables()[2].getBounds().width())) {
                    // Tag 1 marks a numeric OTP field and tag 2 a text password field, both set by
                    // show, so the toggle keeps the right keyboard class.
                    int tag = (int) binding.editTextOTP.getTag();
                    if (!isPasswordVisible) {
                        if (tag == 1) {
                            binding.editTextOTP.setInputType(InputType.TYPE_CLASS_NUMBER);
                        } else {
                            binding.editTextOTP.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                        }
                        binding.editTextOTP.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_eye_off, 0);
                    } else {
                        if (tag == 1) {
                            binding.editTextOTP.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
                        } else {
                            binding.editTextOTP.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        }
                        binding.editTextOTP.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_eye, 0);
                    }
                    isPasswordVisible = !isPasswordVisible;
                    // Changing the input type can move the cursor, so it is put back at the end of
                    // the text.
                    binding.editTextOTP.setSelection(Objects.requireNonNull(binding.editTextOTP.getText()).length());
                    // Consuming the event keeps a tap on the icon from also being handled as an
                    // ordinary touch in the text.
                    return true;
                }
            }
            // All other touches fall through to the default EditText handling.
            return false;
        });
        // This is set before the first radio button is checked and before the change listener is
        // attached, so that check does not overwrite it.
        login_type = role.equals("3") ? 2 : 1;
        ((RadioButton) binding.radioGroup.getChildAt(0)).setChecked(true);
        binding.radioGroup.setOnCheckedChangeListener((radioGroup, checkedId) -> {
            // NO_ID arrives when the group is cleared, and there is no tag to read then.
            if (checkedId == View.NO_ID)
                return;
            // Each radio button's tag must hold an integer string. Switching mode redraws step 2,
            // which empties the fields.
            login_type = Integer.parseInt(radioGroup.findViewById(checkedId).getTag().toString());
            show(2);
        });
        binding.buttonGetOTP.setOnClickListener(view -> {
            if ((int) view.getTag() == 1) {
                show(2);
            } else if ((int) view.getTag() == 2) {
                // The number is saved before validation so that step 3 sends the same value after
                // the field has been disabled.
                mobile = Objects.requireNonNull(binding.editTextMobile.getText()).toString();
                // Role "1" sends no request here. It announces an OTP and moves to step 3, where
                // the fixed sample login takes over.
                if (role.equalsIgnoreCase("1")) {
                    try {
                        Utility.show(this, "OTP Send to registered number.");
                        show(3);
                    } catch (Exception ex) {
                        Utility.show(this, ex);
                    }
                } else {
                    if (login_type == 1) {
                        // The user id is checked before the password, so an empty id shows only
                        // the user-id message.
                        if (mobile.isEmpty()) {
                            Utility.show(this, Utility.pleaseCheck(this, R.string.user_id));
                        } else {
                            String password = Objects.requireNonNull(binding.editTextOTP.getText()).toString();
                            if (password.isEmpty()) {
                                Utility.show(this, Utility.pleaseCheck(this, R.string.password));
                            } else {
                                // Offline demo account
                                if (mobile.equals("123456789") && password.equals("demo_valrerio")) {
                                    // Stores a fixed Login without contacting the server and opens
                                    // the first screen.
                                    SqLite.instance(this).login(new Login(0, "M1", "DEMO ESTABLISHMENT", "Demo User", "Demo Location", "Demo OJT", "", "", "1234567890", "2", "TOKEN", false, 23.243791084782924, 77.43021489764992, 100, false));
                                    Utility.gotoFirst(this, true, true);
                                } else {
                                    try {
                                        Data data = new Data();
                                        data.put("ServiceCode", "SERVICE_CODE_PLACEHOLDER");
                                        data.put("UserName", mobile);
                                        // The password leaves the device encrypted through
                                        // CryptoManager, and the response's "data" field is
                                        // decrypted with the same class below.
                                        data.put("Password", CryptoManager.Encrypt(password));
                                        data.put("UserType", role);
                                        new ApiCaller(this, (response, status) -> {
                                            try {
                                                JSONObject jsonObject = new JSONObject(response);
                                                if (Utility.hasStatus(jsonObject)) {
                                                    // The decrypted "data" is a JSON array, and only its
                                                    // first element is used as the user record.
                                                    JSONObject user = new JSONArray(CryptoManager.Decrypt(jsonObject.getString("data"))).getJSONObject(0);
                                                    Log.e("ABCD", user.toString());
                                                    try {
                                                        // Only roles "0" and "2" build a Login in this
                                                        // handler. Any other role goes straight on to
                                                        // clearAttendance and the first screen.
                                                        if (role.equals("0")) {
                                                            // The still-encrypted "data" string is stored in the
                                                            // slot the demo login fills with "TOKEN".
                                                            // Coordinates and radius are zero for this role.
                                                            SqLite.instance(this).login(new Login(user.getLong("Id"), user.getString("Application_ID"), user.getString("Establishment_Name"), user.getString("AuthorizedPersonName"), "", "", "", "", mobile, role, jsonObject.getString("data"), user.getBoolean("is_epfo_verified"), 0, 0, 0, false));
                                                        } else if (role.equals("2")) {
                                                            double lat, lng;
                                                            int radius;
                                                            // Latitude, longitude and a positive radius are
                                                            // required. A missing field or a radius of 0 or less
                                                            // is replaced by the single message thrown from the
                                                            // catch, which the outer handler shows.
                                                            try {
                                                                lat = user.getDouble("Latitude");
                                                                lng = user.getDouble("Longitude");
                                                                radius = user.getInt("Radius");
                                                                if (radius <= 0)
                                                                    throw new Exception("Establishment radius is 0.");
                                                            } catch (Exception ex) {
                                                                throw new Exception("Location not update by Establishment.");
                                                            }
                                                            try {
                                                                // When reasons are required, the stored remark list
                                                                // is rebuilt. It is cleared, a placeholder with an
                                                                // empty id is inserted first, and then one row is
                                                                // added per entry of the "Resions" JSON string. Any
                                                                // failure here is reported as "Reason NOT SET.".
                                                                if (user.getInt("IsResionReq") == 1) {
                                                                    JSONArray jsonArray = new JSONArray(user.getString("Resions"));
                                                                    SqLite.instance(this).CLEAR_REMARK();
                                                                    SqLite.instance(this).insert(new Remark("", "-- SELECT --"));
                                                                    for (int index = 0; index < jsonArray.length(); index++) {
                                                                        JSONObject object = jsonArray.getJSONObject(index);
                                                                        SqLite.instance(this).insert(new Remark(object.getString("Id"), object.getString("ReasonName")));
                                                                    }
                                                                }
                                                            } catch (Exception ex) {
                                                                ex.printStackTrace();
                                                                throw new Exception("Reason NOT SET.");
                                                            }
                                                            // Role "2" takes ids, names and the mobile number
                                                            // from the server record and the photo URL from the
                                                            // top-level response. Registered_Face becomes an
                                                            // empty string when it is null.
                                                            SqLite.instance(this).login(new Login(user.getLong("CID"), String.valueOf(user.getLong("MemberID")), user.getString("EstablishmentName"), user.getString("Name"), user.getString("LocationId"), user.getString("OJT_Location"), jsonObject.getString("Photo_URL"), user.isNull("Registered_Face") ? "" : user.getString("Registered_Face"), user.getString("Mobile_No"), role, jsonObject.getString("data"), false, lat, lng, radius, user.getInt("IsResionReq") == 1));
                                                        }
                                                        // This runs only after the Login is stored. An
                                                        // exception above skips it, leaving the user on this
                                                        // screen with the error shown.
                                                        clearAttendance();
                                                        Utility.gotoFirst(this, true, true);
                                                    } catch (Exception ex) {
                                                        Utility.show(this, ex);
                                                    }
                                                } else if (jsonObject.has("msg")) {
                                                    Utility.show(this, jsonObject.getString("msg"));
                                                } else {
                                                    Utility.show(this, "API not working now.Please try after some time");
                                                }
                                            } catch (Exception ex) {
                                                Utility.show(this, ex);
                                            }
                                        }, 1, data.toString(), getString(R.string.please_wait)).start("Userlogin");
                                    } catch (Exception ex) {
                                        Utility.show(this, ex);
                                    }
                                }
                            }
                        }
                    } else {
                        // Mobile mode requires exactly ten characters. The watcher above already
                        // trims longer input to ten.
                        if (mobile.length() != 10) {
                            Utility.show(this, Utility.pleaseCheck(this, R.string.mobile_number));
                        } else {
                            Data data = new Data();
                            data.put("ServiceCode", "SERVICE_CODE_PLACEHOLDER");
                            data.put("Mobile", mobile);
                            data.put("UserType", role);
                            new ApiCaller(this, (response, status) -> {
                                try {
                                    JSONObject jsonObject = new JSONObject(response);
                                    if (Utility.hasStatus(jsonObject)) {
                                        // show(3) clears the OTP field, so the prefill below must
                                        // come after it.
                                        show(3);
                                        // The returned OTP is filled in only for the number
                                        // "9000000001". Every other number types it by hand.
                                        if (jsonObject.has("OTP") && mobile.equals("9000000001")) {
                                            binding.editTextOTP.setText(jsonObject.getString("OTP"));
                                        }
                                        Utility.show(this, jsonObject.getString("msg"));
                                    } else if (jsonObject.has("msg")) {
                                        Utility.show(this, jsonObject.getString("msg"));
                                    } else {
                                        Utility.show(this, "API not working now.Please try after some time");
                                    }
                                } catch (Exception ex) {
                                    Utility.show(this, ex);
                                }
                            }, 1, data.toString(), getString(R.string.please_wait)).start("login");
                        }
                    }
                }
            } else {
                // Step 3: role "1" logs in from the fixed JSON below without a request, and the
                // OTP field is not read.
                if (role.equals("1")) {
                    // Department users are logged in with fixed sample locations
                    try {
                        JSONObject jsonObject = new JSONObject("{\"status\":\"1\",\"msg\":\"success\",\"OTP\":123456,\"LocationData\":[{\"GSTIN\":\"23AAAAA0000A1Z0\",\"Application_ID\":\"ME2300000001\",\"Establishment_Name\":\"SAMPLE ESTABLISHMENT PVT\",\"LocationID\":4226,\"Location_State\":\"MADHYA PRADESH\",\"Location_District\":\"BHOPAL\",\"Location_City\":\"BASODA\",\"Location_Address\":\"ward no 7 , bhopal\"},{\"GSTIN\":\"23AAAAA0000A1Z0\",\"Application_ID\":\"ME2300000001\",\"Establishment_Name\":\"SAMPLE ESTABLISHMENT PVT\",\"LocationID\":11042,\"Location_State\":\"MADHYA PRADESH\",\"Location_District\":\"INDORE\",\"Location_City\":\"INDORE\",\"Location_Address\":\"ward no 9 , indore\"}]}");
                        List<VLocation> list = new ArrayList<>();
                        JSONArray jsonArray = jsonObject.getJSONArray("LocationData");
                        for (int index = 0; index < jsonArray.length(); index++) {
                            JSONObject object = jsonArray.getJSONObject(index);
                            // The sample entries carry no lat, lng, verified or submitted keys, so
                            // every location gets 23.2324313, 77.4274966, false and false from
                            // these defaults.
                            list.add(new VLocation(object.getString("LocationID"), object.getString("Application_ID"), object.getString("Establishment_Name"), object.getString("Location_Address"), object.getString("Location_State"), object.getString("Location_District"), object.getString("Location_City"), object.optDouble("lat", 23.2324313), object.optDouble("lng", 77.4274966), object.optBoolean("verified", false), object.optBoolean("submitted", false)));
                        }
                        // loginWithLocations stores the Login together with the location list. No
                        // clearAttendance call is made on this path.
                        SqLite.instance(this).loginWithLocations(new Login(0, "", "", "Test Department User", "", "", "", "", mobile, role, "", false, 0, 0, 0, false), list);
                        Utility.gotoFirst(this, true, true);
                    } catch (JSONException e) {
                        Utility.show(this, e);
                    }
                } else {
                    String otp = Objects.requireNonNull(binding.editTextOTP.getText()).toString();
                    // Exactly six characters are required before the OTP is verified.
                    if (otp.length() != 6) {
                        Utility.show(this, Utility.pleaseCheck(this, R.string.otp));
                    } else {
                        Data data = new Data();
                        data.put("Service_Code", "SERVICE_CODE_PLACEHOLDER");
                        // Sends the mobile saved at step 2, not the current field text.
                        data.put("MobileNo", mobile);
                        data.put("UserType", role);
                        data.put("OTP", otp);
                        new ApiCaller(this, (response, status) -> {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                if (Utility.hasStatus(jsonObject)) {
                                    JSONObject user = new JSONArray(CryptoManager.Decrypt(jsonObject.getString("data"))).getJSONObject(0);
                                    Log.e("ABCD", user.toString());
                                    try {
                                        if (role.equals("0")) {
                                            SqLite.instance(this).login(new Login(user.getLong("Id"), user.getString("Application_ID"), user.getString("Establishment_Name"), user.getString("AuthorizedPersonName"), "", "", "", "", mobile, role, jsonObject.getString("data"), user.getBoolean("is_epfo_verified"), 0, 0, 0, false));
                                        } else if (role.equals("2")) {
                                            double lat, lng;
                                            int radius;
                                            try {
                                                lat = user.getDouble("Latitude");
                                                lng = user.getDouble("Longitude");
                                                radius = user.getInt("Radius");
                                                if (radius <= 0)
                                                    throw new Exception("Establishment radius is 0.");
                                            } catch (Exception ex) {
                                                throw new Exception("Location not update by Establishment.");
                                            }
                                            try {
                                                Log.e("ABCD_Reason", user.getString("Resions"));
                                                if (user.getInt("IsResionReq") == 1) {
                                                    JSONArray jsonArray = new JSONArray(user.getString("Resions"));
                                                    SqLite.instance(this).CLEAR_REMARK();
                                                    SqLite.instance(this).insert(new Remark("", "-- SELECT --"));
                                                    for (int index = 0; index < jsonArray.length(); index++) {
                                                        JSONObject object = jsonArray.getJSONObject(index);
                                                        SqLite.instance(this).insert(new Remark(object.getString("Id"), object.getString("ReasonName")));
                                                    }
                                                }
                                            } catch (Exception ex) {
                                                throw new Exception("Reason NOT SET.");
                                            }
                                            SqLite.instance(this).login(new Login(user.getLong("CID"), String.valueOf(user.getLong("MemberID")), user.getString("EstablishmentName"), user.getString("Name"), user.getString("LocationId"), user.getString("OJT_Location"), jsonObject.getString("Photo_URL"), user.isNull("Registered_Face") ? "" : user.getString("Registered_Face"), user.getString("Mobile_No"), role, jsonObject.getString("data"), false, lat, lng, radius, user.getInt("IsResionReq") == 1));
                                        } else if (role.equals("3")) {
                                            double lat, lng;
                                            int radius;
                                            try {
                                                lat = user.getDouble("Latitude");
                                                lng = user.getDouble("Longitude");
                                                radius = user.getInt("Radius");
                                                if (radius <= 0)
                                                    throw new Exception("Establishment radius is 0.");
                                            } catch (Exception ex) {
                                                throw new Exception("Location not update by Establishment.");
                                            }
                                            try {
                                                Log.e("ABCD_Reason", user.getString("Resions"));
                                                if (user.getInt("IsResionReq") == 1) {
                                                    JSONArray jsonArray = new JSONArray(user.getString("Resions"));
                                                    SqLite.instance(this).CLEAR_REMARK();
                                                    SqLite.instance(this).insert(new Remark("", "-- SELECT --"));
                                                    for (int index = 0; index < jsonArray.length(); index++) {
                                                        JSONObject object = jsonArray.getJSONObject(index);
                                                        SqLite.instance(this).insert(new Remark(object.getString("Id"), object.getString("ReasonName")));
                                                    }
                                                }
                                            } catch (Exception ex) {
                                                throw new Exception("Reason NOT SET.");
                                            }
                                            SqLite.instance(this).login(new Login(user.getLong("EID"), user.getString("EstablishmentId"), user.getString("EstablishmentName"), user.getString("PersonName"), "", user.getString("Address"), "", "", mobile, role, jsonObject.getString("data"), false, lat, lng, radius, user.getInt("IsResionReq") == 1));
                                        }
                                        // Reached only after one of the role branches stored a
                                        // Login without throwing. Any other role skips storage and
                                        // continues here.
                                        clearAttendance();
                                        Utility.gotoFirst(this, true, true);
                                    } catch (Exception ex) {
                                        Utility.show(this, ex);
                                    }
                                } else if (jsonObject.has("msg")) {
                                    Utility.show(this, jsonObject.getString("msg"));
                                } else {
                                    Utility.show(this, "API not working now.Please try after some time");
                                }
                            } catch (Exception ex) {
                                Utility.show(this, ex);
                            }
                        }, 1, data.toString(), getString(R.string.please_wait)).start("verify-otp");
                    }
                }
            }
        });
        // The first draw must come after the listeners and numberText are set. It gives the button
        // the tag 1 that the click handler relies on.
        show(1);
        // Opens PageActivity with the link_register string. show keeps the link visible only for
        // role "2".
        binding.textViewRegister.setOnClickListener(view -> open(PageActivity.class, false, getString(R.string.link_register)));
    }

    @Override
    public void onBackPressed() {
        // From the OTP step in mobile mode, back returns to mobile entry and keeps the user on
        // this screen. In password mode, the visible password field falls through to the check
        // below.
        if (binding.editTextOTP.getVisibility() == View.VISIBLE) {
            if (login_type != 1) {
                show(2);
                return;
            }
        }
        // Password entry, mobile entry and OTP entry all show the mobile field, so back returns to
        // the instruction step. Only from step 1, where that field is hidden, does back leave the
        // activity.
        if (binding.editTextMobile.getVisibility() == View.VISIBLE) {
            show(1);
        } else {
            super.onBackPressed();
        }
    }
}
