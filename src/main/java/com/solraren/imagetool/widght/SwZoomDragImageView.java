/*
 * Keeps the whole zoom state in the view's own image matrix. fillView sets a cover-and-centre
 * matrix and records its scale as baseScale, and getCurrentScale divides the matrix scale by that.
 * Pinch and drag both go through applyChange, which edits a copy of the matrix and pulls back any
 * edge that would open a gap. onTouchEvent follows one gesture from down to up: it reports the
 * press, runs the scale detector first, passes events to the gesture detector only when no pinch
 * is running, and reports the final matrix once if anything moved.
 */
package com.solraren.imagetool.widght;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * A photo view of a long-stitching row: the photo fills the view (scale 1), two fingers zoom it
 * up to four times and a drag moves it, and it always covers the view. A press tells
 * onPressListener where it landed; a single tap tells pointClickListener and then clicks
 * rootLayout, the row the view sits in; the end of a zoom or drag hands the new matrix to
 * matrixChangeListener.
 */
public class SwZoomDragImageView extends AppCompatImageView {
    /**
     * Measured relative to baseScale, not to the photo's raw size.
     */
    private static final float MAX_SCALE = 4f;

    private ViewGroup rootLayout;
    private OnPointClickListener pointClickListener;
    private OnPressListener onPressListener;
    private OnMatrixChangeListener matrixChangeListener;

    // the scale at which the photo fills the view
    private float baseScale = 1f;
    /**
     * Set by every applied change and cleared on down and after reporting, so a plain tap never
     * sends a matrix.
     */
    private boolean moved;
    /**
     * Scratch array reused by getCurrentScale, so no array is allocated on each scale event.
     */
    private final float[] values = new float[9];
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    public SwZoomDragImageView(Context context) {
        super(context);
        initViews(context);
    }

    public SwZoomDragImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public SwZoomDragImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float current = getCurrentScale();
                // the zoom stays between filling the view and MAX_SCALE
                float target = Math.max(1f, Math.min(MAX_SCALE, current * detector.getScaleFactor()));
                // At a bound the clamped target equals current, so nothing changes and moved stays
                // false.
                if (target == current) {
                    return true;
                }
                // The ratio is applied as an extra scale. From 2.0 with factor 3 the target clamps
                // to 4.0, so the matrix is scaled by 2 about the focus.
                applyChange(target / current, detector.getFocusX(), detector.getFocusY(), 0f, 0f);
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (pointClickListener != null) {
                    pointClickListener.onPointClick(e.getX(), e.getY());
                }
                if (rootLayout != null) {
                    // This view consumes every touch, so the tap is forwarded for a click listener
                    // on the row to fire.
                    rootLayout.performClick();
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // At scale 1 the photo has nowhere to go, so the drag is left to the strip.
                if (getCurrentScale() <= 1f) {
                    return false;
                }
                // Once zoomed, the parent and its ancestors stop intercepting for the rest of this
                // gesture, so they cannot take over the pan.
                getParent().requestDisallowInterceptTouchEvent(true);
                // The distances are old minus new, so they are negated to follow the finger.
                applyChange(1f, 0f, 0f, -distanceX, -distanceY);
                return true;
            }
        });
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // also called from the super constructor, before this view's fields exist
        if (gestureDetector != null) {
            fillView();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A size change rebuilds the cover matrix, which also drops any zoom.
        fillView();
    }

    /** Scales the photo to cover the view, centred, which is scale 1. */
    private void fillView() {
        Drawable drawable = getDrawable();
        if (drawable == null || getWidth() <= 0 || getHeight() <= 0
                || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return;
        }
        float dw = drawable.getIntrinsicWidth();
        float dh = drawable.getIntrinsicHeight();
        // The larger of the two ratios makes the photo cover the view. A 100x200 photo in a
        // 300x300 view gets 3 and becomes 300x600, so the extra 300 of height is split 150 above
        // and 150 below.
        baseScale = Math.max(getWidth() / dw, getHeight() / dh);
        Matrix matrix = new Matrix();
        matrix.setScale(baseScale, baseScale);
        matrix.postTranslate((getWidth() - dw * baseScale) / 2f, (getHeight() - dh * baseScale) / 2f);
        // This does not set moved and does not notify matrixChangeListener.
        setImageMatrix(matrix);
    }

    private void applyChange(float scale, float px, float py, float dx, float dy) {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        // Works on a copy of the current image matrix, so the view changes only when the corrected
        // result is set.
        Matrix matrix = new Matrix(getImageMatrix());
        matrix.postScale(scale, scale, px, py);
        matrix.postTranslate(dx, dy);
        // pulls an edge that came inside the view back to the view's edge
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        matrix.mapRect(rect);
        // Each axis fixes at most one side: a left edge 20 inside the view moves the photo 20 to
        // the left. The zoom never drops below the covering scale, so the photo is at least as
        // large as the view and fixing one edge cannot open the other.
        float fixX = rect.left > 0 ? -rect.left : (rect.right < getWidth() ? getWidth() - rect.right : 0);
        float fixY = rect.top > 0 ? -rect.top : (rect.bottom < getHeight() ? getHeight() - rect.bottom : 0);
        matrix.postTranslate(fixX, fixY);
        setImageMatrix(matrix);
        moved = true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A new gesture starts with moved cleared, and the press is reported before either
        // detector sees the event.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            moved = false;
            if (onPressListener != null) {
                onPressListener.onPress(event.getX(), event.getY());
            }
        }
        scaleDetector.onTouchEvent(event);
        // While a pinch is in progress the gesture detector is skipped, so the two-finger move is
        // not also read as a pan or a tap.
        if (!scaleDetector.isInProgress()) {
            gestureDetector.onTouchEvent(event);
        }
        int action = event.getActionMasked();
        // One report per gesture. It sends a copy of the matrix, so later changes to the view's
        // own matrix do not reach the listener.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && moved) {
            moved = false;
            if (matrixChangeListener != null) {
                matrixChangeListener.onMatrixChange(new Matrix(getImageMatrix()));
            }
        }
        // Always consumes the event, so the detectors receive the whole gesture.
        return true;
    }

    /** The zoom over the photo filling the view: 1 when not zoomed. */
    public float getCurrentScale() {
        // Without a drawable there is no matrix to measure, so it counts as not zoomed.
        if (getDrawable() == null) {
            return 1f;
        }
        getImageMatrix().getValues(values);
        // With baseScale 3 and a matrix scale of 6 this gives 2.
        return values[Matrix.MSCALE_X] / baseScale;
    }

    public ViewGroup getRootLayout() {
        return rootLayout;
    }

    public void setRootLayout(ViewGroup rootLayout) {
        this.rootLayout = rootLayout;
    }

    public OnPointClickListener getPointClickListener() {
        return pointClickListener;
    }

    public void setPointClickListener(OnPointClickListener pointClickListener) {
        this.pointClickListener = pointClickListener;
    }

    public OnPressListener getOnPressListener() {
        return onPressListener;
    }

    public void setOnPressListener(OnPressListener onPressListener) {
        this.onPressListener = onPressListener;
    }

    public OnMatrixChangeListener getMatrixChangeListener() {
        return matrixChangeListener;
    }

    public void setMatrixChangeListener(OnMatrixChangeListener matrixChangeListener) {
        this.matrixChangeListener = matrixChangeListener;
    }

    public interface OnPointClickListener {
        void onPointClick(float x, float y);
    }

    public interface OnPressListener {
        void onPress(float x, float y);
    }

    public interface OnMatrixChangeListener {
        void onMatrixChange(Matrix matrix);
    }
}
