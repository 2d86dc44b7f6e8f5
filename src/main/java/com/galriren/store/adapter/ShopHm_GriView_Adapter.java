/*
 * Shows PopularInfo.DatasBean entries as grid cells, each with a picture and a name, using the
 * item_fenlei_two layout. Grid position equals list index. Each cell keeps its two views in a
 * GriHolder tag, so a recycled cell is only refilled and not searched again.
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
import com.galriren.store.domain.PopularInfo;

import java.util.List;

/**
 * 描述：商城热门分类的adapter，与分类页共用一个格子布局
 */

public class ShopHm_GriView_Adapter extends BaseAdapter {

    private final Context context;
    /**
     * Held by reference, so changes to it appear after notifyDataSetChanged.
     */
    private List<PopularInfo.DatasBean> list;

    public ShopHm_GriView_Adapter(Context context, List<PopularInfo.DatasBean> list) {
        this.context = context;
        this.list = list;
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
        GriHolder holder;
        if (convertView == null) {
            holder = new GriHolder();
            // The cell is inflated without a parent, so the grid supplies its layout parameters.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_fenlei_two, null);
            holder.image = (ImageView) convertView.findViewById(R.id.img_pinlei_two);
            holder.textView = (TextView) convertView.findViewById(R.id.tv_pinlei_two);
            convertView.setTag(holder);
        } else {
            holder = (GriHolder) convertView.getTag();
        }

        // Glide scales the picture to 100 by 100 pixels. A failed load shows the error drawable,
        // and nothing is shown while loading.
        Glide.with(context).load(list.get(position).getPicPath()).override(100, 100)
                .error(R.drawable.img_load_erorr).into(holder.image);
        holder.textView.setText(list.get(position).getName());
        return convertView;
    }

    /**
     * Holds the two views found when a cell is first inflated and is stored as that cell's tag.
     */
    class GriHolder {
        ImageView image;
        TextView textView;
    }
}
