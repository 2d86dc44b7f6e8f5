package com.galriren.store.event;

import android.app.Activity;
import android.view.View;

import com.galriren.store.page.Data.ShareMethod;
import com.galriren.store.page.Data.UrlAdress;

/**
 * 惠分享: shares a bought good of a share activity. The link names the activity, the order row and
 * the good, so the page a friend opens credits this share; constructing it opens the share popup.
 */
public class HuiShareMethod {

    public HuiShareMethod(View v, Activity activity, String actId, String odDtId, String itemId, String itemName, String picPath) {
        // The ids are joined into the query unescaped, so each must be plain URL-safe text without
        // & or =.
        String url = UrlAdress.Base2 + "huiShare.html?actId=" + actId + "&odDtId=" + odDtId + "&itemId=" + itemId;
        new ShareMethod(v, activity, "", itemName, "我在这里买到了好东西，一起来看看吧!", url, picPath, false, 0);
    }
}
