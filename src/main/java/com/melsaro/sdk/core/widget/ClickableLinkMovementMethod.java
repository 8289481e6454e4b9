/*
 * Link movement method for rich-media text: it fires a ClickableSpan on touch-up and highlights it
 * on touch-down, while touches outside any link go to an optional OnNonLinkTouchListener.
 * getInstance hands out one shared instance, so the listener set on it applies to every TextView
 * that uses that instance until clearListener or another call to the setter replaces it. Events
 * other than down and up go straight to the superclass.
 */
package com.melsaro.sdk.core.widget;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.melsaro.sdk.util.SdkLogger;

/**
 * 富媒体文字链接点击辅助类：
 * 关闭文字选择功能，并可通过 {@link OnNonLinkTouchListener}
 * 接收非链接区域的触摸事件。
 */
public class ClickableLinkMovementMethod extends LinkMovementMethod {
    public String logPrefix = "[MyLinkedMovementMethod] ";
    /** 非链接触摸监听器（可通过 setNonLinkTouchListener 设置） */
    public OnNonLinkTouchListener nonLinkTouchListener;

    public static ClickableLinkMovementMethod instance;

    /** 非链接区域被触摸时的监听器。 */
    public interface OnNonLinkTouchListener {
        /** 非链接区域被按下或抬起时的回调 */
        void onNonLinkTouch(View view, MotionEvent event);
    }

    public static ClickableLinkMovementMethod getInstance() {
        if (instance == null) {
            // The instance is created on the first call and reused afterwards.
            instance = new ClickableLinkMovementMethod();
        }
        return instance;
    }

    /** 清空非链接触摸监听器。 */
    public void clearListener() {
        this.nonLinkTouchListener = null;
    }

    /**
     * 设置非链接区域被触摸时的回调。
     *
     * @param listener 非链接触摸监听器
     */
    public void setNonLinkTouchListener(OnNonLinkTouchListener listener) {
        this.nonLinkTouchListener = listener;
    }

    /**
     * 清除 Spannable 的选择区域。
     *
     * @param widget 所属的 TextView
     * @param buffer Spannable 对象
     */
    @Override
    public void initialize(TextView widget, Spannable buffer) {
        // Overriding initialize removes any selection when text is attached, so the text starts
        // with nothing selected.
        Selection.removeSelection(buffer);
    }

    /**
     * 触摸事件分发：链接区域内的抬起触发链接点击，其余区域交给自定义回调。
     *
     * @param widget  所属的 TextView
     * @param buffer  Spannable 对象
     * @param event   触摸事件
     * @return 是否由本方法处理本次触摸
     */
    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        SdkLogger.debug(this.logPrefix + "onTouchEvent , start ");
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
            // Converts the touch point from view coordinates to layout coordinates by removing
            // padding and adding scroll; for example, x=120 with 20 left padding and scrollX 0
            // gives layout x 100.
            int x = (int) event.getX();
            int y = (int) event.getY();
            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();
            x += widget.getScrollX();
            y += widget.getScrollY();

            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);
            // Querying spans at a single offset returns the links that cover that character; only
            // the first one is used.
            ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);
            if (link.length != 0) {
                if (action == MotionEvent.ACTION_UP) {
                    SdkLogger.debug(this.logPrefix + " 点击了富媒体部分文字");
                    link[0].onClick(widget);
                } else if (action == MotionEvent.ACTION_DOWN) {
                    SdkLogger.debug(this.logPrefix + " 按下了富媒体部分文字");
                    Selection.setSelection(buffer, buffer.getSpanStart(link[0]), buffer.getSpanEnd(link[0]));
                }
                // Returning true on a link keeps the superclass out of this event, so the link's
                // onClick runs only once, here.
                return true;
            }
            SdkLogger.debug(this.logPrefix + (action == MotionEvent.ACTION_UP ? " 点击了其他文字" : " 按下了其他文字"));
            if (this.nonLinkTouchListener != null) {
                this.nonLinkTouchListener.onNonLinkTouch(widget, event);
            }
            // A touch off any link clears a highlight left by an earlier down on a link, then
            // falls through to the superclass.
            Selection.removeSelection(buffer);
        }
        boolean sup = super.onTouchEvent(widget, buffer, event);
        SdkLogger.debug(this.logPrefix + "onTouchEvent ,sup = " + sup);
        return sup;
    }
}
