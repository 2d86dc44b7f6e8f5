/*
 * Reuses the parent's coupon rows unchanged, except that the amount is greyed.
 */
package com.galriren.store.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.galriren.store.domain.QuanInfo;

import java.util.List;

/**
 * 已使用和已过期的优惠券: the same rows as the usable ones, greyed out.
 */
public class User_Inframation_QuanNoUseAdapter extends User_Inframation_QuanAdapter {

    public User_Inframation_QuanNoUseAdapter(Context context, List<QuanInfo.DatasBean> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The call to super must come first: it sets the tag and the main colour, which the next
        // line then overrides.
        View row = super.getView(position, convertView, parent);
        ((ViewHolder) row.getTag()).tv_quan_amount.setTextColor(Color.parseColor("#C9C7CD"));
        return row;
    }
}
