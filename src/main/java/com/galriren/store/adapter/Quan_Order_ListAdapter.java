/*
 * Each coupon row shows its amount after a ￥ sign, a 满…可用 line built from its full amount, and its
 * start and end dates joined by 至. The tick shows only on the row at clickPosition.
 */
package com.galriren.store.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galriren.store.R;
import com.galriren.store.domain.QuanInfo;

import java.util.List;

/** The coupons an order may use; the one at clickPosition is ticked (-1 none). */
public class Quan_Order_ListAdapter extends BaseAdapter {
    private Context context;
    private List<QuanInfo.DatasBean> list;
    /**
     * The default -1 matches no row, so no coupon is ticked until setclickPosition is called.
     */
    private int clickPosition = -1;

    public Quan_Order_ListAdapter(Context context, List<QuanInfo.DatasBean> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Does not redraw by itself, so the tick moves on the next redraw, for example after
     * notifyDataSetChanged.
     */
    public void setclickPosition(int clickPosition) {
        this.clickPosition = clickPosition;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_quan_order, parent, false);
        }
        // An amount of 10 with a full amount of 100 gives ￥10 and 满100可用. The tick is made
        // INVISIBLE rather than GONE, so its space stays and rows line up whether ticked or not.
        QuanInfo.DatasBean quan = list.get(position);
        ((TextView) convertView.findViewById(R.id.tv_quan_amount)).setText("￥" + quan.getAmount());
        ((TextView) convertView.findViewById(R.id.tv_quan_name)).setText("满" + quan.getFullAmount() + "可用");
        ((TextView) convertView.findViewById(R.id.tv_quan_limit)).setText(quan.getStartDate() + " 至 " + quan.getEndDate());
        ((ImageView) convertView.findViewById(R.id.img_quan_check))
                .setVisibility(position == clickPosition ? View.VISIBLE : View.INVISIBLE);
        // Every text and the tick are set on each call, so a recycled row never keeps another
        // coupon's values.
        return convertView;
    }
}
