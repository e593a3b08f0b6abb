/*
 * Shows the signed-in user a list of holidays fetched from the server. onCreate sets up the
 * toolbar and an empty list, then calls fillHoliday. fillHoliday clears the adapter and sends the
 * stored login token and role to the "holiday" endpoint. In the callback, the reply's holidays
 * field is decrypted into a JSON array, and each entry's date is split into month, day and year
 * text. The adapter is redrawn once the callback finishes, on success or failure.
 */
package com.valrerio.mmsky;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.valrerio.mmsky.core.ApiCaller;
import com.valrerio.mmsky.core.CryptoManager;
import com.valrerio.mmsky.core.Data;
import com.valrerio.mmsky.core.DataListener;
import com.valrerio.mmsky.core.Login;
import com.valrerio.mmsky.core.SqLite;
import com.valrerio.mmsky.core.Utility;
import com.valrerio.mmsky.databinding.ActivityLeaveBinding;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class HolidayActivity extends BaseActivity implements DataListener {
    /**
     * Parses server timestamps of the form yyyy-MM-ddTHH:mm:ss once the 'T' has been replaced by a
     * space.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
    /**
     * The English locale keeps month names as three-letter English abbreviations whatever the
     * device language is.
     */
    private SimpleDateFormat dateFormatMonth = new SimpleDateFormat("MMM", Locale.ENGLISH);
    private SimpleDateFormat dateFormatYear = new SimpleDateFormat("yyyy", Locale.ENGLISH);
    /**
     * Pattern "d" gives the day without a leading zero, so single-digit days show as one digit.
     */
    private SimpleDateFormat dateFormatDay = new SimpleDateFormat("d", Locale.ENGLISH);
    private ActivityLeaveBinding binding;
    private HolidayAdapter holidayAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityLeaveBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        setToolbar(binding.appbar.toolbar);
        holidayAdapter = new HolidayAdapter();
        binding.recyclerView.setAdapter(holidayAdapter);
        binding.linearLayoutEmpty.setVisibility(View.GONE);
        fillHoliday();
    }

    /**
     * The adapter is cleared before the request starts, so the old rows disappear while the reply
     * is awaited.
     */
    private void fillHoliday() {
        holidayAdapter.clear();
        Login login = SqLite.instance(this).getLogin();
        Data data = new Data();
        data.put("Service_Code", "SERVICE_CODE_PLACEHOLDER");
        data.put("data", login.getToken());
        data.put("UserType", login.getRole());
        new ApiCaller(this, (response, status) -> {
            try {
                Log.e("ABCD", response);
                JSONObject jsonObject = new JSONObject(response);
                // Only a reply that passes the status check is decoded; otherwise the server's msg
                // text is shown to the user.
                if (Utility.hasStatus(jsonObject)) {
                    JSONArray jsonArray = new JSONArray(CryptoManager.Decrypt(jsonObject.getString("holidays")));
                    Log.e("ABCD", jsonArray.toString());
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        // A malformed date makes parse throw, which ends the loop at the catch
                        // below; holidays added before it stay in the list.
                        Date date = dateFormat.parse(object.getString("HolidayDate").replace("T", " "));
                        if (date != null) {
                            holidayAdapter.add(new Holiday(dateFormatMonth.format(date), dateFormatDay.format(date), dateFormatYear.format(date), object.getString("HolidayName")));
                        }
                    }
                } else {
                    Utility.show(this, jsonObject.getString("msg"));
                }
            } catch (Exception e) {
                Utility.show(this, e);
            }
            // This sits outside the try block, so rows added before any failure are still drawn,
            // since add itself does not notify.
            holidayAdapter.notifyDataSetChanged();
        }, 1, data.toString(), getString(R.string.please_wait)).start("holiday");
    }

}
