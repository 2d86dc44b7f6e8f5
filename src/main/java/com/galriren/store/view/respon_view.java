package com.galriren.store.view;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The text of a review: a TextView whose clickable spans (the "@name" of a reply) take taps.
 */
public class respon_view extends TextView {

    public respon_view(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Without this movement method the clickable spans still draw but ignore taps.
        setMovementMethod(LinkMovementMethod.getInstance());
    }
}
