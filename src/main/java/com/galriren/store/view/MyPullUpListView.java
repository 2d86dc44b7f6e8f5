package com.galriren.store.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * A ListView that tells its callback when it comes to rest on its last row, so the next page can
 * load. A scroll listener set by the caller still hears every event.
 */
public class MyPullUpListView extends ListView {
    private MyPullUpListViewCallBack callBack;
    private OnScrollListener outer;

    public interface MyPullUpListViewCallBack {
        void scrollBottomState();
    }

    public MyPullUpListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The internal listener goes to super, because this class's own setOnScrollListener only
        // stores the caller's.
        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Only when the list stops with its last row in view; an empty list never fires.
                // The callback comes before the caller's listener.
                if (scrollState == SCROLL_STATE_IDLE && callBack != null && getCount() > 0
                        && getLastVisiblePosition() == getCount() - 1) {
                    callBack.scrollBottomState();
                }
                if (outer != null) {
                    outer.onScrollStateChanged(view, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                if (outer != null) {
                    outer.onScroll(view, first, visible, total);
                }
            }
        });
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        // Keeps the internal listener in place; the caller's hears each event after the bottom
        // check.
        outer = l;
    }

    public void setMyPullUpListViewCallBack(MyPullUpListViewCallBack callBack) {
        this.callBack = callBack;
    }
}
