/*
 * Caches a row's TextView in the view's tag so recycled rows skip findViewById.
 */
package com.zaltetro.lib.ui.a;

import android.widget.TextView;

class FAQViewHolder {
    public TextView textView;

    FAQViewHolder() {
    }
}
