/*
 * Lays out the two child ScrollViews one container height apart and moves both by an offset built
 * from the page index and the drag distance. dispatchTouchEvent sees each move before the children
 * do. A drag starts when the first page is at its bottom and the finger moves up, or when the
 * second page is scrolled to its top and the finger moves down. While dragging, it consumes the
 * moves and requests a new layout. On release the page flips only if the drag went past a third of
 * the height.
 */
package com.galriren.store.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

/**
 * Two pages, each a ScrollView, one above the other. Pulling up past the end of the first page
 * shows the second; pulling down at the top of the second goes back. Arriving on the second page
 * tells the listener.
 */
public class ScrollViewContainer extends RelativeLayout {
    private ScrollView topView, bottomView;
    private OnScrollChangeListener onScrollChangeListener;
    /** 0 the first page shows, 1 the second. */
    private int mCurrentViewIndex = 0;
    /** How far the pages are dragged, from 0 (first page) to -height (second page). */
    private float mMoveLen = 0;
    private float mLastY;
    private boolean dragging;

    public interface OnScrollChangeListener {
        void onItemClick();
    }

    public ScrollViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollChangeListener(OnScrollChangeListener onScrollChangeListener) {
        this.onScrollChangeListener = onScrollChangeListener;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The casts require the first two children to be ScrollViews, in top-then-bottom order.
        topView = (ScrollView) getChildAt(0);
        bottomView = (ScrollView) getChildAt(1);
        // For example, at height 800 on the second page with a 200 px downward drag, the offset is
        // 200 - 800 = -600, so the first page's last 200 px show above the second.
        int offset = (int) mMoveLen - mCurrentViewIndex * getMeasuredHeight();
        topView.layout(0, offset, getMeasuredWidth(), offset + topView.getMeasuredHeight());
        bottomView.layout(0, offset + getMeasuredHeight(), getMeasuredWidth(),
                offset + getMeasuredHeight() + bottomView.getMeasuredHeight());
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mLastY;
                mLastY = ev.getY();
                // Once a drag has started, the scroll-position check is skipped, so the drag goes
                // on even if the finger turns back.
                if (mCurrentViewIndex == 0 && (dragging || dy < 0 && atBottom(topView))) {
                    mMoveLen = Math.max(-getMeasuredHeight(), Math.min(0, mMoveLen + dy));
                    // A drag that returns to zero ends, and later moves go back to the child
                    // ScrollView.
                    dragging = mMoveLen != 0;
                } else if (mCurrentViewIndex == 1 && (dragging || dy > 0 && bottomView.getScrollY() == 0)) {
                    mMoveLen = Math.max(0, Math.min(getMeasuredHeight(), mMoveLen + dy));
                    dragging = mMoveLen != 0;
                }
                if (dragging) {
                    requestLayout();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    // A drag of more than a third flips the page; a shorter one snaps back. In
                    // both cases mMoveLen is reset, and the layout then depends only on the page
                    // index.
                    if (Math.abs(mMoveLen) > getMeasuredHeight() / 3) {
                        mCurrentViewIndex = 1 - mCurrentViewIndex;
                        if (mCurrentViewIndex == 1 && onScrollChangeListener != null) {
                            onScrollChangeListener.onItemClick();
                        }
                    }
                    mMoveLen = 0;
                    dragging = false;
                    requestLayout();
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private boolean atBottom(ScrollView view) {
        View child = view.getChildAt(0);
        // A ScrollView with no child counts as scrolled to its bottom.
        return child == null || view.getScrollY() + view.getHeight() >= child.getMeasuredHeight();
    }

    /** Lets the pages go when the screen closes. */
    public void onDestroy() {
        onScrollChangeListener = null;
        topView = null;
        bottomView = null;
    }
}
