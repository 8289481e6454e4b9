/*
 * Draws one text sticker and handles its own touches. updateRects derives textRect, frameRect and
 * deleteRect from the text, the paint style, arrangeMode and the centre. Both onDraw and the down
 * event call it, so drawing and hit tests use the same boxes. The touch handler tracks dragging,
 * deleting, moved and wasFocused from down to up, and reaches the host only through
 * ActionListener. The style flags are public fields read at each layout, so callers set them and
 * then invalidate.
 */
package com.solraren.imagetool.widght;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.solraren.frame.util.NormalUtilsKt;
import com.solraren.imagetool.R;

/**
 * One text sticker over an image. The text is centred on (centerX, centerY), laid out in rows
 * (arrangeMode 0) or in columns of one character per row (arrangeMode 1), and can be dragged.
 * Only a focused sticker draws its dashed edit frame and the delete handle on the frame's top-left
 * corner. Touching a sticker focuses it; a tap on an already focused one asks to edit it; a touch
 * outside takes the focus away and passes the gesture on to the views underneath.
 */
public class TextStickerView extends View {

    public static final int ARRANGE_HORIZONTAL = 0;
    public static final int ARRANGE_VERTICAL = 1;
    //文字与编辑框的间隙
    public static final int PADDING = 25;
    public static final int DASH_LENGTH = 15;
    public static final float DEFAULT_TEXT_SIZE_DP = 24f;
    //斜体的倾斜度
    public static final float ITALIC_SKEW = -0.25f;

    //下划线
    public boolean enableBottomLine = false;
    //斜体
    public boolean enableItalic = false;
    //删除线
    public boolean enableCenterLine = false;
    //粗体
    public boolean enableBold = false;
    //0 横排，1 竖排
    public int arrangeMode = ARRANGE_HORIZONTAL;
    /**
     * A new sticker is the one being edited, so it starts focused.
     */
    public boolean focused = true;
    /**
     * Never null through setText. An empty text is neither drawn nor touchable.
     */
    public String text = "";
    public ActionListener actionListener;

    public TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    public Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint deletePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint deleteMarkPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    //文字区域
    public final RectF textRect = new RectF();
    //编辑框
    public final RectF frameRect = new RectF();
    //删除按钮
    public final RectF deleteRect = new RectF();
    public float deleteSize;

    public float centerX, centerY;
    /**
     * Set once the first non-zero size has centred the sticker, and never cleared.
     */
    public boolean placed = false;

    /**
     * down holds where the gesture began, for the slop test. last holds the previous move point,
     * for stepwise dragging.
     */
    public float lastX, lastY, downX, downY;
    public boolean dragging = false;
    /**
     * Set when the down lands on the handle. The delete happens only if the up lands on the handle
     * too.
     */
    public boolean deleting = false;
    /**
     * Set once the finger goes beyond touchSlop from the down point. A drag that stays within the
     * slop still moves the sticker but counts as a tap.
     */
    public boolean moved = false;
    /**
     * The focus state before this touch, which decides whether a tap means select or edit.
     */
    public boolean wasFocused = false;
    public int touchSlop;

    public TextStickerView(Context context) {
        super(context);
        init(context);
    }

    public TextStickerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TextStickerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        textPaint.setColor(ContextCompat.getColor(context, R.color.red));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(NormalUtilsKt.dp2px(context, DEFAULT_TEXT_SIZE_DP));

        framePaint.setColor(ContextCompat.getColor(context, R.color.sticker_frame));
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(3);
        // The frame's dashes are 15 pixels drawn and 5 skipped, since DASH_LENGTH / 3 is integer
        // division.
        framePaint.setPathEffect(new DashPathEffect(new float[]{DASH_LENGTH, DASH_LENGTH / 3}, 0));

        deletePaint.setColor(ContextCompat.getColor(context, R.color.sticker_delete));
        deletePaint.setStyle(Paint.Style.FILL);
        deleteMarkPaint.setColor(ContextCompat.getColor(context, R.color.sticker_frame));
        deleteMarkPaint.setStrokeWidth(4);

        deleteSize = NormalUtilsKt.dp2px(context, 24f);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
        invalidate();
    }

    public String getText() {
        return text;
    }

    public void setActionListener(@Nullable ActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * The first size puts the sticker in the middle; later sizes keep where it was dragged.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (!placed && w > 0 && h > 0) {
            placed = true;
            centerX = w / 2f;
            centerY = h / 2f;
        }
    }

    private void applyStyle() {
        // The style flags are copied into textPaint here, so every measurement and draw uses the
        // flags as they stand.
        textPaint.setFakeBoldText(enableBold);
        textPaint.setTextSkewX(enableItalic ? ITALIC_SKEW : 0);
        textPaint.setUnderlineText(enableBottomLine);
        textPaint.setStrikeThruText(enableCenterLine);
    }

    private String[] lines() {
        // String.split drops trailing empty strings, so a trailing newline adds no row. Empty text
        // gives one empty line, and text made only of newlines gives no lines at all.
        return text.split("\n");
    }

    private float lineHeight() {
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        // The ascent is negative, so with ascent -22 and descent 6 each row is 28 pixels.
        return metrics.descent - metrics.ascent;
    }

    /**
     * Lays out textRect around the centre, then the frame PADDING outside it and the delete handle
     * centred on the frame's top-left corner. Rows: the widest line by the line count. Columns: one
     * per line, as wide as its widest character, as tall as the longest line's characters.
     */
    public void updateRects() {
        applyStyle();
        String[] lines = lines();
        float lineHeight = lineHeight();
        float width = 0;
        float height;
        if (arrangeMode == ARRANGE_VERTICAL) {
            int maxChars = 0;
            for (String line : lines) {
                // Columns sit side by side, so their widths add. Lines "ab" and "cde" make two
                // columns three rows tall, because the longer line has three characters.
                width += columnWidth(line);
                maxChars = Math.max(maxChars, line.length());
            }
            height = maxChars * lineHeight;
        } else {
            for (String line : lines) {
                // With lines "hi" and "hello" the width is that of "hello" and the height is two
                // rows.
                width = Math.max(width, textPaint.measureText(line));
            }
            height = lines.length * lineHeight;
        }
        textRect.set(centerX - width / 2, centerY - height / 2, centerX + width / 2, centerY + height / 2);
        frameRect.set(textRect.left - PADDING, textRect.top - PADDING, textRect.right + PADDING, textRect.bottom + PADDING);
        float half = deleteSize / 2;
        deleteRect.set(frameRect.left - half, frameRect.top - half, frameRect.left + half, frameRect.top + half);
    }

    private float columnWidth(String line) {
        float w = 0;
        for (int i = 0; i < line.length(); i++) {
            // Measures one character at a time, and the widest character sets the column width.
            w = Math.max(w, textPaint.measureText(line, i, i + 1));
        }
        return w;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Empty text draws nothing, not even the frame.
        if (text.isEmpty()) {
            return;
        }
        // Rebuilt on every draw, so moves, text and style changes show without a separate layout
        // pass.
        updateRects();
        String[] lines = lines();
        float lineHeight = lineHeight();
        float ascent = textPaint.getFontMetrics().ascent;
        if (arrangeMode == ARRANGE_VERTICAL) {
            // Columns run left to right, characters top to bottom.
            float x = textRect.left;
            for (String line : lines) {
                float w = columnWidth(line);
                // Subtracting the negative ascent puts the first baseline one ascent below the
                // top, so the glyph tops meet textRect.top.
                float y = textRect.top - ascent;
                for (int i = 0; i < line.length(); i++) {
                    // With centre alignment, x + w / 2 is the middle of the column.
                    canvas.drawText(line, i, i + 1, x + w / 2, y, textPaint);
                    y += lineHeight;
                }
                x += w;
            }
        } else {
            float y = textRect.top - ascent;
            for (String line : lines) {
                // Centre alignment lets every row use textRect.centerX() whatever its own width.
                canvas.drawText(line, textRect.centerX(), y, textPaint);
                y += lineHeight;
            }
        }
        if (focused) {
            canvas.drawRect(frameRect, framePaint);
            canvas.drawOval(deleteRect, deletePaint);
            // Both strokes of the cross start and end a quarter of the handle's width in from its
            // sides.
            float inset = deleteRect.width() / 4;
            canvas.drawLine(deleteRect.left + inset, deleteRect.top + inset, deleteRect.right - inset, deleteRect.bottom - inset, deleteMarkPaint);
            canvas.drawLine(deleteRect.right - inset, deleteRect.top + inset, deleteRect.left + inset, deleteRect.bottom - inset, deleteMarkPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (text.isEmpty()) {
                    return false;
                }
                // The rects are recomputed before the hit test, so they match the current centre
                // and text even if no draw has run since.
                updateRects();
                downX = x;
                downY = y;
                lastX = x;
                lastY = y;
                moved = false;
                // The handle is tested first because it overlaps the frame corner, where a down
                // would otherwise start a drag.
                if (focused && deleteRect.contains(x, y)) {
                    deleting = true;
                    return true;
                }
                if (frameRect.contains(x, y)) {
                    wasFocused = focused;
                    dragging = true;
                    focused = true;
                    invalidate();
                    // onSelected fires only when the focus is newly taken, not on every touch of a
                    // sticker that is already focused.
                    if (!wasFocused && actionListener != null) {
                        actionListener.onSelected(this);
                    }
                    return true;
                }
                // A touch elsewhere drops the focus and goes on to the views underneath.
                if (focused) {
                    focused = false;
                    invalidate();
                }
                // Returning false on down means this view receives no more events of this gesture.
                return false;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    if (Math.abs(x - downX) > touchSlop || Math.abs(y - downY) > touchSlop) {
                        moved = true;
                    }
                    // Moves by the step since the last event, so the sticker keeps its offset from
                    // the finger.
                    centerX += x - lastX;
                    centerY += y - lastY;
                    lastX = x;
                    lastY = y;
                    invalidate();
                    return true;
                }
                // A finger held on the delete handle keeps the gesture but moves nothing.
                return deleting;
            case MotionEvent.ACTION_UP:
                if (deleting && deleteRect.contains(x, y)) {
                    delete();
                } else if (dragging && !moved && wasFocused && actionListener != null) {
                    // Only a tap without movement on a sticker that was already focused opens the
                    // editor, so the first tap only selects.
                    actionListener.onEdit(this);
                }
                dragging = false;
                deleting = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                deleting = false;
                return true;
            default:
                // Other actions, such as extra pointers, are kept only while a drag or delete is
                // in progress.
                return dragging || deleting;
        }
    }

    /**
     * Takes the sticker off the screen and tells the listener, which drops it from its list.
     */
    private void delete() {
        // Removal needs a ViewGroup parent, but the listener is told either way.
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        if (actionListener != null) {
            actionListener.onDelete(this);
        }
    }

    public interface ActionListener {
        /** The delete handle was tapped; the sticker has left its parent. */
        void onDelete(TextStickerView view);

        /** An already focused sticker was tapped: its text is to be edited. */
        void onEdit(TextStickerView view);

        /** The sticker took the focus; others should drop theirs. */
        void onSelected(TextStickerView view);
    }
}
