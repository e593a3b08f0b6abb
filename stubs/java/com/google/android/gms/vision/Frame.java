// Stand-in for Google Play services' vision Frame: one picture from the camera, with its size and
// rotation.
package com.google.android.gms.vision;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.nio.ByteBuffer;

public class Frame {
    private final Metadata metadata = new Metadata();
    private Bitmap bitmap;
    // What CameraSource.putBeforeCamera gave with the picture
    CameraSource.Scene scene;

    public Metadata getMetadata() {
        return metadata;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * One luminance byte per pixel, row by row; null for a frame without a picture.
     */
    public ByteBuffer getGrayscaleImageData() {
        if (bitmap == null) return null;
        int[] pixels = new int[metadata.width * metadata.height];
        bitmap.getPixels(pixels, 0, metadata.width, 0, 0, metadata.width, metadata.height);
        ByteBuffer gray = ByteBuffer.allocate(pixels.length);
        for (int pixel : pixels) {
            gray.put((byte) ((Color.red(pixel) * 299 + Color.green(pixel) * 587 + Color.blue(pixel) * 114) / 1000));
        }
        gray.rewind();
        return gray;
    }

    /**
     * What the camera stand-in saw with this frame's picture, or null for a frame it did not make.
     */
    public CameraSource.Scene getScene() {
        return scene;
    }

    public static class Metadata {
        private int width;
        private int height;

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        // Pictures come unrotated
        public int getRotation() {
            return 0;
        }
    }

    public static class Builder {
        private final Frame frame = new Frame();

        /**
         * The frame takes the picture's size.
         */
        public Builder setBitmap(Bitmap bitmap) {
            frame.bitmap = bitmap;
            frame.metadata.width = bitmap.getWidth();
            frame.metadata.height = bitmap.getHeight();
            return this;
        }

        public Frame build() {
            return frame;
        }
    }
}
