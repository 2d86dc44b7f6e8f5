// Stand-in for the WeChat SDK's message (the SDK is not served by any registry here).
package com.tencent.mm.sdk.modelmsg;

import android.graphics.Bitmap;

public class WXMediaMessage {
    public WXWebpageObject mediaObject;
    public String title;
    public String description;
    public boolean hasThumb;

    public WXMediaMessage(WXWebpageObject mediaObject) {
        this.mediaObject = mediaObject;
    }

    /** As the SDK, which compresses the thumbnail into the message, a recycled one gives none. */
    public void setThumbImage(Bitmap thumb) {
        hasThumb = thumb != null && !thumb.isRecycled();
    }
}
