/*
 * Draws a bitmap rotated about the view centre and scaled up so the rotated image still covers its
 * original rectangle, with a painted rectangle behind it. setImage supplies the bitmap and the
 * destination rect, while setRotateAngle and reset change the angle. Each draw wraps the angle,
 * recomputes the rotated bounding box and takes the cover scale from computeScale before drawing.
 * getImageNewRect reports the bitmap's bounds after the current rotation.
 */
package com.solraren.imagetool.widght;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import app.util.Logger;
import lib.tool.image.PaintFactory;

public class RotateImageView extends AppCompatImageView {

    //旋转角
    public int rotateAngle;

    //缩放比例
    public float scale;

    //图片
    public Bitmap bitmap;

    public Rect srcRect;

    //背景画笔
    public Paint paint;

    public RectF imageBounds;

    /**
     * Size of the destination rect given to setImage; computeScale works from these values, not
     * from the bitmap's pixels.
     */
    public float imageWidth, imageHeight;

    public float startX, startY, endX, endY;

    //图片绘制区域
    public RectF imageRect;

    public Rect viewRect;
    public Matrix rotateMatrix = new Matrix();
    public RectF rotatedRect = new RectF();

    public RotateImageView(Context context) {
        super(context);
        initViews(context);
    }

    public RotateImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public RotateImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * mapRect of a rotated rect yields its axis-aligned bounding box; e.g. a 400 by 300 rect at 90
     * degrees becomes 300 by 400 about the view centre.
     */
    private void updateRotatedRect(){
        rotatedRect.set(imageRect);
        rotateMatrix.reset();
        int xc = (this.getWidth()>>1);
        int yc = (this.getHeight()>>1);
        rotateMatrix.postRotate(rotateAngle, xc, yc);
        rotateMatrix.mapRect(rotatedRect);
    }


    /**
     * 计算旋转后铺满所需的缩放比例
     *
     * @param angle 旋转角（0-360）
     * @return 缩放比例
     */
    public static float computeScale(float angle, float width,float height){
        // Folds the angle into 0 to 90; values outside 0 to 360 become 0 and give scale 1.
        float foldedAngle = angle;
        if(foldedAngle >= 270 && foldedAngle < 360){
            foldedAngle = 360 - foldedAngle;
        } else if(foldedAngle >= 180 && foldedAngle < 270){
            foldedAngle = foldedAngle - 180;
        } else if(foldedAngle >= 90 && foldedAngle < 180){
            foldedAngle = 180 - foldedAngle;
        } else if(foldedAngle >= 0 && foldedAngle < 90){
            foldedAngle = foldedAngle;
        } else {
            foldedAngle = 0;
        }
        double r = (double)foldedAngle * Math.PI / 180d;
        float scale;

        double realWidth ;

        // Example: 400 by 300 at 30 degrees gives (0.866*300 + 0.5*400) / 300 ≈ 1.53; at 0 degrees
        // the result is 1.
        if(width > height){
            realWidth = Math.cos(r) * height + Math.sin(r) * width;
            scale = (float) (realWidth / height);
        } else {
            realWidth = Math.sin(r) * height + Math.cos(r) * width;
            scale = (float) (realWidth / width);
        }
        Logger.logDebug("foldedAngle = " + foldedAngle +  ", scale = " + scale + ", realWidth = " + realWidth);
        return scale;
    }

    private void initViews(Context context) {
        srcRect = new Rect();
        imageRect = new RectF();
        viewRect = new Rect();
        paint = PaintFactory.createPaint();
        imageBounds     = new RectF();
    }

    public void setImage(Bitmap bitmap, RectF rect) {
        this.bitmap = bitmap;
        srcRect.set(0, 0, bitmap.getWidth(), this.bitmap.getHeight());
        imageWidth = rect.width();
        imageHeight = rect.height();
        Logger.logDebug("oriWidth = " + imageWidth + ", oriHeight = " + imageHeight + ", imageRect = " + rect.toString());
        // The passed RectF itself is kept, not a copy, so later changes to it move the drawn
        // image.
        this.imageRect = rect;
        // imageBounds is set here to the bitmap's pixel size, which getImageNewRect then rotates.
        this.imageBounds.set(0,0,bitmap.getWidth(), bitmap.getHeight());
        invalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (bitmap == null) {
            return;
        }
        // The rotated rect is computed before the angle is wrapped; a matrix rotation gives the
        // same result either way.
        viewRect.set(0,0, getWidth(), getHeight());
        //计算旋转后的矩形
        updateRotatedRect();

        // 计算缩放因子
        scale = 1;
        // 矫正旋转角到0-360
        rotateAngle = rotateAngle % 360;
        if(rotateAngle < 0) {
            rotateAngle = rotateAngle + 360;
        }

        // The scale is recomputed every frame, so the scale field reflects only the last draw.
        scale = computeScale(rotateAngle, imageWidth,imageHeight);

        canvas.save(); //保存canvas
        //控制缩放
        canvas.scale(scale, scale, canvas.getWidth()>>1, canvas.getHeight()>>1);
        //绘制旋转背景的矩形
        canvas.drawRect(rotatedRect, paint);
        //旋转画布
        canvas.rotate(rotateAngle, canvas.getWidth()>>1, canvas.getHeight()>>1);
        //绘制bitmap
        canvas.drawBitmap(bitmap, srcRect, imageRect, null);
        canvas.restore();
    }

    public void reset() {
        rotateAngle = 0;
        scale = 1;
        invalidate();
    }


    public void setRotateAngle(int rotateAngle) {
        this.rotateAngle = rotateAngle;
        invalidate();
    }

    public RectF getImageNewRect() {
        Matrix matrix = new Matrix();
        matrix.postRotate(rotateAngle, imageBounds.centerX(), imageBounds.centerY());
        // mapRect changes imageBounds in place, so each call starts from the previous result until
        // setImage sets it again.
        matrix.mapRect(imageBounds);
        return imageBounds;
    }

    public synchronized int getRotateAngle() {
        return rotateAngle;
    }

    public synchronized float getScale() {
        return scale;
    }


}
