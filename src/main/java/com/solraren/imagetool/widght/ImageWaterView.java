/*
 * Draws a watermark bitmap once or as a tiled grid, with a dashed, rotated border that touches
 * show, hide and drag. Position is kept as a ratio of view size (centerRatioX/Y): dragging updates
 * it, and every draw turns it back into centerX/centerY, so the mark keeps its relative place on
 * canvases of other sizes. Each draw rewrites bounds, which hitTest and the border then read, so
 * hit testing follows the last drawn frame. Size, rotation, zoom, density and transparency are
 * read at draw time, and drawTextLines renders text with the same centre, padding and bounds
 * rules.
 */
package com.solraren.imagetool.widght;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;


import app.util.Logger;
import lib.tool.image.geometry.GeometryUtil;

import java.util.ArrayList;
import java.util.List;

public class ImageWaterView extends View {
    //最大边缘
    public static final int PADDING = 25;
    //水印默认旋转角度
    public static final int DEFAULT_ROTATION = -45;
    //默认不透明度
    public static final int DEFAULT_TRANSPARENCY = 50;
    //默认密集度
    public static final int DEFAULT_DENSITY = 2;
    //默认距离
    public static final float DEFAULT_OFFSET = 0;
    //虚线的长度
    public static final int DASH_LENGTH = 15;
    /**
     * touchState takes only these two values; STATE_DRAG is set by a down inside bounds and lets
     * ACTION_MOVE shift the centre.
     */
    public static final int STATE_DRAG = 3;
    public static final int STATE_IDLE = 2;
    public static final String TAG = "ImageWaterView";
    //边框画笔
    public Paint borderPaint = new Paint();
    //绘制边界
    public RectF bounds = new RectF();
    // center
    public int centerX = 0;
    public int centerY = 0;
    //image
    public Bitmap image;
    /**
     * Extra multiplier on the bitmap's pixel size, applied together with the size factor in
     * drawImageScaled.
     */
    public float imageScale = 1.0f;
    //透明度画笔
    public Paint alphaPaint = new Paint();
    // text
    public int textColor = Color.WHITE;
    public TextPaint textPaint = new TextPaint();

    /**
     * Union of all text line bounds, rebuilt from zero on each drawTextLines call before being
     * shifted to the centre.
     */
    public Rect textRect = new Rect();
    //添加文本的行数
    public List<String> textLines = new ArrayList<>(2);
    // flag to indicate if just measured
    public boolean firstLayout = true;
    // touch variables：触摸的状态
    public int touchState = STATE_IDLE;
    // mode tiled or not
    public boolean  tiled = false;
    // flag draw or not
    public boolean  visible = true;
    /**
     * Scale applied around the bounds centre in both drawing paths; reset() sets it back to 1.
     */
    public float zoom = 1.0f;
    // alpha
    public int   transparency = DEFAULT_TRANSPARENCY;
    public float scale = 1.0f;
    // rotate angle
    public float rotation = 360 + DEFAULT_ROTATION;
    // determin the density of drawable
    public int   tileDensity = DEFAULT_DENSITY;
    /**
     * Slider value as a percentage added to 1, so 0 draws at natural size and 50 at 1.5 times.
     */
    public int   size = 0;

    //view的大小
    public int viewWidth = 0;
    /**
     * Set from the last measurement with both sides positive, and used as divisors when a drag
     * turns centerX/centerY into ratios.
     */
    public int viewHeight = 0;

    //中心点在view中的比例
    public float centerRatioX = 0.5f;
    /**
     * The default 0.5 on both axes places the mark in the middle of the canvas.
     */
    public float centerRatioY = 0.5f;

    //临时点（触摸时候的）
    public Point tempPoint = new Point(0, 0);
    //上一次的触摸点
    public float lastTouchX = 0;
    /**
     * Previous pointer position during a drag; each move shifts the centre by the difference and
     * then overwrites these.
     */
    public float lastTouchY = 0;
    //初始点
    public float downX = 0;
    /**
     * Position of ACTION_DOWN, compared on ACTION_UP to tell a click from a drag.
     */
    public float downY = 0;

    //x,y轴的偏移量
    public float offsetX = 0;
    public float offsetY = 0;

    /**
     * Only this constructor sets textColor, and it must do so before initPaints so the text paint
     * picks up the colour.
     */
    public ImageWaterView(Context context, int textColor) {
        super(context);
        this.textColor      = textColor;

        initPaints(context);
    }

    /**
     * The constructors that take attributes keep Color.WHITE as the text colour.
     */
    public ImageWaterView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaints(context);
    }

    public ImageWaterView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public ImageWaterView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initPaints(context);
    }


    /**
     * @param x x-axle
     * @param y y-axle
     * @return 击中范围内就返回true
     */
    private boolean hitTest(float x, float y) {
        // Coordinates are truncated to whole pixels before the point is rotated by -rotation
        // around the bounds centre, so the test runs against the unrotated bounds rectangle from
        // the last draw.
        this.tempPoint.set((int) x, (int) y);
        //将触摸点反向旋转到边框的坐标系
        GeometryUtil.rotatePoint(this.tempPoint, this.bounds.centerX(), this.bounds.centerY(), -this.rotation);
        return this.bounds.contains(this.tempPoint.x, this.tempPoint.y);
    }
    /**
     * 绘制图片及边框
     */
    private void drawImageWithBorder(Canvas canvas) {
        // The image is drawn before the border so the border sits on top; drawImage also
        // recomputes bounds, which the border then uses.
        drawImage(canvas);
        // visible hides only the border; the watermark itself is still drawn.
        if (!this.visible) {
            return;
        }
        canvas.save(); //保存初始状态
        //根据图片边框范围旋转
        canvas.rotate(this.rotation, this.bounds.centerX(), this.bounds.centerY());
        //画边框
        canvas.drawRoundRect(this.bounds, 3, 3, this.borderPaint);
        canvas.restore();
    }

    /**
     * 初始化画笔
     *
     * @param context 上下文
     */
    private void initPaints(Context context) {
        this.textPaint.setColor(this.textColor);
        this.textPaint.setTextAlign(Paint.Align.CENTER); //默认居中
        this.textPaint.setTextSize(0);
        this.textPaint.setAntiAlias(true);

        this.borderPaint.setColor(Color.GRAY);
        this.borderPaint.setStyle(Paint.Style.STROKE);//空心边框
        this.borderPaint.setAntiAlias(true);//反锯齿
        this.borderPaint.setStrokeWidth(3); //线宽
        // DASH_LENGTH / 3 is integer division, giving dashes 15 px on and 5 px off.
        DashPathEffect dashPath = new DashPathEffect(new float[]{DASH_LENGTH, DASH_LENGTH / 3}, 0);
        this.borderPaint.setPathEffect(dashPath); //设置虚线效果

        if (this.alphaPaint != null) {
            // Maps the 0 to 100 percentage to a 0 to 255 alpha; the default 50 gives (int) 127.5 =
            // 127.
            this.alphaPaint.setAlpha((int) (this.transparency * 255 / 100f));
        }
    }

    /**
     * 绘制图片
     *
     * @param canvas
     */
    public void drawImage(Canvas canvas) {
        // With scale 1, centerX/centerY become the canvas size times the ratios.
        drawImageScaled(canvas, 1);
    }

    /**
     * Computes the centre and size from the fields, draws with alphaPaint and leaves bounds
     * describing what was drawn; image must be non-null. scale divides the canvas size before the
     * ratios are applied, e.g. a canvas 2160 wide with scale 2 and ratio 0.5 gives centerX 540.
     */
    public void drawImageScaled(Canvas canvas, float scale){
        //获得中心位置，创建矩形,默认获得全屏的内容

        if(canvas.getWidth() > 0)
            centerX = (int)(canvas.getWidth() * centerRatioX / scale);
        // A canvas side of zero leaves the previous centre on that axis untouched.
        if(canvas.getHeight() > 0)
            centerY = (int)(canvas.getHeight() * centerRatioY / scale);
            //根据滑动条来设置图片大小
        float sizeFactor = size / 100F + 1.0F;

        // The whole bitmap is the source; only the destination rect is scaled.
        Rect srcRect = new Rect(0, 0, image.getWidth(), image.getHeight());
        //根据获得的图片大小进行缩放
        int scaledWidth = (int)(image.getWidth() * sizeFactor * imageScale);
        // Example: a 200 by 100 bitmap with size 50 and imageScale 1 gives 300 by 150.
        int scaledHeight = (int)(image.getHeight() * sizeFactor * imageScale);
        //设置矩形起终点
        Rect imageRect = new Rect(0, 0, scaledWidth, scaledHeight);
        int halfWidth = scaledWidth / 2;
        int halfHeight = scaledHeight / 2;
        // Centres imageRect on (centerX, centerY).
        imageRect.offset(centerX - halfWidth, centerY - halfHeight);
        // Both branches later call bounds.set, but the tiled branch first scales and rotates the
        // canvas around the centre of this previous-frame bounds.
        GeometryUtil.scaleRect(bounds, zoom);
        canvas.save();
        if (tiled) {//平铺
            canvas.scale(zoom, zoom, bounds.centerX(), bounds.centerY());
            canvas.rotate(rotation, bounds.centerX(), bounds.centerY());
            // Default density 2 gives 1.6 and 1.3, and density 1 gives 1.5 and 1.2; densities the
            // same distance from 1 give equal spacing.
            float tileSpacingX = 1.5F + Math.abs(tileDensity - 1) * 0.1F;
            float tileSpacingY = 1.2F + Math.abs(tileDensity - 1) * 0.1F;
            //把旋转角矫正到0-360
            rotation = rotation % 360f;
            // Wrapping happens after the canvas rotate, which a full turn does not change; the
            // wrapped value persists in the field and feeds the folding below, e.g. -45 becomes
            // 315.
            if (rotation < 0) {
                rotation = rotation + 360;
            }
            //折算为与最近水平轴的夹角
            float finalRotate = 0;
            // Folds the angle into 0 to 90, e.g. 315 gives 45, 200 gives 20 and 120 gives 60.
            if (rotation >= 270 && rotation < 360) {
                finalRotate = 360 - rotation;
            } else if (rotation >= 180 && rotation < 270) {
                finalRotate = rotation - 180;
            } else if (rotation >= 90 && rotation < 180) {
                finalRotate = 180 - rotation;
            } else if (rotation >= 0 && rotation < 90) {
                finalRotate = rotation;
            }

            double r = (double) finalRotate * Math.PI / 180d;

            float topScale = (float) canvas.getWidth() / canvas.getHeight();
            float imgW = scaledWidth;
            float imgH = scaledHeight;

            int width;
            int height;
            // If the canvas is relatively wider than the scaled image, the image's own size drives
            // the cover factor; otherwise the canvas size does.
            if (topScale > imgW / imgH) {
                width = scaledWidth;
                height = scaledHeight;
            } else {
                width = canvas.getWidth();
                height = canvas.getHeight();
            }

            //旋转后需要铺满的缩放比例
            float rotateScale;
            // Cover factor: how much the shorter side must grow so that a rectangle rotated by
            // finalRotate still spans it. For example, 300 by 150 at 45 degrees gives (0.707*150 +
            // 0.707*300) / 150 ≈ 2.12, and 0 degrees gives exactly 1.
            if (width > height) {
                rotateScale = (float) ((Math.cos(r) * height + Math.sin(r) * width) / height);
            } else {
                rotateScale = (float) ((Math.sin(r) * height + Math.cos(r) * width) / width);
            }

            // Half of the enlarged canvas extent on each axis, i.e. how far the tiles must reach
            // from the centre.
            float maxWidth = canvas.getWidth() * rotateScale / 2;
            float maxHeight = rotateScale * canvas.getHeight() / 2;

            // Example: a canvas 1080 wide with rotateScale 2.12 gives maxWidth ≈ 1144.8; divided
            // by 300 + 1.6 that is 3.80, so 4 columns are placed on each side.
            int  widthCount = (int) (maxWidth / (imgW + tileSpacingX) + 0.5f);//0.5f四舍五入
            int heightCount = (int) (maxHeight / (imgH + tileSpacingY) + 0.5f);


            Logger.logDebug("[drawImg] canvas.getWidth() = " + canvas.getWidth() + ",canvas.getHeight() = " + canvas.getHeight()
                    + ", maxW = " + maxWidth + ", maxH = " + maxHeight + ", imgW = " + scaledWidth + ", imgH = " + scaledHeight);
            Logger.logDebug("[drawImg] widthCount = " + widthCount + ",heightCount = " + heightCount + ", mImageRect = " + imageRect.toString());
            // Each i places one tile left and one right of the centre column, and the inner loop
            // fills the four diagonal quadrants for that column. Together with the centre column
            // below and the centre tile drawn after the branch, the grid is (2*widthCount+1) by
            // (2*heightCount+1).
            for(int i=0; i<widthCount;i++){
                // With scaledWidth = 300 and tileSpacingX = 1.6, the offsets are 480, 960 and so on.
                int drawX = (int) (scaledWidth * tileSpacingX * (i+1));
                Rect leftTile = new Rect(0, 0, scaledWidth, scaledHeight);
                leftTile.offset(centerX - halfWidth - drawX, centerY - halfHeight);
                canvas.drawBitmap(image, srcRect, leftTile, alphaPaint);

                Rect rightTile = new Rect(0, 0, scaledWidth, scaledHeight);
                rightTile.offset(centerX - halfWidth + drawX, centerY - halfHeight);
                canvas.drawBitmap(image, srcRect, rightTile, alphaPaint);
                for(int j=0; j<heightCount;j++){
                    int drawY = (int) (scaledHeight * tileSpacingY * (j+1));
                    Rect upperLeftTile = new Rect(0, 0, scaledWidth, scaledHeight);
                    upperLeftTile.offset(centerX - halfWidth - drawX, centerY - halfHeight  - drawY);
                    canvas.drawBitmap(image, srcRect, upperLeftTile, alphaPaint);

                    Rect lowerLeftTile = new Rect(0, 0, scaledWidth, scaledHeight);
                    lowerLeftTile.offset(centerX - halfWidth - drawX, centerY - halfHeight + drawY);
                    canvas.drawBitmap(image, srcRect, lowerLeftTile, alphaPaint);

                    Rect upperRightTile = new Rect(0, 0, scaledWidth, scaledHeight);
                    upperRightTile.offset(centerX - halfWidth + drawX, centerY - halfHeight  - drawY);
                    canvas.drawBitmap(image, srcRect, upperRightTile, alphaPaint);

                    Rect lowerRightTile = new Rect(0, 0, scaledWidth, scaledHeight);
                    lowerRightTile.offset(centerX - halfWidth + drawX, centerY - halfHeight + drawY);
                    canvas.drawBitmap(image, srcRect, lowerRightTile, alphaPaint);

                }
            }
            // Tiles above and below the centre, in the centre column that the loop above leaves
            // out.
            for(int j=0; j<heightCount;j++){
                int drawY = (int) (scaledHeight * tileSpacingY * (j+1));
                Rect upperTile = new Rect(0, 0, scaledWidth, scaledHeight);
                upperTile.offset(centerX - halfWidth, centerY - halfHeight - drawY );
                canvas.drawBitmap(image, srcRect, upperTile, alphaPaint);

                Rect lowerTile = new Rect(0, 0, scaledWidth, scaledHeight);
                lowerTile.offset(centerX - halfWidth, centerY - halfHeight + drawY);
                canvas.drawBitmap(image, srcRect, lowerTile, alphaPaint);
            }

            // Outer edges of the grid, using the same offset formula as the farthest tiles; with
            // zero counts they collapse to the single image.
            int left = centerX - halfWidth - (int) (scaledWidth * tileSpacingX * widthCount);
            int right = centerX + halfWidth + (int) (scaledWidth * tileSpacingX * widthCount);
            int top = centerY - halfHeight - (int) (scaledHeight * tileSpacingY * heightCount);
            int bottom = centerY + halfHeight + (int) (scaledHeight * tileSpacingY * heightCount);

            // Padding is added around the whole grid extent, so hitTest and the border cover the
            // full tiled area.
            bounds.set(left-PADDING, top - PADDING, right + PADDING, bottom+PADDING);

        } else {//单个图片
            // Non-tiled bounds is the image rect grown by PADDING on each side, set before the
            // transforms so they pivot on its centre.
            bounds.set(imageRect.left - PADDING, imageRect.top - PADDING, imageRect.right + PADDING, imageRect.bottom + PADDING);
            //缩放画布
            canvas.scale(zoom, zoom, bounds.centerX(), bounds.centerY());
            //旋转画布
            canvas.rotate(rotation, bounds.centerX(), bounds.centerY());
        }
        // This is the centre tile in tiled mode and the only image otherwise; it is drawn inside
        // the scaled and rotated canvas, and restore undoes both transforms.
        canvas.drawBitmap(image, srcRect, imageRect, alphaPaint);
        canvas.restore();
    }
    /**
     * 触摸事件
     *
     * @param event
     * @return
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // super runs first so regular touch handling still sees the event; its result is returned
        // only for actions not handled below.
        boolean handled = super.dispatchTouchEvent(event);
        // obtain the ACTION_DOWN|MOVE|UP event of touching position
        final int action = event.getAction();

        final float x = event.getX();
        final float y = event.getY();

        // handle different actions
        switch (action) {
            // A down inside bounds starts a drag and returns true so that the following moves
            // reach this view; a miss hides the border.
            case MotionEvent.ACTION_DOWN:
                //将触摸的初始点记录下来
                downX = x;
                downY = y;
                //hitTest
                if (this.hitTest(x, y)) {
                    //显示边框，状态为拖动
                    this.visible = true;
                    this.touchState = STATE_DRAG;
                    this.lastTouchX = x;
                    this.lastTouchY = y;
                    return true; // handled by itself
                } else {
                    this.touchState = STATE_IDLE;
                    this.visible = false;
                    this.invalidate();
                }
                break;
            // In drag state the centre moves by the pointer delta since the last event and is
            // turned back into ratios, because the next draw recomputes centerX/centerY from them;
            // e.g. centerX 600 in a view 1080 wide gives a ratio of ≈ 0.556.
            case MotionEvent.ACTION_MOVE:

                if (this.touchState == STATE_DRAG) {//已经处于拖拽状态
                    this.touchState = STATE_DRAG;
                    //中心点的偏移量
                    float dx = x - this.lastTouchX;
                    float dy = y - this.lastTouchY;
                    //更新mCenterX、mCenterY
                    this.centerX = (int) (this.centerX + dx);
                    this.centerY = (int) (this.centerY + dy);

                    if(viewWidth > 0)
                        centerRatioX = (float)(centerX) / viewWidth;
                    if(viewHeight > 0)
                        centerRatioY = (float)(centerY) / viewHeight;

                    this.invalidate(); // redraw the image，重新渲染
                    this.lastTouchX = x;
                    this.lastTouchY = y;
                } else { //do not show the image border for moved event
                    this.visible = false;
                    this.touchState = STATE_IDLE;
                    this.invalidate();
                }
                // Moves are consumed whether or not a drag is active.
                return true;
            // Cancel ends any drag without changing the border's visibility.
            case MotionEvent.ACTION_CANCEL:
                this.touchState = STATE_IDLE;
                return false;
            // A release within 5 px of the down point on both axes that lands on bounds shows the
            // border; a longer drag leaves the border as the move handling set it.
            case MotionEvent.ACTION_UP:
                //show the image border only for click event

                float dx = Math.abs(x - this.downX);
                float dy = Math.abs(y - this.downY);
                boolean click = false;
                //判断点击还是移动：两个方向都只移动了 5 px 以内才算点击
                if (dx <= 5 && dy <= 5) {
                    click = true;
                }
                if (click && this.hitTest(x, y)) {//判断已经点击到了中心的范围
                    this.visible = true;
                    this.invalidate();
                }
                this.touchState = STATE_IDLE;
                return false;
        }
        // Reached for a down that misses and for action values not matched above.
        return handled;
    }

    /**
     * 绘制文本
     *
     * @param canvas canvas
     */
    public void drawText(Canvas canvas) {
        // Uses the same centre, zoom and rotation as the image drawing.
        drawTextLines(canvas, this.centerX, this.centerY, this.zoom, this.rotation);
    }

    /**
     * @param canvas
     * @param x       中心点
     * @param y       中心点
     * @param zoom
     * @param rotation
     */
    public void drawTextLines(Canvas canvas, int x, int y, float zoom, float rotation) {
        // A null or empty list draws nothing and leaves bounds as it was.
        if (this.textLines == null || this.textLines.size() == 0) {
            return;
        }
        //初始化一个文本的矩形，从原点开始的宽高都为0
        this.textRect.set(0, 0, 0, 0);
        Rect bound = new Rect(); //临时矩形
        //提供有关字体的信息。
        Paint.FontMetricsInt metrics = this.textPaint.getFontMetricsInt();
        //设置一行的行高
        int lineHeight = Math.abs(metrics.top) + Math.abs(metrics.bottom);
        // lineHeight is the font's top-to-bottom span; each line's bounds is merged into textRect
        // by GeometryUtil.expandRect with that height.
        for (int i = 0; i < this.textLines.size(); i++) {
            String line = this.textLines.get(i);
            //宽高
            this.textPaint.getTextBounds(line, 0, line.length(), bound);
            // An empty line yields zero-height bounds, so it is given lineHeight in order to still
            // take up a row.
            if (bound.height() <= 0) {//获的文字合理大小
                bound.set(0, 0, 0, lineHeight);
            }
            //计算所有文本的大小，变成一个textRect
            GeometryUtil.expandRect(this.textRect, bound, 0, lineHeight);
        }
        //偏移到中点
        this.textRect.offset(x, y);
        // bounds becomes the text block plus PADDING, so hitTest and the border work for text the
        // same way as for the image.
        this.bounds.set(this.textRect.left - PADDING, this.textRect.top - PADDING, this.textRect.right + PADDING, this.textRect.bottom + PADDING);

        // apply the scale zoom for zoom-in/zoom-out
        GeometryUtil.scaleRect(this.bounds, zoom);
        canvas.save();
        canvas.scale(zoom, zoom, this.bounds.centerX(), this.bounds.centerY());
        //一共多少行
        int linesNum = this.textLines.size();
        int textPosY;
        // Tiled mode pivots on a point half a line plus PADDING below the centre, and widens the
        // line spacing by 15 px per density step away from 1. For example, 3 lines of height 60 at
        // density 2 become 75 apart, starting 112 px above the pivot.
        if (this.tiled) {//平铺
            //铺满整屏
            int divText = lineHeight >> 1;
            int tempY = y + divText + PADDING;
            canvas.rotate(rotation, x, tempY);
            lineHeight += Math.abs(tileDensity - 1) * 15;//可变，15
            textPosY =  tempY - (int) (linesNum / 2f * lineHeight);
        } else {//居中
            // This baseline centres a single line's ascent-to-descent box vertically on bounds;
            // any further lines continue downward by lineHeight.
            int divText = (int) bounds.centerY() + (metrics.descent - metrics.ascent) / 2 - metrics.descent;
            textPosY = divText;
            canvas.rotate(rotation, bounds.centerX(), bounds.centerY());
        }
        for (int i = 0; i < this.textLines.size(); i++) {
            Log.d(TAG, "   x = " + x + "   y = " + y + ", draw_text_x = " + (x - ((int) this.textPaint.measureText(this.textLines.get(i)) >> 1) + PADDING) + ", draw_text_y = " + textPosY + "   , text_height = " + lineHeight);
            // x is passed as given because textPaint is centre-aligned, so each line centres
            // horizontally on it; the x formula in the log only estimates the left edge.
            canvas.drawText(this.textLines.get(i), x ,
                    textPosY, //文字所在的y轴坐标；
                    this.textPaint);
            textPosY += lineHeight;
        }
        canvas.restore();
    }

    /**
     * Uses the measured size, so the result is 0,0 before the first measure.
     */
    public void resetCenter() {
        this.centerX = this.getMeasuredWidth() / 2;
        this.centerY = this.getMeasuredHeight() / 2;
    }

    /**
     * Also drops zoom and text; the centre ratios, image, rotation, size and transparency are
     * kept.
     */
    public void reset() {
        this.centerX = this.getMeasuredWidth() / 2;
        this.centerY = this.getMeasuredHeight() / 2;
        this.zoom = 1.0f;
        this.textLines.clear();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn until an image is set.
        if (image != null) {
            drawImageWithBorder(canvas);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Zero-size passes are ignored so viewWidth/viewHeight stay usable as divisors.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // just measured for first time
        if (getMeasuredHeight() > 0 && getMeasuredWidth() > 0) {//设置view的大小
            viewWidth = getMeasuredWidth();
            viewHeight = getMeasuredHeight();
            // reset runs once, on the first measurement with both sides positive.
            if (firstLayout) {
                firstLayout = false;
                this.reset();
            }

        }
    }

    /**
     * Null is accepted; onDraw then draws nothing.
     */
    public void setImageBitmap(@Nullable Bitmap image){
        this.image  = image;
        this.invalidate();
    }

    /**
     * Any int is accepted; tiled drawing wraps it into 0 to 360.
     */
    public void setRotate(int rotate){
        this.rotation   = rotate;
        this.invalidate();
    }

    public void setSize(int size){
        this.size  = size;
        this.invalidate();
    }
    /**
     * Unlike setSize, this requests no redraw, so the caller must invalidate.
     */
    public void setSizeOnly(int size){
        this.size  = size;
    }
    //设置透明度
    public void setTransparentOnly(int t) {
        // Updates the alpha without a redraw; e.g. 100 gives 255, and 0 is fully transparent.
        this.transparency = t;
        if (this.alphaPaint != null) {
            this.alphaPaint.setAlpha((int) (this.transparency * 255 / 100f));
        }
    }

    /**
     * Same alpha mapping as setTransparentOnly, followed by a redraw request.
     */
    public void setTransparent(int t) {
        this.transparency = t;
        if (this.alphaPaint != null) {
            this.alphaPaint.setAlpha((int) (this.transparency * 255 / 100f));
            this.invalidate();
        }
    }
}
