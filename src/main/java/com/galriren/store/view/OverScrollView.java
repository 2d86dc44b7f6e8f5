/*
 * Hooks into overScrollBy, which ScrollView calls for each scroll step. It compares the position a
 * step would reach with the scroll range to tell a pull past the top from a pull past the bottom.
 * The told flag is cleared on each ACTION_DOWN, so at most one of the two callbacks fires per
 * touch.
 */
package com.galriren.store.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * A ScrollView that tells its listener when the user pulls past its top (headerScroll) or past its
 * bottom (footerScroll), once per touch.
 */
public class OverScrollView extends ScrollView {

	public interface OverScrollListener {
		void headerScroll();

		void footerScroll();
	}

	private OverScrollListener overScrollListener;
	private boolean told;

	public OverScrollView(Context context) {
		super(context);
	}

	public OverScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public OverScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOverScrollListener(OverScrollListener overScrollListener) {
		this.overScrollListener = overScrollListener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			told = false;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY,
			int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY,
			boolean isTouchEvent) {
		// Only touch-driven steps are checked, so a fling that runs into an edge fires neither
		// callback.
		if (isTouchEvent && !told && overScrollListener != null) {
			// For example, at scrollY 0 a finger moving down gives deltaY -5, and since 0 - 5 < 0
			// this calls headerScroll.
			if (deltaY < 0 && scrollY + deltaY < 0) {
				told = true;
				overScrollListener.headerScroll();
			} else if (deltaY > 0 && scrollY + deltaY > scrollRangeY) {
				told = true;
				overScrollListener.footerScroll();
			}
		}
		return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX,
				scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);
	}
}
