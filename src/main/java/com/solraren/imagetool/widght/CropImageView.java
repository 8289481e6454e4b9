/*
 * Crop overlay drawn over an image: it keeps a crop rectangle inside the image's on-screen bounds
 * (imageRect), shades everything outside it, and draws an optional mask bitmap, grid lines and
 * four corner handle bitmaps. Touches either drag a corner, resizing freely or at a fixed ratio,
 * or move the whole rectangle. Each touch change recomputes percentRect, the crop edges as
 * fractions of the image, and passes it to the PercentListener. The setCropRect, setRatioCropRect,
 * setPxCropRect and setCropResourceRatio setters place the crop for new image bounds and reuse a
 * valid percentRect so the crop keeps its place. Handle hit areas are positioned in draw, so touch
 * tests use the positions from the last frame.
 */
package com.solraren.imagetool.widght;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.solraren.frame.util.NormalUtilsKt;
import com.solraren.imagetool.R;

import app.util.DecimalUtils;
import app.util.Logger;
import lib.tool.image.PaintFactory;

public class CropImageView extends View {

    public static final String TAG = "CropImageView:";
    public static final int TOUCH_NONE = 1;
    public static final int TOUCH_MOVE = 2;
    public static final int TOUCH_RESIZE = 3;
    /**
     * Serves both as the smallest allowed crop side in pixels and as the side of each square
     * handle.
     */
    public final int minSize = 46;
    /**
     * All sides -1 mark percentRect as unset; the setters reuse it only when every side is at
     * least 0.
     */
    public static final RectF INVALID_RECT = new RectF(-1, -1, -1, -1);
    public Bitmap stickerBitmap;
    /**
     * When set, imageRect is refreshed from its bitmap rect on every move event.
     */
    public ImageViewTouch imageView;

    public RectF topLeftHandle, topRightHandle, bottomLeftHandle, bottomRightHandle;
    /**
     * 1 to 4 for top-left, top-right, bottom-left and bottom-right, as returned by getHandleAt.
     */
    public int activeHandle;
    public int touchMode = TOUCH_NONE;
    public float lastX, lastY;

    public Paint maskPaint;
    public final RectF topMaskRect = new RectF();
    public final RectF leftMaskRect = new RectF();
    public final RectF rightMaskRect = new RectF();
    public final RectF bottomMaskRect = new RectF();
    public final RectF cropRect = new RectF();
    public Rect stickerSrcRect = new Rect();

    /**
     * -1 means free cropping; any other value is a fixed width-to-height ratio.
     */
    public float ratio = -1;
    public Context context;

    public RectF percentRect = new RectF(INVALID_RECT);

    public void setPercentListener(PercentListener percentListener) {
        this.percentListener = percentListener;
    }

    public PercentListener percentListener;

    public RectF imageRect = new RectF();
    /**
     * Snapshot taken before each drag or move, used to restore a rejected change.
     */
    public RectF lastCropRect = new RectF();
    public Paint borderPaint;
    /**
     * 自由裁剪比例
     */
    public float freeRatio = -1;
    /**
     * 是否蒙版模式
     */
    public boolean maskMode = false;
    public Bitmap maskBitmap;
    public Rect maskSrcRect;
    public Paint gridPaint;
    /**
     * 是否显示网格线
     */
    public boolean showGrid = false;
    /**
     * A count of n draws n + 1 lines, including both edges of the crop rectangle.
     */
    public int gridColumns = 0;
    public int gridRows = 0;
    /**
     * 标记裁剪框尺寸是否已被调整
     */
    public boolean rectChanged = false;
    public float scale = 1;
    /**
     * 原始宽度
     */
    public int baseWidth = 0;
    /**
     * 原始高度
     */
    public int baseHeight = 0;

    public CropImageView(Context context) {
        super(context);
        init(context);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CropImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        this.maskPaint = PaintFactory.createMaskPaint(context);
        // Decoded once; the same bitmap is drawn at all four corners.
        stickerBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.sticker_rotate);
        stickerSrcRect.set(0, 0, stickerBitmap.getWidth(), stickerBitmap.getHeight());
        // Placeholder squares at the origin until the first draw moves them onto the corners.
        topLeftHandle = new RectF(0, 0, minSize, minSize);
        topRightHandle = new RectF(topLeftHandle);
        bottomLeftHandle = new RectF(topLeftHandle);
        bottomRightHandle = new RectF(topLeftHandle);
        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setAlpha(220);
        gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        gridPaint.setColor(ContextCompat.getColor(context, R.color.trans_gray_dark));
        gridPaint.setStrokeWidth(NormalUtilsKt.dp2px(this.context, 1.0F));

    }

    /**
     * Checked in corner order, so when a small crop makes handles overlap, the earlier corner
     * wins; -1 means no handle.
     */
    private int getHandleAt(float x, float y) {
        int area = -1;
        if (topLeftHandle.contains(x, y)) {
            area = 1;
        } else if (topRightHandle.contains(x, y)) {
            area = 2;
        } else if (bottomLeftHandle.contains(x, y)) {
            area = 3;
        } else if (bottomRightHandle.contains(x, y)) {
            area = 4;
        }
        return area;
    }


    /**
     * Example: an image from x 100 to 500 (width 400) and a crop from 200 to 300 give left 0.25
     * and right (100 + 100) / 400 = 0.5.
     */
    private void refreshRectPercent() {
        percentRect.left = Math.abs(cropRect.left - imageRect.left) / imageRect.width();
        percentRect.top = Math.abs(cropRect.top - imageRect.top) / imageRect.height();
        percentRect.bottom = (cropRect.top - imageRect.top + cropRect.height()) / imageRect.height();
        percentRect.right = (cropRect.left - imageRect.left + cropRect.width()) / imageRect.width();
        if (percentListener != null) {
            percentListener.onPercentChanged(percentRect, freeRatio);
        }
        Logger.debug(TAG + "[refreshRectPercent] percentInfs = " + percentRect);
    }

    /**
     * Moves the two edges that meet at the active corner onto the finger. In free mode it then
     * clamps; in fixed-ratio mode it rebuilds the opposite horizontal edge from the width and
     * rejects the whole step if the result leaves the image or drops below minSize.
     */
    private void dragCornerHandle(float x, float y) {
        lastCropRect.set(cropRect);
        switch (activeHandle) {
            case 1:
                cropRect.left = x;
                cropRect.top = y;
                break;
            case 2:
                cropRect.right = x;
                cropRect.top = y;
                break;
            case 3:
                cropRect.left = x;
                cropRect.bottom = y;
                break;
            case 4:
                cropRect.right = x;
                cropRect.bottom = y;
                break;
        }
        rectChanged = true;
        //自由裁剪
        if (ratio == -1) {
            clampCropRect();
            // Kept so a later switch back to free cropping through setRatioCropRect(-1) restores
            // this shape.
            freeRatio = cropRect.width() / cropRect.height();
            refreshRectPercent();
            invalidate();
        } else {
            switch (activeHandle) {
                case 1:
                case 2:
                    // Example: ratio 2 and width 300 put top at bottom - 150, keeping the bottom
                    // edge fixed under top handles.
                    cropRect.top = cropRect.bottom - (cropRect.right - cropRect.left) / ratio;
                    break;
                case 3:
                case 4:
                    cropRect.bottom = cropRect.top + (cropRect.right - cropRect.left) / ratio;
                    break;
            }

            // Reverted rather than clamped, because pinning a single edge would break the fixed
            // ratio.
            if (cropRect.left < imageRect.left
                    || cropRect.right > imageRect.right
                    || cropRect.top < imageRect.top
                    || cropRect.bottom > imageRect.bottom
                    || cropRect.width() < minSize
                    || cropRect.height() < minSize) {
                cropRect.set(lastCropRect);
            }
            refreshRectPercent();
            invalidate();
        }

    }

    public static void scaleRectUniform(RectF rect, float scale) {
        scaleRect(rect, scale, scale);
    }


    /**
     * Grows or shrinks about the centre: width 200 with xScale 0.5 gives xOffset -50, so left
     * moves in by 50 and right by 50, leaving width 100.
     */
    public static void scaleRect(RectF rect, float xScale, float yScale) {
        float w = rect.width();
        float h = rect.height();
        float xOffset = (w * xScale - w) / 2;
        float yOffset = (h * yScale - h) / 2;
        rect.left -= xOffset;
        rect.top -= yOffset;
        rect.right += xOffset;
        rect.bottom += yOffset;
    }

    /**
     * Shifts by the finger delta and then slides the rectangle back inside the image on each side,
     * without changing its size.
     */
    private void moveCropRect(float x, float y) {
        lastCropRect.set(cropRect);
        translateRect(cropRect, x, y);
        float dx = 0;
        float dy = 0;
        if ((dx = imageRect.left - cropRect.left) > 0) {//左边被遮挡
            translateRect(cropRect, dx, 0);
        }
        if ((dx = imageRect.right - cropRect.right) < 0) {//右侧被遮挡
            translateRect(cropRect, dx, 0);
        }
        if ((dy = imageRect.top - cropRect.top) > 0) {//裁剪框顶部被遮挡
            translateRect(cropRect, 0, dy);
        }
        if ((dy = imageRect.bottom - cropRect.bottom) < 0) {//剪切框底边被遮挡
            translateRect(cropRect, 0, dy);
        }
        refreshRectPercent();
        invalidate();
    }

    public static final void translateRect(RectF rect, float x, float y) {
        rect.left += x;
        rect.right += x;
        rect.top += y;
        rect.bottom += y;
    }


    /**
     * An axis that fell below minSize returns to its snapshot first; the edges are then pinned to
     * the image bounds.
     */
    private void clampCropRect() {
        if (cropRect.width() < minSize) {
            cropRect.left = lastCropRect.left;
            cropRect.right = lastCropRect.right;
        }
        if (cropRect.height() < minSize) {
            cropRect.top = lastCropRect.top;
            cropRect.bottom = lastCropRect.bottom;
        }
        if (cropRect.left < imageRect.left) cropRect.left = imageRect.left;
        if (cropRect.right > imageRect.right) cropRect.right = imageRect.right;
        if (cropRect.top < imageRect.top) cropRect.top = imageRect.top;
        if (cropRect.bottom > imageRect.bottom) cropRect.bottom = imageRect.bottom;
    }

    /**
     * Returning false on ACTION_DOWN, as a touch outside the handles and crop does, makes the
     * parent send the rest of that gesture elsewhere, so the image underneath can still be
     * handled.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        boolean handled = super.dispatchTouchEvent(event);

        int action = event.getAction();
        float x = event.getX();
        float y = event.getY();
        // Masking drops the pointer-index bits so multi-touch actions match these cases.
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                int handle = getHandleAt(x, y);
                if (handle > 0) {
                    activeHandle = handle;
                    touchMode = TOUCH_RESIZE;
                    handled = true;
                } else if (cropRect.contains(x, y)) {
                    touchMode = TOUCH_MOVE;
                    handled = true;
                } else {
                    handled = false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (imageView != null) {
                    // Refreshed before use because the image may have been zoomed or panned since
                    // the last event.
                    imageRect = imageView.getBitmapRect();
                }
                if (touchMode == TOUCH_RESIZE) {
                    dragCornerHandle(x, y);
                } else if (touchMode == TOUCH_MOVE) {
                    // The delta is measured from the previous event's position, saved at the end
                    // of this method.
                    moveCropRect(x - lastX, y - lastY);
                } else {
                    handled = false;
                }
                break;
            case MotionEvent.ACTION_UP:
                touchMode = TOUCH_NONE;
                handled = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                touchMode = TOUCH_NONE;
                handled = false;
                break;
        }

        // Saved on every event, including DOWN, so the first MOVE delta is measured from the
        // touch-down point.
        lastX = x;
        lastY = y;
        return handled;
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        int w = getWidth();
        int h = getHeight();
        if (w > 0 && h > 0) {
            // Top and bottom strips span the full width, while the side strips cover only the
            // crop's height, so the shaded areas do not overlap.
            topMaskRect.set(0, 0, w, cropRect.top);
            leftMaskRect.set(0, cropRect.top, cropRect.left, cropRect.bottom);
            rightMaskRect.set(cropRect.right, cropRect.top, w, cropRect.bottom);
            bottomMaskRect.set(0, cropRect.bottom, w, h);
            //蒙版模式下绘制蒙版图片
            if (maskBitmap != null && maskSrcRect != null && maskMode) {
                canvas.drawBitmap(maskBitmap, maskSrcRect, cropRect, borderPaint);
            }
            canvas.drawRect(topMaskRect, maskPaint);
            canvas.drawRect(leftMaskRect, maskPaint);
            canvas.drawRect(rightMaskRect, maskPaint);
            canvas.drawRect(bottomMaskRect, maskPaint);
            if (showGrid) {
                float vHeight = cropRect.height();
                float vWidth = cropRect.width();
                // The index runs from -1, so the offsets are (index + 1) / rows from 0 to 1; with
                // 3 rows and a height of 300, lines fall 0, 100, 200 and 300 below the top.
                for (int index = -1; index < gridRows; index++) {
                    int y = DecimalUtils.roundToInt(cropRect.top + (vHeight * (index + 1) / gridRows));
                    canvas.drawLine(cropRect.left, y, cropRect.right, y, gridPaint);
                }
                for (int index = -1; index < gridColumns; index++) {
                    float x = DecimalUtils.roundToInt(cropRect.left + (vWidth * (index + 1) / gridColumns));
                    canvas.drawLine(x, cropRect.top, x, cropRect.bottom, gridPaint);
                }
            }
            // Each handle is centred on its corner; minSize / 2 is integer division, giving 23.
            topLeftHandle.set(cropRect.left - minSize / 2, cropRect.top - minSize / 2, cropRect.left + minSize / 2, cropRect.top + minSize / 2);
            topRightHandle.set(cropRect.right - minSize / 2, cropRect.top - minSize / 2, cropRect.right + minSize / 2, cropRect.top + minSize / 2);
            bottomLeftHandle.set(cropRect.left - minSize / 2, cropRect.bottom - minSize / 2, cropRect.left + minSize / 2, cropRect.bottom + minSize / 2);
            bottomRightHandle.set(cropRect.right - minSize / 2, cropRect.bottom - minSize / 2, cropRect.right + minSize / 2, cropRect.bottom + minSize / 2);
            canvas.drawBitmap(stickerBitmap, stickerSrcRect, topLeftHandle, null);
            canvas.drawBitmap(stickerBitmap, stickerSrcRect, topRightHandle, null);
            canvas.drawBitmap(stickerBitmap, stickerSrcRect, bottomLeftHandle, null);
            canvas.drawBitmap(stickerBitmap, stickerSrcRect, bottomRightHandle, null);
        }
    }

    /**
     * 设置裁剪框信息
     */
    public void setPxCropRect(RectF rect, int rectWidth, int rectHeight) {
        imageRect.set(rect);
        cropRect.set(rect);
        float width = rectWidth;
        float height = rectHeight;
        ratio = width / height;
        float imageRatio = imageRect.width() / imageRect.height();

        // A ratio wider than the image makes width the limiting axis. Example: base 1000x800 and a
        // request of 2000x1000 (ratio 2) become 1000x500, so xScale is 1.0 and yScale 0.625.
        if (ratio > imageRatio) {
            if (width > baseWidth) {
                rectChanged = true;
                height = baseWidth / ratio;
                width = baseWidth;
            }
        } else if (height > baseHeight) {
            rectChanged = true;
            width = ratio * baseHeight;
            height = baseHeight;
        }

        float xScale = width / baseWidth;
        float yScale = height / baseHeight;
        scaleRect(cropRect, xScale, yScale);

        // Stays 1 when the scaled height is zero, so the division below is skipped.
        float cropRatio = 1.0F;
        float cropWidth = cropRect.width();
        float cropHeight = cropRect.height();
        if (cropHeight > 0.0F) {
            cropRatio = cropWidth / cropHeight;
        }
        //根据百分比进行尺寸调整
        if (percentRect.top >= 0
                && percentRect.left >= 0
                && percentRect.right >= 0
                && percentRect.bottom >= 0) {
            cropRect.top = rect.top + rect.height() * percentRect.top;
            cropRect.left = rect.left + rect.width() * percentRect.left;
            //裁剪框尺寸已改变
            if (rectChanged) {
                cropRect.right = rect.left + rect.width() * percentRect.right;
            } else {
                // If the size was never adjusted, the scaled width is kept and only the position
                // comes from the percentages.
                cropRect.right = cropRect.left + cropWidth;
            }

            if (cropRect.right > rect.right) {
                cropRect.right = rect.right;
            }
            // Height follows from the ratio; if that passes the image bottom, the bottom is pinned
            // and the width narrowed to keep the ratio.
            cropRect.bottom = cropRect.top + cropRect.width() / cropRatio;

            if (cropRect.bottom > rect.bottom) {
                cropRect.bottom = rect.bottom;
                float fittedWidth = cropRect.height() * cropRatio;
                if (fittedWidth < cropRect.width()) {
                    cropRect.right = cropRect.left + fittedWidth;
                }
            }
            Logger.debug(TAG + "[setPxCropRect] result = " + cropRect + ", percentInf = " + percentRect + "，rect = " + rect);
        }
        invalidate();
    }

    /**
     * Returns a copy, so callers cannot change the internal rectangle.
     */
    public RectF getCropRect() {
        return new RectF(cropRect);
    }

    public float getFreeRatio() {
        return freeRatio;
    }

    public float getRatio() {
        return ratio;
    }

    /**
     * 设置裁剪区域
     *
     * @param rect  当前裁剪图片在canvas中绘制位置
     * @param ratio 裁剪区域比例
     */
    public void setRatioCropRect(RectF rect, float ratio) {
        this.ratio = ratio;
        if (!(ratio <= 0 && ratio != -1)) {
            if (ratio == -1) {
                ratio = freeRatio;
                if (ratio == -1) {
                    ratio = 1;
                }
            }
            imageRect.set(rect);
            cropRect.set(rect);
            float width;
            float height;
            // Fits the largest rectangle of this ratio into the image: 400x300 (1.33) with ratio 2
            // gives 400x200, so xScale 1 and yScale 0.67, centred.
            if (ratio > rect.width() / rect.height()) {
                width = rect.width() / 1;
                height = width / ratio;
            } else {
                height = rect.height() / 1;
                width = height * ratio;
            }

            float xScale = width / cropRect.width();
            float yScale = height / cropRect.height();
            //根据百分比进行尺寸调整
            if (percentRect.top >= 0
                    && percentRect.left >= 0
                    && percentRect.right >= 0
                    && percentRect.bottom >= 0) {
                cropRect.top = rect.top + rect.height() * percentRect.top;
                cropRect.left = rect.left + rect.width() * percentRect.left;
                cropRect.right = rect.left + rect.width() * percentRect.right;
                if (cropRect.right > rect.right) {
                    cropRect.right = rect.right;
                }
                cropRect.bottom = cropRect.top + cropRect.width() / ratio;

                if (cropRect.bottom > rect.bottom) {
                    cropRect.bottom = rect.bottom;
                    float fittedWidth = cropRect.height() * ratio;
                    if (fittedWidth < cropRect.width()) {
                        cropRect.right = cropRect.left + fittedWidth;
                    }
                }
                Logger.debug(TAG + "[setRatioCropRect] result = " + cropRect + ", percentInf = " + percentRect + "，rect = " + rect);
            } else {
                scaleRect(cropRect, xScale, yScale);
            }
            invalidate();
        } else {
            setCropRect(rect);
        }
    }

    /**
     * Stores the caller's object itself, so later updates from refreshRectPercent write into it.
     */
    public void setPercentInf(RectF percentInf) {
        this.percentRect = percentInf;
    }

    /**
     * Null is ignored; the crop becomes the image rect at half its width and half its height,
     * centred.
     */
    public void setCropRect(RectF rect) {
        if (rect == null) {
            return;
        }
        imageRect.set(rect);
        cropRect.set(rect);
        scaleRectUniform(cropRect, 0.5F);
        invalidate();
    }


    /**
     * The -1 ratio makes the crop take the mask bitmap's aspect.
     */
    public void setCropRectFromResource(RectF rect, int resourceId) {
        setCropResourceRatio(rect, resourceId, -1);
    }

    /**
     * Decodes the resource as the mask and sizes the crop through setRatioCropRect. A ratio that
     * is not above 0, NaN included, is replaced by the bitmap's width over height, or by 1 if
     * decoding gives no usable size.
     */
    public void setCropResourceRatio(RectF rect, int resourceId, float ratio) {
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resourceId);
        //先初始化蒙版尺寸
        maskBitmap = bitmap;
        float defaultRatio = 1.0f;
        int width, height;
        if (maskBitmap != null && (width = bitmap.getWidth()) > 0 && (height = bitmap.getHeight()) > 0) {
            defaultRatio = width / (float) height;
            maskSrcRect = new Rect(0, 0, width, height);
        }
        if (!(ratio > 0)) {
            ratio = defaultRatio;
        }
        setRatioCropRect(rect, ratio);
    }

    public void setFreeRatio(float freeRatio) {
        this.freeRatio = freeRatio;
    }

    public void setMaskMode(boolean maskMode) {
        this.maskMode = maskMode;
    }


    public void setRatio(float ratio) {
        this.ratio = ratio;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public interface PercentListener {
        void onPercentChanged(RectF percentRect, float freeRatio);
    }
}
