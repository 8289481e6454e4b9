/*
 * Turns a RecyclerView into a pager that shows one page at a time and reports page events to an
 * OnViewPagerListener. A PagerSnapHelper, hooked up when the view attaches to its window, settles
 * each scroll onto a single page. The scroll overrides store the latest scroll delta, and the
 * child-detach callback reads its sign to tell the listener whether a page left while scrolling
 * forward or backward. Init-complete and page-selected events fire only while exactly one child is
 * laid out, and every callback does nothing while no listener is set.
 */
package com.solraren.imagetool.picker;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;



public class ViewPagerLayoutManager extends LinearLayoutManager implements RecyclerView.OnChildAttachStateChangeListener {
    /**
     * Created in the constructor and bound to the RecyclerView in onAttachedToWindow.
     */
    public PagerSnapHelper snapHelper;
    /**
     * Last dx or dy handed to a scroll call; only its sign is read, and zero counts as forward.
     */
    public int scrollDelta;
    public OnViewPagerListener viewPagerListener;


    public ViewPagerLayoutManager(Context context, int orientation) {
        this(context, orientation, false);
    }

    public ViewPagerLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
        snapHelper = new PagerSnapHelper();
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        snapHelper.attachToRecyclerView(view);
        // Taken off first, so attaching again does not add the listener twice.
        view.removeOnChildAttachStateChangeListener(this);
        view.addOnChildAttachStateChangeListener(this);
    }

    @Override
    public void onChildViewAttachedToWindow(@NonNull View view) {
        // Fires whenever a child attaches while it is the only one, as on the first layout of page
        // 0.
        if (viewPagerListener != null && getChildCount() == 1) {
            viewPagerListener.onInitComplete();
        }
    }

    @Override
    public void onChildViewDetachedFromWindow(@NonNull View view) {
        // Example: a last dx of +30 reports true and a dy of -12 reports false.
        if (scrollDelta >= 0) {
            if (viewPagerListener != null)
                viewPagerListener.onPageReleased(true, getPosition(view));
        } else {
            if (viewPagerListener != null)
                viewPagerListener.onPageReleased(false, getPosition(view));
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        switch (state) {
            case RecyclerView.SCROLL_STATE_IDLE:
                // Null when no child is laid out, in which case nothing is reported.
                View view = snapHelper.findSnapView(this);
                if (view == null) return;
                int position = getPosition(view);
                // With two children a page is still partly in view, so selection waits until one
                // remains; with 5 items, settling on position 4 passes true.
                if (viewPagerListener != null && getChildCount() == 1)
                    viewPagerListener.onPageSelected(position, position == getItemCount() - 1);
        }
    }


    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Stored before super, because super recycles views that scroll out, and the detach
        // callback must already see this scroll's sign.
        scrollDelta = dx;
        return super.scrollHorizontallyBy(dx, recycler, state);
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        scrollDelta = dy;
        return super.scrollVerticallyBy(dy, recycler, state);
    }

    public void setOnViewPagerListener(OnViewPagerListener listener) {
        this.viewPagerListener = listener;

    }
}
