/*
 * Fills a grid with category entries from a list of TwoLeiInfo.DatasBean.SonsBean, each shown as a
 * picture above its name in the item_fenlei_two layout. getView recycles cells by storing a
 * GriHolder as the view's tag, so the image and text views are found only when a cell is first
 * inflated.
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
 * 描述：一、二、三级分类的adapter
 */

public class FenLei_GriView_Threed_Adapter extends BaseAdapter{

    private final Context context;
    private List<TwoLeiInfo.DatasBean.SonsBean> list;


    public FenLei_GriView_Threed_Adapter(Context context, List<TwoLeiInfo.DatasBean.SonsBean> list) {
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

        // Glide is asked for a 100×100 image, and img_load_erorr shows if the load fails; no
        // loading placeholder is set.
        Glide.with(context).load(list.get(position).getPicPath()).override(100, 100)
                .error(R.drawable.img_load_erorr).into(holder.image);
        holder.textView.setText(list.get(position).getName());
        return convertView;
    }

    /**
     * Inner holder for the cell's image and label, filled in the null-convertView branch and read
     * back from the tag otherwise.
     */
    class GriHolder{
        ImageView image;
        TextView textView;
    }
}
