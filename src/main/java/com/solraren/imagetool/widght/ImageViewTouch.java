/*
 * Adds touch handling on top of ImageViewTouchBase's matrices. A ScaleGestureDetector feeds zoomBy
 * and a GestureDetector feeds scrollBy. Both change only suppMatrix, correct it with keepInView,
 * then push the combined matrix to the view through applyMatrix. While scaleEnabled is false or
 * there is no drawable, touches fall through to the plain image view. keepInView calls applyMatrix
 * first so that getBitmapRect measures the freshly changed matrix.
 */
package com.solraren.imagetool.widght;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * ImageViewTouchBase that the user can pinch to zoom and drag once scaling is enabled. Zoom stays
 * between the placed size and MAX_SCALE times it, and the image never leaves a gap at an edge it
 * could cover.
 */
public class ImageViewTouch extends ImageViewTouchBase {

    public static final float MIN_SCALE = 1.0f;
    public static final float MAX_SCALE = 4.0f;

    /**
     * Off by default, so pinch and drag do nothing until setScaleEnabled(true) is called.
     */
    public boolean scaleEnabled = false;
    public ScaleGestureDetector scaleDetector;
    public GestureDetector gestureDetector;

    public ImageViewTouch(Context context) {
        super(context);
        initGestures(context);
    }

    public ImageViewTouch(Context context, AttributeSet attrs) {
        super(context, attrs);
        initGestures(context);
    }

    public ImageViewTouch(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initGestures(context);
    }

    private void initGestures(Context context) {
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Two fingers belong to the pinch.
                if (e2.getPointerCount() > 1 || scaleDetector.isInProgress()) {
                    return false;
                }
                // The detector gives the old point minus the new point, so the values are negated
                // to move the image with the finger.
                scrollBy(-distanceX, -distanceY);
                return true;
            }
        });
    }

    public void setScaleEnabled(boolean scaleEnabled) {
        this.scaleEnabled = scaleEnabled;
    }

    public boolean isScaleEnabled() {
        return scaleEnabled;
    }

    /**
     * Multiplies the zoom by factor about (focusX, focusY), kept within MIN_SCALE..MAX_SCALE.
     */
    public void zoomBy(float factor, float focusX, float focusY) {
        float[] values = new float[9];
        suppMatrix.getValues(values);
        // Read from the user matrix alone, so 1.0 means the placed size and 4.0 means four times
        // it.
        float current = values[Matrix.MSCALE_X];
        // The product is clamped, then the image is scaled by target / current. At current 3.5 and
        // factor 1.5 the target is 4.0, so only about 1.14 is applied.
        float target = Math.max(MIN_SCALE, Math.min(MAX_SCALE, current * factor));
        float applied = target / current;
        suppMatrix.postScale(applied, applied, focusX, focusY);
        keepInView();
        applyMatrix();
    }

    /**
     * Moves the image by (dx, dy), as far as keepInView allows.
     */
    public void scrollBy(float dx, float dy) {
        suppMatrix.postTranslate(dx, dy);
        keepInView();
        applyMatrix();
    }

    /**
     * An image narrower (or shorter) than the view is centred on that axis; a larger one is
     * pushed back so its edges reach the view's edges.
     */
    private void keepInView() {
        // The display matrix must include the latest suppMatrix before the rect is measured.
        applyMatrix();
        RectF rect = getBitmapRect();
        if (rect == null) {
            return;
        }
        float w = getWidth();
        float h = getHeight();
        float dx = 0;
        float dy = 0;
        // Centring case: a 300-wide image in a 400-wide view with left at 80 gets dx = 50 - 80 =
        // -30.
        if (rect.width() <= w) {
            dx = (w - rect.width()) / 2f - rect.left;
        } else if (rect.left > 0) {
            // A wider image is moved only when it leaves a gap. A left edge past 0 goes back to 0;
            // otherwise a right edge short of the view width goes out to it.
            dx = -rect.left;
        } else if (rect.right < w) {
            dx = w - rect.right;
        }
        if (rect.height() <= h) {
            dy = (h - rect.height()) / 2f - rect.top;
        } else if (rect.top > 0) {
            dy = -rect.top;
        } else if (rect.bottom < h) {
            dy = h - rect.bottom;
        }
        // Only suppMatrix is corrected here; the caller applies it to the view afterwards.
        suppMatrix.postTranslate(dx, dy);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!scaleEnabled || getDrawable() == null) {
            return super.onTouchEvent(event);
        }
        // Both detectors see every event. onScroll ignores multi-finger moves, so a pinch does not
        // also pan.
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // Consumes the whole gesture while scaling is on.
        return true;
    }
}
