/*
 * Binds a list of CarItemInfo entries to item_order_goods rows for a ListView. getCount and
 * getItem read straight from the list given to the constructor, and getView fills one row per
 * call, either inflating a new one or reusing the recycled view the list hands back.
 */
package com.galriren.store.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galriren.store.R;
import com.galriren.store.domain.CarItemInfo;

import java.util.List;

/** The rows of an order bought at once: picture, name, colour and size, price and amount. */
public class ShopHm_OrderConfirm_List_Adapter extends BaseAdapter {
    /**
     * Kept as the caller's own list, so a change to it shows only once the caller makes the list
     * view redraw.
     */
    private List<CarItemInfo> list;
    private Context context;

    public ShopHm_OrderConfirm_List_Adapter(List<CarItemInfo> list, Context context) {
        this.list = list;
        this.context = context;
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_order_goods, parent, false);
        }
        // Every text is set on each call, so nothing stays from the entry a recycled row showed
        // before. The price is a double, so 99 prints as "￥99.0", while the amount is a string
        // printed after "x".
        CarItemInfo info = list.get(position);
        ((TextView) convertView.findViewById(R.id.tv_goods_name)).setText(info.getItemName());
        ((TextView) convertView.findViewById(R.id.tv_goods_colorsize)).setText(info.getColor() + " " + info.getSize());
        ((TextView) convertView.findViewById(R.id.tv_goods_price)).setText("￥" + info.getPrice());
        ((TextView) convertView.findViewById(R.id.tv_goods_amount)).setText("x" + info.getAmount());
        // Glide shows the loading image until the picture arrives and the error image if loading
        // fails, with centerCrop filling the view.
        Glide.with(context).load(info.getImg_path()).centerCrop().placeholder(R.drawable.loading)
                .error(R.drawable.img_load_erorr).into((ImageView) convertView.findViewById(R.id.img_goods_pic));
        return convertView;
    }
}
