/*
 * Draws a text watermark, one row per newline in the text, with the text paint's colour, size and
 * alpha, rotated and scaled about the centre of its bounding box, and can add a dashed grey help
 * box around it. On each frame onDraw splits the text, then drawHelpBox, drawContent, drawScaled
 * and drawLines work out the centre from xRatio and yRatio, measure the rows, build helpBoxRect
 * and draw. Dragging inside the rotated box moves the centre and rewrites the ratios, so the
 * position holds on a canvas of another size. onMeasure records the view size and resets the
 * layout once, at its first non-zero measure.
 */
package com.solraren.imagetool.widght;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.solraren.imagetool.R;

import app.util.AppResKt;
import app.util.Logger;
import lib.tool.image.geometry.GeometryUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TextWaterView extends View {

    public static final float DEFAULT_TEXT_SIZE = 35.0f;

    /**
     * Percent from 0 to 100; the paint alpha is transparent * 255 / 100 cut to int, so 50 gives
     * 127.
     */
    public static final int DEFAULT_TRANSPARENT = 50;//默认的透明度 0-100

    public static final int DEFAULT_ROTATE = -45;//默认旋转角度

    public static final int DEFAULT_LINE_SPACING = 2;

    public static final int PADDING = 25;    // 水印文本与绘制边框的间隙

    public static final int DASH_LENGTH = 15;    // 虚线占位长度

    public static final String TAG = "TextWaterView";
    public String text;
    public TextPaint textPaint = new TextPaint();
    public Paint borderPaint = new Paint();
    public Rect textBounds = new Rect();                // 文本范围
    public RectF helpBoxRect = new RectF();        // 帮助框

    public int textColor = AppResKt.getColorRes(R.color.red);
    public int transparent = DEFAULT_TRANSPARENT;
    public float zoom = 1.0f;
    public boolean fillMode = false;
    /**
     * Degrees passed to canvas.rotate; 360 + DEFAULT_ROTATE is 315, which draws the same as -45.
     */
    public float rotate = 360.0f + DEFAULT_ROTATE;
    public int lineSpacing = DEFAULT_LINE_SPACING;
    public float textSize = DEFAULT_TEXT_SIZE;

    /**
     * Scale that drawScaled hands to drawLines; reset sets it back to 1.
     */
    public float scale = 1.0f;
    public boolean needInit = true;//是否需要初始化
    public boolean showHelpBox = true;//是否显示帮助框

    public boolean verticalText = false;//横向绘制还是纵向绘制的文本

    public static final int STATE_IDLE = 2;//空闲状态
    public static final int STATE_DRAG = 3;//拖动状态

    public int touchState = STATE_IDLE;//当前状态
    public int offsetX = 0;//中心位置
    public int offsetY = 0;//中心位置

    public float lastTouchX = 0;//上一次的触摸位置
    public float lastTouchY = 0;//上一次的触摸位置

    public float downX = 0;//按下的位置
    public float downY = 0;//按下的位置

    /**
     * Rows of text, rebuilt from text by updateLines on every onDraw.
     */
    public List<String> lines = new ArrayList<>(2);
    /**
     * Reused by isInHelpBox so touch tests allocate no Point.
     */
    public Point tempPoint = new Point(0, 0);

    /**
     * Measured size from onMeasure; it stays 0 until a non-zero measure, and while it is 0 a drag
     * leaves the ratios unchanged.
     */
    public int viewWidth = 0;
    public int viewHeight = 0;
    /**
     * Fractions of the canvas width and height where the text centre sits; drawScaled turns them
     * into offsetX and offsetY on every draw.
     */
    public float xRatio = 0.5f;
    public float yRatio = 0.5f;

    public TextWaterView(Context context, int textColor) {
        super(context);
        // Set before initPaints so the paint takes this colour rather than the resource default.
        this.textColor = textColor;
        initPaints(context);
    }

    /**
     * 判断是否在帮助框内
     *
     * @param x x坐标
     * @param y Y坐标
     * @return 在帮助框内
     */
    private boolean isInHelpBox(float x, float y) {
        tempPoint.set((int) x, (int) y);
        // The touch point, cut to whole pixels, goes to GeometryUtil.rotatePoint about the box
        // centre with the negated drawing angle. This lets it be tested against the unrotated
        // helpBoxRect that drawHelpBox draws turned by rotate.
        GeometryUtil.rotatePoint(tempPoint, helpBoxRect.centerX(), helpBoxRect.centerY(), -rotate);
        Log.d(TAG, "  mHelpBoxRect = " + helpBoxRect.toString());
        return helpBoxRect.contains(tempPoint.x, tempPoint.y);
    }

    /**
     * 绘制边框
     *
     * @param canvas 画布
     */
    private void drawHelpBox(Canvas canvas) {
        // The text is drawn whether or not the box is shown; the box only adds an outline on top.
        drawContent(canvas);
        if (!showHelpBox) {
            return;
        }
        //画帮助框
        canvas.save();
        // Same angle and pivot as the text in drawLines, so the outline follows the rotated rows.
        canvas.rotate(rotate, helpBoxRect.centerX(), helpBoxRect.centerY());
        canvas.drawRoundRect(helpBoxRect, 3, 3, borderPaint);
        canvas.restore();
    }

    /**
     * 初始化画笔s
     *
     * @param context 上下文
     */
    private void initPaints(Context context) {
        textPaint.setColor(textColor);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(textSize);
        textPaint.setAntiAlias(true);
        if (textPaint != null) {
            // Alpha is set after setColor, because setColor also replaces the alpha with the
            // colour's own.
            textPaint.setAlpha((int) (transparent * 255 / 100f));
        }
        borderPaint.setColor(Color.GRAY);//辅助框的颜色
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setAntiAlias(true);
        borderPaint.setStrokeWidth(3);
        //设置虚线
        PathEffect pathEffect = new DashPathEffect(new float[]{
                DASH_LENGTH, DASH_LENGTH / 3}, 0);
        // Dashes of 15 px with 5 px gaps, since DASH_LENGTH / 3 is integer division.
        borderPaint.setPathEffect(pathEffect);
    }

    /**
     * 根据参数绘制文本
     *
     * @param canvas 画布
     */
    public void drawContent(Canvas canvas) {
        // Passes 1, so the offsets are the plain ratio times the canvas size.
        drawScaled(canvas, 1.0f);
    }

    /**
     * 根据缩放比例，偏移缩放中心点
     *
     * @param canvas 画布
     * @param scale  缩放比例
     */
    public void drawScaled(Canvas canvas, float scale) {
        if (canvas.getWidth() > 0) {
            // The centre is recomputed from the ratios on each draw, so a change to offsetX alone
            // is overwritten; width 1080 with xRatio 0.5 gives 540. The scale argument only
            // divides the offset, while drawing uses the field scale. A zero-sized canvas keeps
            // the previous offset.
            offsetX = (int) (canvas.getWidth() * xRatio / scale);
        }
        if (canvas.getHeight() > 0) {
            offsetY = (int) (canvas.getHeight() * yRatio / scale);
        }
        drawLines(canvas, offsetX, offsetY, this.scale, rotate);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // super runs first so normal dispatch still happens; its result is returned only when no
        // case below returns.
        boolean dispatchTouchEvent = super.dispatchTouchEvent(event);
        int action = event.getAction();
        Logger.logDebug("action = " + action);

        float x = event.getX();
        float y = event.getY();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                // A press inside the box starts a drag and claims the gesture; a press outside
                // hides the box and falls through to super's result.
                if (isInHelpBox(x, y)) {
                    showHelpBox = true;
                    touchState = STATE_DRAG;
                    lastTouchX = x;
                    lastTouchY = y;
                    return true;
                } else {
                    touchState = STATE_IDLE;
                    showHelpBox = false;
                }
                break;
            case MotionEvent.ACTION_UP:
                // A release counts as a click when both axes moved 5 px or less from the down
                // point.
                boolean click = Math.abs(x - downX) <= 5 && Math.abs(y - downY) <= 5;
                // A short tap inside the box shows it again and redraws.
                if (click && isInHelpBox(x, y)) {
                    showHelpBox = true;
                    invalidate();
                }
                touchState = STATE_IDLE;
                return false;
            case MotionEvent.ACTION_CANCEL:
                touchState = STATE_IDLE;
                return false;
            case MotionEvent.ACTION_MOVE:
                if (touchState == STATE_DRAG) {
                    touchState = STATE_DRAG;
                    float dx = x - lastTouchX;
                    float dy = y - lastTouchY;
                    // The compound add cuts the float delta to int. The ratios are then updated
                    // from the new offset because drawScaled recomputes the offset from them on
                    // the next draw; without this the text would jump back.
                    offsetX += dx;
                    offsetY += dy;
                    if (viewWidth > 0) {
                        xRatio = (float) offsetX / viewWidth;
                    }
                    if (viewHeight > 0) {
                        yRatio = (float) offsetY / viewHeight;
                    }
                    invalidate();
                    lastTouchX = x;
                    lastTouchY = y;
                    return true;
                }
                // A move that did not begin inside the box hides the box, redraws and consumes the
                // event.
                showHelpBox = false;
                touchState = STATE_IDLE;
                invalidate();
                return true;
            default:
                break;
        }
        return dispatchTouchEvent;
    }

    /**
     * 绘制线
     *
     * @param canvas 画布
     * @param x      中心点x
     * @param y      中心点y
     * @param sc     缩放比例
     * @param ro     旋转角度
     */
    public void drawLines(Canvas canvas, int x, int y, float sc, float ro) {
        // With no rows nothing is drawn and helpBoxRect keeps its old value, so touch tests use
        // the previous box.
        if (lines == null || lines.size() == 0) {
            return;
        }
        textBounds.set(0, 0, 0, 0);
        // Local rect for each row's measurement; the field this.textBounds gathers all rows
        // through unionLineBounds.
        Rect textBounds = new Rect();
//        计算文本的高度和间隙
        Paint.FontMetricsInt metricsInt = textPaint.getFontMetricsInt();
        // Row height from the font's top to bottom; a top of -37 and a bottom of 9 give 46.
        int text_height = Math.abs(metricsInt.top) + Math.abs(metricsInt.bottom);
        // Gap between rows is 15 * |lineSpacing - 1|, so the default 2 gives 15 px and 1 gives
        // none.
        int space_size = DASH_LENGTH * Math.abs(lineSpacing - DEFAULT_LINE_SPACING + 1);
        for (int i = 0; i < lines.size(); i++) {
            String content = lines.get(i);
            textPaint.getTextBounds(content, 0, content.length(), textBounds);
            // An empty row measures zero height; giving it text_height keeps it as a row in the
            // box.
            if (textBounds.height() <= 0) {
                textBounds.set(0, 0, 0, text_height);
            }
            GeometryUtil.unionLineBounds(this.textBounds, textBounds, space_size, text_height, i);
        }

        // The bounds are moved by the centre (x, y) and then padded 25 px on every side to make
        // the help box.
        this.textBounds.offset(x, y);
        helpBoxRect.set(this.textBounds.left - PADDING, this.textBounds.top - PADDING,
                this.textBounds.right + PADDING, this.textBounds.bottom + PADDING);

        GeometryUtil.scaleRect(helpBoxRect, sc);

        canvas.save();
        // Scale and rotation both pivot on the help box centre, so the rows turn and grow in
        // place; restore at the end undoes both for the caller.
        canvas.scale(sc, sc, helpBoxRect.centerX(), helpBoxRect.centerY());
        float center_x = helpBoxRect.centerX();
        float center_y = helpBoxRect.centerY();
        // The paint is centre aligned, so x is the horizontal middle of each row.
        int draw_text_x = x;
        int draw_text_y;
        if (verticalText) {
//            计算起始高度中心
            draw_text_x += PADDING;//设置padding
            // With text_height 40 and the default spacing, the first baseline starts at y + 20 +
            // 25. The step then grows to 55, and for two rows the start moves up by 55 * 1 to y -
            // 10, giving rows at y - 10 and y + 45.
            draw_text_y = (text_height >> 1) + y + PADDING;
            canvas.rotate(ro, center_x, center_y);
            //计算上移的高度
            text_height += DASH_LENGTH * Math.abs(lineSpacing - 1);
            float count = lines.size() / 2.0f;
            draw_text_y -= (int) (text_height * count);
        } else {
            // Horizontal text centres the block of rows on the box: a lone row's baseline with
            // ascent -30 and descent 8 sits 19 - 8 = 11 px below the centre, and each further row
            // moves the first up by half a step. Rows step by text_height plus the line spacing,
            // as the box counts them.
            draw_text_y = (int) (helpBoxRect.centerY())
                    + ((metricsInt.descent - metricsInt.ascent) / 2 - metricsInt.descent)
                    - (lines.size() - 1) * (text_height + space_size) / 2;
            canvas.rotate(ro, center_x, center_y);
            text_height += space_size;
        }


        for (int i = 0; i < lines.size(); i++) {
            Log.d(TAG, "   x = " + draw_text_x + "   y = " + y + ", draw_text_x = "
                    + (draw_text_x - ((int) textPaint.measureText(lines.get(i)) >> 1) + PADDING)
                    + ", draw_text_y = " + draw_text_y + "   , text_height = " + text_height);
            canvas.drawText(lines.get(i), draw_text_x, draw_text_y, textPaint);
            // Each row steps down by text_height, which both branches have already widened by the
            // spacing.
            draw_text_y += text_height;
        }
        canvas.restore();
    }

    /**
     * 更新线
     */
    public void updateLines() {
        // Null or empty text leaves the previous rows in place.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        lines.clear();
        // String.split drops trailing empty strings, so "a\n" gives one row while "a\n\nb" keeps
        // the blank middle row.
        String[] textLines = text.split("\n");
        Collections.addAll(lines, textLines);
    }

    /**
     * 重置方法
     */
    public void reset() {
        // The next draw places the text by the ratios, so they go back to the centre too.
        offsetX = getMeasuredWidth() / 2;
        offsetY = getMeasuredHeight() / 2;
        xRatio = 0.5f;
        yRatio = 0.5f;
        // Back to 315 degrees; the text, colour, size and transparency are not touched.
        rotate = DEFAULT_ROTATE + 360.0f;
        scale = 1.0f;
        // The cleared rows come back from text on the next onDraw.
        lines.clear();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Without text neither the rows nor the help box are drawn.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        // Rows are rebuilt on each frame, so setText only needs to invalidate.
        updateLines();
        drawHelpBox(canvas);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Zero sizes are skipped so the ratios never divide by zero and reset does not centre on
        // 0.
        if (getMeasuredHeight() <= 0 || getMeasuredWidth() <= 0) {
            return;
        }
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
        // Runs reset once, at the first usable size; later measures keep the current position and
        // angle.
        if (needInit) {
            needInit = false;
            reset();
        }
    }

    public TextWaterView(Context context) {
        super(context);
        // This and the later constructors keep the colour from the field initializer.
        initPaints(context);
    }

    public TextWaterView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaints(context);
    }

    public TextWaterView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public TextWaterView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initPaints(context);
    }

    public void setFillMode(boolean fillMode) {
        this.fillMode = fillMode;
    }

    /**
     * @param rotate 设置旋转角度
     */
    public void setRotate(int rotate) {
        this.rotate = rotate;
        invalidate();
    }

    public void setText(String text) {
        this.text = text;
        invalidate();
    }

    /**
     * @param color 设置文本颜色
     */
    public void setTextColor(int color) {
        textColor = color;
        if (textPaint != null) {
            textPaint.setColor(color);
        }
        // Re-applies the alpha, which setColor replaced, and redraws.
        setTransparent(transparent);
    }

    /**
     * @param size 设置文本尺寸
     */
    public void setTextSize(int size) {
        textSize = size;
        if (textPaint != null) {
            textPaint.setTextSize(size);
        }
        invalidate();
    }

    /**
     * Changes the size without invalidate; the caller must redraw for it to show.
     */
    public void setTextSizeOnly(int size) {
        textSize = size;
        if (textPaint != null) {
            textPaint.setTextSize(size);
        }
    }

    /**
     * @param transparent 设置透明度
     */
    public void setTransparent(int transparent) {
        this.transparent = transparent;
        if (textPaint != null) {
            textPaint.setAlpha((int) (transparent * 255 / 100f));
            invalidate();
        }
    }

    /**
     * Changes the alpha without invalidate; the caller must redraw for it to show.
     */
    public void setTransparentOnly(int transparent) {
        this.transparent = transparent;
        if (textPaint != null) {
            textPaint.setAlpha((int) (transparent * 255 / 100f));
        }
    }
}
