/*
 * Feeds the recommended-goods grid from ShopInfo.DatasBean entries, showing a picture, a name and
 * the lowest price in each cell. offset() decides how many leading entries the grid skips.
 * getCount, getItem and getView all go through it, so grid position p always shows list entry p +
 * offset. Cells keep their views in a GoodsHolder tag.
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
 * 描述：商城推荐的adapter。With more than 4 items the first two are shown in the two pictures above
 * the grid, so the grid starts at item 2, as ShopHome's clicks count.
 */

public class ShopHm_GriView_tuijian_Adapter extends BaseAdapter {

    private final Context context;
    private List<ShopInfo.DatasBean> list;

    public ShopHm_GriView_tuijian_Adapter(Context context, List<ShopInfo.DatasBean> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Returns two for lists longer than four and zero otherwise. For example, 5 items give offset
     * 2 and a grid of 3 cells, while 4 items give offset 0 and a grid of 4.
     */
    private int offset() {
        return list.size() > 4 ? 2 : 0;
    }

    @Override
    public int getCount() {
        return list.size() - offset();
    }

    @Override
    public Object getItem(int position) {
        // All lookups go through here, so the shift is applied the same way everywhere. With 6
        // items, grid position 0 returns list entry 2.
        return list.get(position + offset());
    }

    @Override
    public long getItemId(int position) {
        // The id is the grid position, not the list index.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GoodsHolder holder;
        if (convertView == null) {
            holder = new GoodsHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_shop_goods, null);
            holder.image = (ImageView) convertView.findViewById(R.id.img_goods);
            holder.name = (TextView) convertView.findViewById(R.id.tv_goods_name);
            holder.price = (TextView) convertView.findViewById(R.id.tv_goods_price);
            convertView.setTag(holder);
        } else {
            holder = (GoodsHolder) convertView.getTag();
        }

        ShopInfo.DatasBean item = (ShopInfo.DatasBean) getItem(position);
        // The preview path gets "_40" appended before loading, unlike the other goods lists, which
        // load the path as given.
        Glide.with(context).load(item.getPreviewPic() + "_40").placeholder(R.drawable.loading)
                .error(R.drawable.img_load_erorr).into(holder.image);
        holder.name.setText(item.getItemName());
        holder.price.setText("￥" + item.getMinPrice());
        return convertView;
    }

    class GoodsHolder {
        ImageView image;
        TextView name;
        TextView price;
    }
}
