/*
 * Callback used by ApiCaller, in which only onResponse is required. By default, getInputStream
 * returns false, so replies are buffered.
 */
package com.valrerio.mmsky.core;

import java.io.InputStream;

public interface ApiListener {
    void onResponse(String data, int key);
    default void onInputStream(InputStream inputStream){}
    default boolean getInputStream() {return false;}
    default void webProgress(int per, int key){}
}
