/*
 * Keeps three matrices in step. baseMatrix is rebuilt from the drawable size, the view size and
 * displayType. suppMatrix is what subclasses change for zoom and pan. displayMatrix is their
 * product and is what the view draws with. A new drawable, a size change or a new display type
 * clears suppMatrix and rebuilds the base, so zoom never carries over to a new image or size.
 * applyMatrix must run after either matrix changes, or drawing and getBitmapRect fall behind.
 */
package com.solraren.imagetool.widght;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Shows its image through a matrix: a base matrix that places the image in the view by
 * displayType, followed by a user matrix that zoom and drag change. getBitmapRect tells where the
 * image is on screen.
 */
public class ImageViewTouchBase extends AppCompatImageView {

    public enum DisplayType {
        /** The image keeps its own size, centred in the view. */
        NONE,
        /** The image is scaled up or down to fit the view, centred. */
        FIT_TO_SCREEN,
        /** Like FIT_TO_SCREEN, but only images larger than the view are scaled (down). */
        FIT_IF_BIGGER
    }

    /**
     * By default large images shrink to fit and small ones keep their own size.
     */
    private DisplayType displayType = DisplayType.FIT_IF_BIGGER;
    //按显示方式摆放图片的矩阵
    public final Matrix baseMatrix = new Matrix();
    //缩放、拖动的矩阵
    public final Matrix suppMatrix = new Matrix();
    /**
     * Rebuilt as base followed by user transform on every applyMatrix call, never edited on its
     * own.
     */
    public final Matrix displayMatrix = new Matrix();

    public ImageViewTouchBase(Context context) {
        super(context);
        init();
    }

    public ImageViewTouchBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ImageViewTouchBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // The image matrix only takes effect with the MATRIX scale type.
        setScaleType(ScaleType.MATRIX);
    }

    public DisplayType getDisplayType() {
        return displayType;
    }

    /**
     * Places the image again by the new type and drops any zoom or drag.
     */
    public void setDisplayType(DisplayType displayType) {
        // Passing the current type again keeps the existing zoom and drag.
        if (displayType == null || displayType == this.displayType) {
            return;
        }
        this.displayType = displayType;
        resetMatrix();
    }

    /**
     * setImageBitmap also ends here. The super constructor may set an image before the matrices
     * exist, and layout places it then.
     */
    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (suppMatrix != null) {
            resetMatrix();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Only a real bounds change resets, so a relayout at the same size keeps the user's zoom.
        if (changed) {
            resetMatrix();
        }
    }

    /**
     * Rebuilds the base matrix for the current image and view size and clears the user matrix.
     */
    public void resetMatrix() {
        // Clearing suppMatrix first returns the image to its placed position at zoom 1.
        suppMatrix.reset();
        updateBaseMatrix();
        applyMatrix();
    }

    private void updateBaseMatrix() {
        baseMatrix.reset();
        Drawable d = getDrawable();
        float viewW = getWidth();
        float viewH = getHeight();
        // Without a drawable or a measured size the base stays at identity; onLayout rebuilds it
        // once the view has a size.
        if (d == null || viewW <= 0 || viewH <= 0) {
            return;
        }
        float w = d.getIntrinsicWidth();
        float h = d.getIntrinsicHeight();
        // Drawables with no intrinsic size report -1 and are left unplaced.
        if (w <= 0 || h <= 0) {
            return;
        }
        // Fitting takes the smaller of the two axis scales: 400x200 in a 200x200 view gives 0.5.
        float fit = Math.min(viewW / w, viewH / h);
        float scale;
        switch (displayType) {
            case FIT_TO_SCREEN:
                scale = fit;
                break;
            case FIT_IF_BIGGER:
                // A 100x50 image in a 200x200 view has fit 2 but gets scale 1, while a 400x200
                // image gets 0.5.
                scale = Math.min(1f, fit);
                break;
            default:
                scale = 1f;
                break;
        }
        baseMatrix.postScale(scale, scale);
        // Centres the scaled image: 400x200 at 0.5 in a 200x200 view becomes 200x100, offset 50
        // from the top.
        baseMatrix.postTranslate((viewW - w * scale) / 2f, (viewH - h * scale) / 2f);
    }

    public void applyMatrix() {
        // postConcat puts suppMatrix after baseMatrix, so zoom focus points and pans are in view
        // coordinates.
        displayMatrix.set(baseMatrix);
        displayMatrix.postConcat(suppMatrix);
        setImageMatrix(displayMatrix);
        invalidate();
    }

    /**
     * The rect the image takes on screen, in this view's coordinates, after the base and user
     * matrices; null while there is no image or the view has no size yet.
     */
    public RectF getBitmapRect() {
        Drawable d = getDrawable();
        if (d == null || getWidth() <= 0 || getHeight() <= 0
                || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return null;
        }
        // A new rect each call: the crop view polls this from a timer thread.
        RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        // Maps through a copy of displayMatrix, so the rect is only as current as the last
        // applyMatrix call.
        new Matrix(displayMatrix).mapRect(rect);
        return rect;
    }
}
