/*
 * Shows a list of previously viewed goods as rows of a shared collection-list layout, each row
 * with a picture, name, price and view time. Tapping a row opens the item detail screen. The list
 * is held by reference, so its owner must refresh or replace the adapter when the list changes.
 */
package com.galriren.store.Slide_Function.Side_QueryGood.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galriren.store.R;
import com.galriren.store.Slide_Function.Side_QueryGood.bean.visit_good;
import com.galriren.store.mainactivity.ShopHm_ItemDetailActivity;

import java.util.List;

public class MyAdapter extends BaseAdapter {
    private List<visit_good.DatasEntity> vglist;
    private Context mContext;

    public MyAdapter(Context context, List<visit_good.DatasEntity> vglist) {
        mContext = context;
        this.vglist = vglist;
    }

    @Override
    public int getCount() {
        return vglist.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // Rows are inflated and their child views looked up only once; a recycled row reuses the
        // ViewHolder stored in its tag.
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.bxz_shopcollection_list_item, null);
            ImageView imgdel = (ImageView) view.findViewById(R.id.img_del);
            holder.price = (TextView) view.findViewById(R.id.tv_orderdetailt_th_price);
            holder.time = (TextView) view.findViewById(R.id.tv_orderdetail_th_color);
            holder.fixed_text = (TextView) view.findViewById(R.id.tv_color);
            holder.title = (TextView) view.findViewById(R.id.tv_orderdetail_th_title);
            holder.good_pic = (ImageView) view.findViewById(R.id.img_orderdetail_th_close);
            // The delete icon in the shared layout is hidden when the row is inflated, and nothing
            // shows it again, so recycled rows keep it hidden.
            imgdel.setVisibility(View.GONE);
            view.setTag(holder);
        } else {
            holder = (ViewHolder)view.getTag();
        }
        // Every field is rebound on each call because a recycled row still shows the previous
        // item; for example, an item price of 12 is displayed as ￥12.00.
        holder.fixed_text.setText("时间:");
        holder.price.setText("￥"+vglist.get(position).getItemPrice()+".00");
        holder.title.setText(vglist.get(position).getItemName());
        holder.time.setText(vglist.get(position).getConnTime());
        Glide.with(mContext).load(vglist.get(position).getItemPic()+"_20").into(holder.good_pic);
        // The listener is replaced on every bind so it reads the position of the item now shown,
        // not the item the row was created for.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(mContext,ShopHm_ItemDetailActivity.class);
                intent.putExtra("itemId",vglist.get(position).getItId());
                mContext.startActivity(intent);
            }
        });
        return view;
    }

    class ViewHolder {
        private TextView price, title, time, fixed_text;
        private ImageView good_pic;
    }
}
