// Stand-in for Google Play services' CommonStatusCodes: status codes of failed calls.
package com.google.android.gms.common.api;

public class CommonStatusCodes {
    public static final int RESOLUTION_REQUIRED = 6;
}
