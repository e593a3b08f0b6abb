package com.valrerio.mmsky.face;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;

import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.face.Face;

/**
 * Drawn over the camera preview: a box around each tracked face. Trackers update it from the
 * camera thread, so the face list is guarded and redraws are posted.
 */
public class CameraOverlay extends View {
    private final Paint paint = new Paint();
    private final SparseArray<Face> faces = new SparseArray<>();
    private Frame.Metadata metadata;

    public CameraOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.GREEN);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(5.0f);
    }

    public void update(int faceId, Face face, Frame.Metadata metadata) {
        synchronized (faces) {
            faces.put(faceId, face);
            this.metadata = metadata;
        }
        postInvalidate();
    }

    public void remove(int faceId) {
        synchronized (faces) {
            faces.remove(faceId);
        }
        postInvalidate();
    }

    public void clear() {
        synchronized (faces) {
            faces.clear();
        }
        postInvalidate();
    }

    /**
     * Face positions are in the upright frame, whose sides swap with the camera's for a 90 or 270
     * degree rotation. Boxes are mirrored, like the front camera's preview that every screen
     * shows.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        synchronized (faces) {
            if (metadata == null) return;
            boolean turned = metadata.getRotation() % 2 == 1;
            float frameWidth = turned ? metadata.getHeight() : metadata.getWidth();
            float frameHeight = turned ? metadata.getWidth() : metadata.getHeight();
            float scaleX = getWidth() / frameWidth;
            float scaleY = getHeight() / frameHeight;
            for (int i = 0; i < faces.size(); i++) {
                Face face = faces.valueAt(i);
                float left = getWidth() - (face.getPosition().x + face.getWidth()) * scaleX;
                float right = getWidth() - face.getPosition().x * scaleX;
                float top = face.getPosition().y * scaleY;
                float bottom = (face.getPosition().y + face.getHeight()) * scaleY;
                canvas.drawRect(left, top, right, bottom, paint);
            }
        }
    }
}
