/*
 * Fills a grid with category entries from a list of TwoLeiInfo.DatasBean, each shown as a picture
 * above its name. It uses the same item_fenlei_two layout and view ids as the adapter for the
 * deeper SonsBean level. getView recycles cells through a GriHolder kept as the view's tag.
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
import com.galriren.store.domain.TwoLeiInfo;

import java.util.List;

/**
 * 描述：二级分类的adapter
 */

public class FenLei_GriView_two_Adapter extends BaseAdapter{

    private final Context context;
    private List<TwoLeiInfo.DatasBean> list;


    public FenLei_GriView_two_Adapter(Context context, List<TwoLeiInfo.DatasBean> list) {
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
        // The position doubles as the id, so ids shift whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GriHolder holder;
        if (convertView==null){
            holder=new GriHolder();
            convertView= LayoutInflater.from(context).inflate(R.layout.item_fenlei_two,null);
            holder.image=(ImageView) convertView.findViewById(R.id.img_pinlei_two);
            holder.textView=(TextView) convertView.findViewById(R.id.tv_pinlei_two);
            convertView.setTag(holder);
        }else {
            holder=(GriHolder) convertView.getTag();
        }

        // Glide requests a 100×100 image and falls back to img_load_erorr if loading fails; no
        // loading placeholder is set.
        Glide.with(context).load(list.get(position).getPicPath()).override(100, 100)
                .error(R.drawable.img_load_erorr).into(holder.image);
        holder.textView.setText(list.get(position).getName());
        return convertView;
    }

    /**
     * Inner holder for the cell's image and label, created only when a new cell is inflated.
     */
    class GriHolder{
        ImageView image;
        TextView textView;
    }
}
