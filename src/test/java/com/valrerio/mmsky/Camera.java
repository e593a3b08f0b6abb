package com.valrerio.mmsky;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.google.android.gms.vision.CameraSource;

import java.util.Random;

/** Puts people before the camera stand-in: pictures of a face, a blink, a steady look. */
public final class Camera {
    /** Where the face is in each picture: centred, so the detector's mirrored crop finds it. */
    public static final RectF FACE = new RectF(140, 140, 340, 340);

    private Camera() {
    }

    /** A 480x480 picture of one person: the face area is a pattern of blocks drawn from the seed. */
    public static Bitmap person(int seed) {
        Bitmap picture = Bitmap.createBitmap(480, 480, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(picture);
        canvas.drawColor(Color.LTGRAY);
        Random random = new Random(seed);
        Paint paint = new Paint();
        float block = FACE.width() / 8;
        for (int y = 0; y < 8; y++) {
            for (int x = 0; x < 8; x++) {
                paint.setColor(Color.rgb(random.nextInt(256), random.nextInt(256), random.nextInt(256)));
                canvas.drawRect(FACE.left + x * block, FACE.top + y * block, FACE.left + (x + 1) * block, FACE.top + (y + 1) * block, paint);
            }
        }
        return picture;
    }

    /** The person blinks (eyes open, closed, open again) and then looks on for the given frames. */
    public static void blinkThenLook(Bitmap picture, int frames) {
        CameraSource.putBeforeCamera(picture, 1f, 1f, FACE);
        CameraSource.putBeforeCamera(picture, 0f, 0f, FACE);
        CameraSource.putBeforeCamera(picture, 1f, 1f, FACE);
        look(picture, frames);
    }

    /** The person looks on, eyes open, for the given frames. */
    public static void look(Bitmap picture, int frames) {
        for (int i = 0; i < frames; i++) CameraSource.putBeforeCamera(picture, 1f, 1f, FACE);
    }
}
