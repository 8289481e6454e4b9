/*
 * A horizontal pager view group: children are laid out side by side, and a drag becomes either a
 * page change or a snap back to currentIndex times the first child's width. onInterceptTouchEvent
 * claims moves that are mostly horizontal; onTouchEvent adds up the drag in dragOffset and, on
 * release, picks the target page by edge, drag distance and fling speed; smoothScrollTo then
 * starts a Scroller that computeScroll advances each frame. Both touch methods share lastX as the
 * previous x position, and every page is treated as being as wide as the first child.
 */
package com.melsaro.sdk.core.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.solraren.sdk.basic.util.BYLog;

/**
 * 水平滚动视图：子项横向排列，
 * 支持手势滑动和页面切换回调。
 */
public class HorizontalView extends ViewGroup {
    /** 上一次拦截时的触摸位置 X */
    public int downX;
    /** 上一次拦截时的触摸位置 Y */
    public int downY;
    /** 上一次触摸点 X */
    public int lastX;
    /** 当前拖动累计偏移量 */
    public int dragOffset;
    /** 当前内容项索引 */
    public int currentIndex;
    /** 实时速度追踪器 */
    public VelocityTracker velocityTracker;
    /** 拖动距离是否小于半个子项宽度 */
    public boolean isQuickSwipe;
    /** 页面切换回调 */
    public PageChangeListener scrollListener;
    /** 平滑滚动辅助器 */
    public Scroller scroller;

    /**
     * 页面切换回调。
     */
    public interface PageChangeListener {
        /** 切换到上一页 */
        void onPreviousPage();
        /** 切换到下一页 */
        void onNextPage();
        /**
         * 开始滚动时回调当前页码。
         *
         * @param position 当前显示页的索引
         */
        void onPageChanged(int position);
    }

    /** 设置最大项数（当前实现未使用）。 */
    public void setMaxCount(int maxChildIndex) {
    }

    public HorizontalView(Context context, AttributeSet attributeSet, int defaultStyle) {
        super(context, attributeSet, defaultStyle);
        initScroller();
    }

    public HorizontalView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initScroller();
    }

    public HorizontalView(Context context) {
        super(context);
        initScroller();
    }

    private void initScroller() {
        scroller = new Scroller(getContext());
        // One VelocityTracker is obtained per view and reused for every gesture; onTouchEvent
        // clears it after each release.
        velocityTracker = VelocityTracker.obtain();
    }

    /** 设置当前显示项索引。 */
    public void setCurrentIndex(int index) {
        currentIndex = index;
    }

    /** 平滑滚动到指定坐标。 */
    public void smoothScrollTo(int destX, int destY) {
        smoothScrollToWithDuration(destX, destY, 600);
    }

    /** 带自定义时长的平滑滚动。 */
    public void smoothScrollToWithDuration(int destX, int destY, int duration) {
        int startX = getScrollX();
        int startY = getScrollY();
        // Scroller takes a distance, so the start is subtracted: going from scrollX 0 to page 2 of
        // 300-wide pages scrolls by 600 over 600 ms. invalidate triggers the frames in which
        // computeScroll advances the scroll.
        scroller.startScroll(startX, startY, destX - startX, destY - startY, duration);
        invalidate();
        if (scrollListener != null) {
            // onPageChanged reports currentIndex as it is at the time of the call, so currentIndex
            // must be updated before scrolling for the new page to be reported; onTouchEvent does
            // this.
            scrollListener.onPageChanged(currentIndex);
        }
    }

    /** 根据 Scroller 计算的偏移更新滚动位置。 */
    @Override
    public void computeScroll() {
        // computeScrollOffset stays true while the scroll runs; each frame moves to the current
        // point and invalidates again until the scroll is done.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            invalidate();
        }
    }

    /** 设置页面切换回调。 */
    public void setScrollListener(PageChangeListener listener) {
        scrollListener = listener;
    }

    /** 水平移动距离大于垂直距离时拦截事件进行水平滚动。 */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        boolean isIntercept = false;
        int eventX = (int) motionEvent.getX();
        int eventY = (int) motionEvent.getY();
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 按下时记录触摸位置
                this.downX = eventX;
                this.downY = eventY;
                break;
            case MotionEvent.ACTION_MOVE:
                // 水平距离大于垂直距离时拦截
                isIntercept = Math.abs(eventX - this.downX) > Math.abs(eventY - this.downY);
                break;
        }
        BYLog.d("HorizontalViewonInterceptTouchEvent: isIntercept：" + isIntercept);
        // On every event the previous position moves to lastX and the current one to downX and
        // downY, so each MOVE is compared with the previous event, not the original press, and
        // onTouchEvent measures its first step from this lastX.
        this.lastX = this.downX;
        this.downX = eventX;
        this.downY = eventY;
        return isIntercept;
    }

    /** 将可见子项从左到右依次水平排列。 */
    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int startX = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View childAt = getChildAt(i);
            if (childAt.getVisibility() != View.GONE) {
                int measuredWidth = childAt.getMeasuredWidth();
                int measuredHeight = childAt.getMeasuredHeight();
                // Children are placed from x = 0 at their measured size, ignoring padding and
                // margins; three children 300 wide go at 0, 300 and 600, and GONE children take no
                // space.
                childAt.layout(startX, 0, startX + measuredWidth, measuredHeight);
                startX += measuredWidth;
            }
        }
    }

    /** 在 AT_MOST 模式下按首个子项尺寸计算容器大小。 */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSizeTotal = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSizeTotal = MeasureSpec.getSize(heightMeasureSpec);
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        if (getChildCount() == 0) {
            setMeasuredDimension(0, 0);
            return;
        }
        // Only AT_MOST modes are handled here; when both dimensions are exact, the size set by
        // super.onMeasure stays. With three 300x200 children and both AT_MOST, the result is
        // 900x200.
        if (widthMode == MeasureSpec.AT_MOST && heightMode == MeasureSpec.AT_MOST) {
            View childAt = getChildAt(0);
            setMeasuredDimension(getChildCount() * childAt.getMeasuredWidth(), childAt.getMeasuredHeight());
        } else if (widthMode == MeasureSpec.AT_MOST) {
            setMeasuredDimension(getChildAt(0).getMeasuredWidth() * getChildCount(), heightSizeTotal);
        } else if (heightMode == MeasureSpec.AT_MOST) {
            setMeasuredDimension(widthSizeTotal, getChildAt(0).getMeasuredHeight());
        }
    }

    /**
     * 处理手势：移动时累计拖动距离，
     * 抬起时根据边界、拖动距离和滑动速度决定切换页面或回弹。
     */
    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        int eventX = (int) motionEvent.getX();
        motionEvent.getY();
        // Child 0 is read without a check, so touch handling needs at least one child; its width
        // serves as the page width for every page.
        int childW = getChildAt(0).getMeasuredWidth();
        int action = motionEvent.getAction();
        // DOWN does nothing in this branch; it only updates lastX at the end.
        if (action != MotionEvent.ACTION_UP) {
            if (action == MotionEvent.ACTION_MOVE) {
                this.velocityTracker.addMovement(motionEvent);
                int distance = eventX - this.lastX;
                this.dragOffset += distance;
                // isQuickSwipe is true while the total drag is under half a page: with 300-wide
                // pages, a drag of 120 sets it and a drag of 160 clears it.
                this.isQuickSwipe = Math.abs(this.dragOffset) < childW / 2;
            }
        } else {
            // Dragging right on the first page or left on the last one snaps back to the current
            // page without any page callback.
            if ((this.dragOffset > 0 && this.currentIndex == 0) || (this.dragOffset < 0 && this.currentIndex == getChildCount() - 1)) {
                // 滑动超出首尾边界，回弹到当前页
                smoothScrollTo(this.currentIndex * childW, 0);
            } else if (this.isQuickSwipe) {
                // 速度单位为每秒像素，正负表示方向
                this.velocityTracker.computeCurrentVelocity(1000);
                // 触发翻页的最低速度
                float minSwipeVelocity = 50.0f;
                float xVelocity = velocityTracker.getXVelocity();
                BYLog.d("HorizontalViewonTouchEvent: xVelocity=" + xVelocity);
                // A short drag changes page only if the release speed is over 50 px/s; a positive
                // speed is a rightward fling and moves to the previous page.
                if (Math.abs(xVelocity) > minSwipeVelocity) {
                    if (xVelocity > 0.0f) {
                        if (currentIndex > 0) {
                            currentIndex--;
                            smoothScrollTo(childW * currentIndex, 0);
                            if (scrollListener != null) {
                                scrollListener.onPreviousPage();
                            }
                        }
                    } else if (this.currentIndex < getChildCount() - 1) {
                        this.currentIndex++;
                        smoothScrollTo(childW * this.currentIndex, 0);
                        if (this.scrollListener != null) {
                            this.scrollListener.onNextPage();
                        }
                    }
                } else {
                    // A drag that is both short and slow snaps back to the current page.
                    smoothScrollTo(this.currentIndex * childW, 0);
                }
            } else if (this.dragOffset != 0) {
                // 拖动超过半个子项宽度，按拖动方向翻页
                this.currentIndex += this.dragOffset > 0 ? -1 : 1;
                // A drag of half a page or more moves exactly one page, opposite to the drag's
                // sign: dragOffset -200 on 300-wide pages goes from index 1 to index 2.
                smoothScrollTo(childW * this.currentIndex, 0);
                if (this.scrollListener != null) {
                    if (this.dragOffset > 0) {
                        this.scrollListener.onPreviousPage();
                    } else {
                        this.scrollListener.onNextPage();
                    }
                }
            }
            // Drag state is reset after every release, so the next gesture starts from zero.
            this.dragOffset = 0;
            this.velocityTracker.clear();
        }
        // This event's x is kept so the next MOVE can compute its step.
        this.lastX = eventX;
        BYLog.d("HorizontalViewonTouchEvent: index=" + this.currentIndex);
        // The event is always consumed, so the view keeps receiving the rest of the gesture.
        return true;
    }
}
