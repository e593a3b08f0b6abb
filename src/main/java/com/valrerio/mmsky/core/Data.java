/*
 * Builds a JSON object through typed put overloads that catch JSONException and only print it, so
 * a rejected value is simply left out. toString gives the JSON text ApiCaller sends as a body,
 * which it labels application/json because it contains a brace.
 */
package com.valrerio.mmsky.core;

import androidx.annotation.NonNull;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Data {
    private final JSONObject jsonObject;

    public Data() {
        jsonObject = new JSONObject();
    }

    public void put(String key, boolean value) {
        try {
            this.jsonObject.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * JSONObject rejects NaN and infinite doubles, so such a value is skipped here.
     */
    public void put(String key, double value) {
        try {
            this.jsonObject.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void put(String key, int value) {
        try {
            this.jsonObject.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void put(String key, long value) {
        try {
            this.jsonObject.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    public void put(String key, JSONArray value) {
        try {
            this.jsonObject.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * A nested Data is unwrapped to its JSONObject, so it is stored as an object rather than as
     * quoted text.
     */
    public void put(String key, Object value) {
        try {
            if (value instanceof Data)
                this.jsonObject.put(key, ((Data) value).jsonObject);
            else
                this.jsonObject.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    @NonNull
    @Override
    public String toString() {
        return jsonObject.toString();
    }
    /**
     * Returns the live instance, so changes made through it show up in later toString output.
     */
    public JSONObject getObject() {
        return jsonObject;
    }
}
