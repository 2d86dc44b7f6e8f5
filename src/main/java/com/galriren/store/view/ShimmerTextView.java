package com.galriren.store.view;

import android.content.Context;
import android.util.AttributeSet;

/** A text view that a Shimmer can sweep a light across. */
public class ShimmerTextView extends com.romainpiel.shimmer.ShimmerTextView {
    /**
     * Layout inflation calls this two-argument constructor.
     */
    public ShimmerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
