/*
 * Runs one HTTPS request per instance off the main thread and hands the reply text to an
 * ApiListener on the main thread, tagged with the caller's key. Construction can show a progress
 * dialog that cannot be cancelled. start then resolves the URL, runs postData on a single-thread
 * executor and posts the result back, closing the dialog first. postData writes the optional body,
 * streams the reply with progress callbacks, and turns the failures it catches into a JSON string
 * with status false and a msg. A reply that mentions session expiry goes to logout instead of the
 * listener.
 */
package com.valrerio.mmsky.core;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

import com.valrerio.mmsky.R;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.HttpsURLConnection;

@SuppressWarnings({"SpellCheckingInspection", "deprecation"})
public class ApiCaller {
    private final Activity activity;
    private final ApiListener apiListener;
    // Echoed back in onResponse and webProgress, so one listener can tell its concurrent requests
    // apart.
    private final int key;
    // Created in start before the worker is queued, because postData posts its progress updates
    // through it.
    private Handler handler;
    // Non-null only while the progress dialog is showing, and cleared on reply so it is dismissed
    // once.
    private Dialog dialog;

    // A null data means no request body, and a null dialogMessage means no dialog.
    private final String data, dialogMessage;
    private TextView textView;
    // Sent only as the X-HTTP-Method-Override header; the actual verb depends on whether a body is
    // written.
    private final Method method;

    // With a body the method defaults to POST, and without one it defaults to GET.
    public ApiCaller(@NonNull final Activity activity, @NonNull final ApiListener apiListener, final int key, final String data, final String dialogMessage) {
        this.activity = activity;
        this.apiListener = apiListener;
        this.key = key;
        this.method = data != null ? POST : GET;
        this.data = data;
        this.dialogMessage = dialogMessage;
        init();
    }

    // The listener is also used as the activity, so it must be an Activity subclass or the cast
    // throws ClassCastException.
    public <T extends ApiListener> ApiCaller(@NonNull final T context, final int key, final String data, final String dialogMessage) {
        this.activity = (Activity) context;
        this.key = key;
        this.method = data != null ? POST : GET;
        this.data = data;
        this.dialogMessage = dialogMessage;
        this.apiListener = context;
        init();
    }
    public ApiCaller(@NonNull final Activity activity, @NonNull final ApiListener apiListener, final int key, final Method method, final String data, final String dialogMessage) {
        this.activity = activity;
        this.apiListener = apiListener;
        this.key = key;
        this.data = data;
        this.dialogMessage = dialogMessage;
        this.method = method;
        init();
    }

    public <T extends ApiListener> ApiCaller(@NonNull final T context, final int key, final Method method, final String data, final String dialogMessage) {
        this.activity = (Activity) context;
        this.key = key;
        this.data = data;
        this.dialogMessage = dialogMessage;
        this.method = method;
        this.apiListener = context;
        init();
    }

    // Every constructor calls this, so the dialog appears as soon as the caller is built, before
    // start runs.
    private void init() {
        if (dialogMessage == null) {
            dialog = null;
            textView = null;
        } else {
            dialog = new Dialog(activity);
            dialog.setContentView(R.layout.dialog_api_call);
            ((AppCompatTextView) dialog.findViewById(R.id.textView)).setText(dialogMessage);
            dialog.setCancelable(false);
            Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
            dialog.show();
        }
    }

    public final static Method GET = new Method("GET"), POST = new Method("POST");
    public static final String STATUS = "status", DATA = "data", MESSAGE = "msg";

    // A url that begins with http is used as it is; a name such as login is appended to the base
    // address.
    public void start(final String url) {
        final String fullUrl;
        if (url.startsWith("http")) {
            fullUrl = url;
        } else {
            fullUrl = String.format("%s%s", "https://server.example/api/GISAPP/", url);
        }
        // Each call gets its own executor, so separate requests run in parallel.
        ExecutorService es = Executors.newSingleThreadExecutor();
        handler = new Handler(Looper.getMainLooper());
        es.execute(() -> {
            String data = postData(fullUrl);
            // The dialog closes before either outcome, so neither the logout navigation nor the
            // listener runs under it.
            handler.post(() -> {
                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }
                // An expired session logs the user out and returns to the first screen
                if (data.toLowerCase().contains("session expire")) {
                    SqLite.instance(activity).logout();
                    Utility.gotoFirst(activity, true, true);
                } else
                    apiListener.onResponse(data, key);
            });
        });
        // The one task is queued; the worker ends once it has run.
        es.shutdown();
    }
    private void showPercentage(final int percentage) {
        if (dialog != null && dialog.isShowing() && textView != null) {
            textView.setText("");
        }
        apiListener.webProgress(percentage, key);
    }

    // Runs on the worker thread and returns the body on 200 or 201. Otherwise it returns a status
    // false JSON string whose msg describes the failure.
    private String postData(final String apiRequest) {
        String responseString;
        // When offline, no connection is attempted, and the reply carries internet true to set it
        // apart from server errors.
        if (Utility.isInternetOn(activity)) {
            try {
                URL url;
                HttpsURLConnection httpsURLConnection;
                DataOutputStream outputStream;
                url = new URL(apiRequest);
                httpsURLConnection = (HttpsURLConnection) url.openConnection();
                httpsURLConnection.setConnectTimeout(5000);
                if (data != null) {
                    // Any brace marks the body as JSON, as with Data.toString output. Other bodies
                    // are labelled form-encoded, such as a=1&b=2.
                    if (data.contains("{"))
                        httpsURLConnection.setRequestProperty("Content-Type", "application/json");
                    else httpsURLConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    // Enabling output makes HttpsURLConnection send the request as POST.
                    httpsURLConnection.setDoOutput(true);
                    httpsURLConnection.setDoInput(true);
                    httpsURLConnection.setRequestProperty("X-HTTP-Method-Override", method.method);
                    httpsURLConnection.connect();
                    outputStream = new DataOutputStream(httpsURLConnection.getOutputStream());
                    outputStream.write(data.getBytes());
                    outputStream.flush();
                } else {
                    httpsURLConnection.setRequestProperty("X-HTTP-Method-Override", method.method);
                    httpsURLConnection.connect();
                }

                // Any other status, redirects included, becomes the generic exception message
                // handled by the catch below.
                if ((httpsURLConnection.getResponseCode() == 200 || httpsURLConnection.getResponseCode() == 201)) {
                    InputStream inputStream = httpsURLConnection.getInputStream();
                    // A listener that asks for the raw stream consumes it here on the worker
                    // thread. The caller then receives only a status false notice, and closing the
                    // stream is left to the listener.
                    if(apiListener.getInputStream()) {
                        apiListener.onInputStream(inputStream);
                        responseString = "{\"status\":false,\"msg\":\"" + "Input Stream Loaded" + "\"}";
                    }
                    else {
                        final int contentLength = httpsURLConnection.getContentLength();
                        ByteArrayOutputStream bufferOutputStream = new ByteArrayOutputStream();
                        byte[] buffer = new byte[1024];
                        int len;
                        int received = 0;
                        while ((len = inputStream.read(buffer)) != -1) {
                            bufferOutputStream.write(buffer, 0, len);
                            received += len;
                            // The running total is copied to a final local so each posted lambda
                            // keeps its own value; for example, 512 of 2048 bytes posts 25.
                            int receivedSoFar = received;
                            // A reply without a length (-1) has no percentage to report.
                            if (contentLength > 0) handler.post(() -> showPercentage(receivedSoFar * 100 / contentLength));
                        }
                        inputStream.close();
                        // The bytes are decoded only once, at the end, so a multi-byte character
                        // split across two 1024-byte reads stays intact.
                        responseString = bufferOutputStream.toString("UTF-8");
                    }
                } else {
                    throw new Exception("There is something went wrong,Please try again after some time");
                }
            } catch (UnknownHostException | FileNotFoundException e) {
                responseString = "{\"status\":false,\"msg\":\"" + "The server is currently busy. Please try again in a few moments." + "\"}";
            } catch (Exception e) {
                responseString = "{\"status\":false,\"msg\":\"" + e.getMessage() + "\"}";
            }
        } else {
            responseString = "{\"status\":false,\"msg\":\"Turn On Internet Connection\",\"internet\":true}";
        }
        return responseString;
    }

    public static class Method {
        private final String method;

        public Method(String method) {
            this.method = method;
        }
    }
}
