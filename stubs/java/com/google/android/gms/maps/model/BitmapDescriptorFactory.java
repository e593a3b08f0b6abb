// Stand-in for Google Play services' BitmapDescriptorFactory: makes marker icons.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

/**
 * Makes icons that only hold a picture or a hue.
 */
public class BitmapDescriptorFactory {
    public static final float HUE_GREEN = 120f;
    public static final float HUE_CYAN = 180f;

    public static BitmapDescriptor defaultMarker(float hue) {
        return new BitmapDescriptor(null, hue);
    }

    public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
        return new BitmapDescriptor(bitmap, 0f);
    }
}
