/*
 * Lists recommended goods from ShopInfo.DatasBean as goods cells, each showing a preview picture,
 * a name and "￥" followed by the lowest price. Unlike the home-page grid, it skips no entries, so
 * position equals list index. Each cell keeps its views in a GoodsHolder tag, so a recycled cell
 * is only refilled.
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
import com.galriren.store.domain.ShopInfo;

import java.util.List;

/**
 * 描述：推荐商品的adapter
 */

public class ShopHm_MoreTuiJian_ListAdapter extends BaseAdapter {

    private final Context context;
    private List<ShopInfo.DatasBean> list;

    public ShopHm_MoreTuiJian_ListAdapter(Context context, List<ShopInfo.DatasBean> list) {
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
        GoodsHolder holder;
        if (convertView == null) {
            holder = new GoodsHolder();
            // The cell is inflated without a parent, so the containing list supplies its layout
            // parameters.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_shop_goods, null);
            holder.image = (ImageView) convertView.findViewById(R.id.img_goods);
            holder.name = (TextView) convertView.findViewById(R.id.tv_goods_name);
            holder.price = (TextView) convertView.findViewById(R.id.tv_goods_price);
            convertView.setTag(holder);
        } else {
            holder = (GoodsHolder) convertView.getTag();
        }

        // The loading drawable shows until the picture arrives, and the error drawable shows if it
        // fails. The preview path is used unchanged.
        Glide.with(context).load(list.get(position).getPreviewPic()).placeholder(R.drawable.loading)
                .error(R.drawable.img_load_erorr).into(holder.image);
        holder.name.setText(list.get(position).getItemName());
        // Puts the yuan sign before the string form of getMinPrice, with no formatting.
        holder.price.setText("￥" + list.get(position).getMinPrice());
        return convertView;
    }

    /**
     * Filled once for each inflated cell and stored as that cell's tag.
     */
    class GoodsHolder {
        ImageView image;
        TextView name;
        TextView price;
    }
}
