/*
 * Static helpers shared by the app's screens: dialogs and toasts, role-based navigation after
 * login, bitmap resizing and Base64 conversion, temp media files, device and network info, map
 * distance icons, and server calls for locations and app version. The location and version helpers
 * post JSON through ApiCaller, check the "status" flag with hasStatus, and decrypt the payload
 * with CryptoManager before using it. SqLite holds the stored login and the cached location list;
 * gotoFirst, logout and fillOjtLocation all read or change that stored state. The one mutable
 * field is the dialog that faceInstruction keeps between calls.
 */
package com.valrerio.mmsky.core;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.text.Html;
import android.text.Spanned;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.ui.IconGenerator;
import com.valrerio.mmsky.CMainActivity;
import com.valrerio.mmsky.HomeActivity;
import com.valrerio.mmsky.MainActivity;
import com.valrerio.mmsky.MarkActivity;
import com.valrerio.mmsky.OAMainActivity;
import com.valrerio.mmsky.OjtLocation;
import com.valrerio.mmsky.R;
import com.valrerio.mmsky.VMainActivity;
import com.valrerio.mmsky.databinding.DialogInstructionBinding;
import com.valrerio.mmsky.databinding.DistanceMapIconBinding;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Silences the lint warning about a static field holding a context-bound object, which here is the
 * instruction dialog in alertDialog.
 */
@SuppressLint("StaticFieldLeak")
public class Utility {

    public static final String SF = "mmsky_sf", EXTRA1 = "extra-1";
    /**
     * Only faceInstruction sets and reads this, so that at most one instruction dialog from that
     * method is on screen at a time.
     */
    private static AlertDialog alertDialog;

    /**
     * Nothing is cleared until the user taps Logout, and Cancel leaves the stored login untouched.
     */
    public static void logout(Activity context) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setMessage("Are you sure that you want to logout from the " + context.getString(R.string.app_name) + " APP ?");

        builder.setPositiveButton("Logout", (dialog, which) -> {

            // The stored login is cleared first, so gotoFirst, which reads it again, routes based
            // on whatever login remains after this call.
            SqLite.instance(context).logout();

            gotoFirst(context, true, true);
        });

        builder.setNegativeButton("Cancel", (dialog, which) -> dialog.dismiss());

        builder.show();
    }

    public static void show(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void show(Context context, Exception exception) {
        // A long toast is used for errors, and a null message is shown as "Unknown Error" rather
        // than the text "null".
        Toast.makeText(context, exception.getMessage() == null ? "Unknown Error" : exception.getMessage(), Toast.LENGTH_LONG).show();
    }

    public static String pleaseCheck(Context context, int pleaseCheckID) {
        // Every "#" in the template is replaced by the looked-up string, so a template with two
        // marks gets the name twice.
        return context.getString(R.string.please_check__).replace("#", context.getString(pleaseCheckID));
    }

    public static String pleaseSelect(Context context, int pleaseSelectID) {
        return pleaseSelect(context, context.getString(pleaseSelectID));
    }

    /**
     * Shares the same "#" substitution as pleaseCheck, but takes text that is already resolved, so
     * the resource-ID overload delegates here.
     */
    public static String pleaseSelect(Context context, String plz) {
        return context.getString(R.string.please_select__).replace("#", plz);
    }

    public static File createImageFile(Context context) {

        // createTempFile adds a random part between this prefix and ".jpg", so two calls in the
        // same millisecond still get different files.
        String imageFileName = "JPEG_" + System.currentTimeMillis() + "_";

        File storageDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = null;
        try {
            image = File.createTempFile(
                    imageFileName,
                    ".jpg",
                    storageDir
            );
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Returns null if the file could not be created, so callers must check before building a
        // capture URI from it.
        return image;
    }

    /**
     * Mirrors createImageFile with a "VID_" prefix and ".mp4" suffix; the video is also placed in
     * the app's Pictures directory and is null on failure.
     */
    public static File createVideoFile(Context context) {

        String videoFileName = "VID_" + System.currentTimeMillis() + "_";

        File storageDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File video = null;
        try {
            video = File.createTempFile(
                    videoFileName,
                    ".mp4",
                    storageDir
            );
        } catch (IOException e) {
            e.printStackTrace();
        }
        return video;
    }

    /**
     * Scales to exactly 612x816 whatever the input shape. For example, 1224x1632 gets 0.5 on both
     * axes and keeps its proportions, while 1000x1000 gets 0.612 by 0.816 and is stretched taller.
     */
    public static Bitmap getResizedBitmap(Bitmap bm) {

        int scaleWidth = 612;
        int scaleHeight = 816;

        int width = bm.getWidth();
        int height = bm.getHeight();

        float scaleW = (float) scaleWidth / width;
        float scaleH = (float) scaleHeight / height;

        Matrix matrix = new Matrix();
        matrix.postScale(scaleW, scaleH);

        // The filter flag is false, so scaling uses nearest-neighbour sampling rather than
        // smoothing.
        Bitmap resizedBitmap = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, false);
        // The source bitmap is recycled here, so callers must not use it after this call. An
        // immutable 612x816 input comes back as itself, and is then kept.
        if (resizedBitmap != bm) bm.recycle();

        return resizedBitmap;
    }

    public static String convert(Bitmap bitmap) {

        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect. NO_WRAP keeps the Base64 text
        // on a single line with no line breaks.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);

        byte[] byteArray = byteArrayOutputStream.toByteArray();

        return Base64.encodeToString(byteArray, Base64.NO_WRAP);
    }

    /**
     * Reverses convert(Bitmap). It returns null for null input, for malformed Base64 (the
     * exception is caught), and when the decoded bytes are not a decodable image.
     */
    public static Bitmap convert(String base64Str) {

        if (base64Str == null) return null;

        try {
            byte[] decodedBytes = Base64.decode(base64Str, Base64.NO_WRAP);
            return BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static Spanned html(String text) {
        // On API 24 and up the flags overload is required. Legacy mode keeps the older block
        // spacing, so both branches render the same markup alike.
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) ? Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY) : Html.fromHtml(text);
    }

    /**
     * isFlagClosing clears the whole task so Back cannot return to earlier screens. isFinished
     * also finishes the calling activity, which matters when no flags are set.
     */
    public static void gotoFirst(Activity context, boolean isFlagClosing, boolean isFinished) {

        Intent intent;
        Login login = SqLite.instance(context).getLogin();

        // Role "3" opens OAMainActivity. Role "2" opens MarkActivity while no face is stored,
        // otherwise CMainActivity. Role "1" opens VMainActivity, and any other role opens
        // MainActivity. The comparisons ignore case, and an empty face string counts as not yet
        // registered.
        if (login != null) intent = new Intent(context, login.getRole().equalsIgnoreCase("3") ? OAMainActivity.class : login.getRole().equalsIgnoreCase("2") ? (login.getFace().isEmpty() ? MarkActivity.class : CMainActivity.class) : login.getRole().equalsIgnoreCase("1") ? VMainActivity.class : MainActivity.class);
        else intent = new Intent(context, HomeActivity.class);

        if (isFlagClosing) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);

        context.startActivity(intent);
        if (isFinished) context.finish();
    }

    public static void visible(View view, boolean isVisible) {
        // Hiding uses GONE rather than INVISIBLE, so the hidden view also gives up its layout
        // space.
        view.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    public static boolean hasStatus(JSONObject jsonObject) throws JSONException {
        // True only when "status" is present and reads as "1". A missing key gives false instead
        // of throwing; any other value also gives false.
        return jsonObject.has("status") && (jsonObject.getString("status").equals("1"));
    }

    /**
     * The listener is called twice: first with the cached list and stage 1, then with the server
     * list and stage 2 once it arrives. A stored login is required, because its token and role are
     * read without a null check.
     */
    public static void fillOjtLocation(Activity context, DataListener dataListener) {

        List<OjtLocation> ojtLocations = SqLite.instance(context).getLocations();

        dataListener.onOjt(ojtLocations, 1);

        Login login = SqLite.instance(context).getLogin();

        Data dataOjt = new Data();
        dataOjt.put("Service_Code", "SERVICE_CODE_PLACEHOLDER");
        dataOjt.put("encryptedStr", login.getToken());
        dataOjt.put("UserType", login.getRole());

        new ApiCaller(context, (response, code) -> {

            try {

                JSONObject jObj = new JSONObject(response);

                if (hasStatus(jObj)) {

                    JSONArray array = new JSONArray(CryptoManager.Decrypt(jObj.getString("locations")));

                    List<OjtLocation> ojtLocationList = new ArrayList<>();

                    // The local table is cleared only after a success status and a successful
                    // decrypt. If a later row fails to parse, the cache is left holding only the
                    // rows inserted before it.
                    SqLite.instance(context).CLEAR_OJT();

                    for (int i = 0; i < array.length(); i++) {

                        JSONObject jsonObject = array.getJSONObject(i);

                        OjtLocation ojtLocation = new OjtLocation(
                                jsonObject.getString("LocationID"),
                                jsonObject.getString("Location_Address"),
                                jsonObject.getString("Location_State"),
                                jsonObject.getString("Location_District"),
                                jsonObject.getString("Location_City"),
                                jsonObject.getString("Submitted").equals("1"),
                                jsonObject.getString("Is_Editable").equals("1"));

                        SqLite.instance(context).insert(ojtLocation);

                        ojtLocationList.add(ojtLocation);
                    }

                    dataListener.onOjt(ojtLocationList, 2);
                } else {
                    // A non-success response shows the server's "msg" text. The listener then gets
                    // no stage 2 call, and the cached list stays in place.
                    Utility.show(context, jObj.getString("msg"));
                }

            } catch (Exception e) {
                Utility.show(context, e);
            }

        }, 1, dataOjt.toString(), ojtLocations.isEmpty() ? context.getString(R.string.please_wait) : null).start("locations");
    }

    /**
     * The whole file is read into memory in 1 KB chunks. If it can't be opened or a read fails,
     * the result encodes whatever bytes were read up to that point, or none at all.
     */
    public static String fileToBase64(File file) {

        FileInputStream inputStream = null;
        try {
            System.out.println("file = >>>> <<<<<" + file.getAbsolutePath());
            inputStream = new FileInputStream(file.getAbsolutePath());
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        byte[] buffer = new byte[1024];
        int bytesRead;
        ByteArrayOutputStream output = new ByteArrayOutputStream();

        try {
            if (inputStream != null) {

                while ((bytesRead = inputStream.read(buffer)) != -1) {
                    output.write(buffer, 0, bytesRead);
                    System.out.println("read " + bytesRead + " bytes,");
                }
                inputStream.close();
            }

        } catch (IOException e) {
            e.printStackTrace();
        }

        byte[] byteArray = output.toByteArray();
        // DEFAULT inserts line breaks into the output, unlike the NO_WRAP encoding used by
        // convert(Bitmap).
        return Base64.encodeToString(byteArray, Base64.DEFAULT);
    }

    public static String getDeviceID(Context context) {

        String deviceID;

        deviceID = (Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        // If the secure lookup gives null, the same key is tried in system settings, and the
        // result can still be null.
        if (deviceID == null) deviceID = (Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));

        return deviceID;
    }

    public static String getUA(Context context) {
        // Joins the OS release, manufacturer and model (separated by "~") and the device ID into
        // one identifying string.
        return "MMSKY/2.4 Android/" + Build.VERSION.RELEASE + " Device/" + Build.MANUFACTURER + "~" + Build.MODEL + " | " + Utility.getDeviceID(context);
    }

    public static double distance(LatLng latLngFrom, double latitude, double longitude) {

        // The provider name is empty because these Location objects only carry coordinates for
        // distanceTo, which returns metres as a float.
        Location locationFrom = new Location("");
        locationFrom.setLatitude(latLngFrom.latitude);
        locationFrom.setLongitude(latLngFrom.longitude);

        Location locationTo = new Location("");
        locationTo.setLatitude(latitude);
        locationTo.setLongitude(longitude);

        return locationFrom.distanceTo(locationTo);
    }

    public static void showAlert(Context context, String title, String message, String buttonTxt, DialogInterface.OnClickListener okBtnClickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(buttonTxt, okBtnClickListener);
        // Not cancelable and with only one button, so the dialog closes only through
        // okBtnClickListener or the default dismiss when it is tapped.
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * Both the response and any parse or decrypt failure are silent: an exception is swallowed and
     * no prompt is shown.
     */
    public static void newVersionCheck(Activity activity) {

        Data data = new Data();
        data.put("Service_Code", "SERVICE_CODE_PLACEHOLDER");

        new ApiCaller(activity, (response, code) -> {
            try {

                Log.e("ABCD", response);

                JSONObject jsonObject = new JSONObject(response);
                if (Utility.hasStatus(jsonObject)) {
                    // Only the first object of the decrypted array is used for the version check.
                    jsonObject = new JSONArray(CryptoManager.Decrypt(jsonObject.getString("AppVersion"))).getJSONObject(0);
                    Log.e("ABCD", jsonObject.toString());
                    // The prompt appears only when the server's VersionCode is greater than 15;
                    // equal or lower codes show nothing.
                    if (15 < jsonObject.getInt("VersionCode")) {
                        new AlertDialog.Builder(activity)
                                .setTitle("New Update Available")
                                .setMessage("Please update new version " + jsonObject.getString("VersionName"))
                                .setCancelable(false)
                                .setPositiveButton(R.string.update, (dialog, which) -> {
                                    try {
                                        // Tries the store app's market link first and falls back
                                        // to the web page when no activity can handle it. The
                                        // activity is finished either way, so the user cannot keep
                                        // using this screen after tapping Update.
                                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.valrerio.mmsky")));
                                    } catch (ActivityNotFoundException anfe) {
                                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.valrerio.mmsky")));
                                    }
                                    activity.finish();
                                })
                                .create()
                                .show();
                    }
                }
            } catch (Exception ignored) {
            }
        }, 1, data.toString(), null).start("AppVersion");
    }

    public static BitmapDescriptor distanceIcon(Context context, double distance, double radius) {

        // The throwaway FrameLayout lets the layout's own size parameters apply without attaching
        // the view anywhere.
        DistanceMapIconBinding iconBinding = DistanceMapIconBinding.inflate(LayoutInflater.from(context), new FrameLayout(context), false);
        // Values strictly above 1000 m are shown in KM, so 2500 shows "Radius 2.50 KM" while
        // exactly 1000 shows "Radius 1000.00 Meter". Locale.UK fixes the decimal point as "." on
        // any device language.
        iconBinding.textViewRadius.setText(radius > 1000 ? String.format(Locale.UK, "Radius %.2f KM", radius / 1000) : String.format(Locale.UK, "Radius %.2f Meter", radius));
        iconBinding.textViewDistance.setText(distance > 1000 ? String.format(Locale.UK, "Distance %.2f KM", distance / 1000) : String.format(Locale.UK, "Distance %.2f Meter", distance));

        IconGenerator iconGenerator = new IconGenerator(context);
        iconGenerator.setContentView(iconBinding.getRoot());
        // A null background drops the generator's default bubble, so only the inflated layout is
        // drawn into the marker bitmap.
        iconGenerator.setBackground(null);

        return BitmapDescriptorFactory.fromBitmap(iconGenerator.makeIcon());
    }

    public static boolean isInternetOn(Context context) {

        try {

            ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            // False when there is no active network, when it reports unavailable, or when the
            // lookup throws. This checks only the network state, not whether a server can be
            // reached.
            NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
            if (networkInfo != null) {
                return networkInfo.isAvailable();
            }
        } catch (Exception ignored) {
        }

        return false;
    }

    public static void faceInstruction(Activity activity) {

        DialogInstructionBinding instructionBinding = DialogInstructionBinding.inflate(activity.getLayoutInflater(), new FrameLayout(activity), false);

        // A dialog already showing from an earlier call is closed before the field is replaced, so
        // the old one is not left on screen.
        if (alertDialog != null && alertDialog.isShowing()) alertDialog.dismiss();

        alertDialog = new AlertDialog.Builder(activity).setView(instructionBinding.getRoot())
                .setCancelable(false)
                .create();

        instructionBinding.textViewTitle.setText(R.string.face_registration_instruction);
        // Fixed instruction text with bold headings and seven numbered points, passed through
        // html() so the b and br tags are rendered.
        instructionBinding.textViewMSG.setText(Utility.html("<b>फोटो रजिस्टर करने हेतु निम्नलिखित निर्देशों का पालन करें:</b><br/><br/>" + "<b>1.</b> स्पष्ट बैकग्राउंड का प्रयोग करें जहाँ अच्छी रोशनी हो और चेहरे पर कोई छाया न हो<br/>" + "<b>2.</b>  मुस्कुराए बिना या भौंहें चढ़ाए बिना एक चेहरे को सामान्य रखे<br/>" + "<b>3.</b>  चश्मा, टोपी, या अन्य सामान जो चेहरे को ढक सकते हैं, उनकी हटाके फेस रजिस्टर करे<br/>" + "<b>4.</b>  दोनों आँखें खोलकर सीधे कैमरे की ओर देखें<br/>" + "<b>5.</b>  बालों को चेहरे और आँखों से दूर रखें<br/>" + "<b>6.</b>  सुनिश्चित करें कि चेहरा सीधा और फोकस में है<br/>" + "<b>7.</b>  किसी भी तरह का \u095eिल्टर कैमरा सेटिंग में ना हों"));
        // The button dismisses through the static field, which by then points at the dialog
        // created just above.
        instructionBinding.buttonOK.setOnClickListener(v -> alertDialog.dismiss());

        alertDialog.show();
    }

    public static void openURL(Activity context, String url) {

        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        // An ActivityNotFoundException is not caught here, so it reaches the caller when no app
        // can open the URL.
        context.startActivity(i);
    }

    public static void showDialog(Context context, String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(msg);
        builder.setCancelable(false);
        // The OK label sits on the negative button and only dismisses. Since the dialog is not
        // cancelable, that button is the only way to close it.
        builder.setNegativeButton(R.string.ok, (dialog, which) -> dialog.dismiss());
        builder.show();
    }

    public static void showDialog(Context context, Exception e) {
        // Uses the same "Unknown Error" text as show(Context, Exception), but as a blocking dialog
        // instead of a toast.
        Utility.showDialog(context, e.getMessage() == null ? "Unknown Error" : e.getMessage());
    }
}
