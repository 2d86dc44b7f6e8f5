/*
 * Keeps the item-detail size adapter's behaviour and changes only the broadcast action, so the
 * cart's size taps reach their own receiver.
 */
package com.galriren.store.adapter;

import android.content.Context;

import com.galriren.store.domain.SizeInfo;

import java.util.List;

/** The size choices, announced as "com.galriren.CarsizeItemClick". */
public class ShopHm_CarItemList_Size_Adapter extends ShopHm_ItemDetail_Size_Adapter {

    public ShopHm_CarItemList_Size_Adapter(Context context, List<SizeInfo> list, String[] colorSelectedList) {
        super(context, list, colorSelectedList, "com.galriren.CarsizeItemClick");
    }
}
