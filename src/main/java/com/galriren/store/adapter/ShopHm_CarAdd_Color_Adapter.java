/*
 * Keeps the item-detail colour adapter's whole behaviour and changes only the broadcast action, so
 * receivers can tell taps in this list apart from other colour lists.
 */
package com.galriren.store.adapter;

import android.content.Context;

import com.galriren.store.domain.ColorInfo;

import java.util.List;

/** The colour choices, announced as "com.galriren.CarAddcolorItemClick". */
public class ShopHm_CarAdd_Color_Adapter extends ShopHm_ItemDetail_Color_Adapter {

    public ShopHm_CarAdd_Color_Adapter(Context context, List<ColorInfo> list, String[] colorSelectedList) {
        super(context, list, colorSelectedList, "com.galriren.CarAddcolorItemClick");
    }
}
