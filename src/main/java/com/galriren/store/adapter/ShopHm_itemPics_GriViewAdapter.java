/*
 * Supplies square thumbnails of the item's pictures to a Gallery. Each ImageView is built in code
 * rather than inflated from a layout, and getView loads the picture at that position into it.
 */
package com.galriren.store.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.galriren.store.R;
import com.galriren.store.domain.ShopDetail;

import java.util.List;

/** The item's pictures as small thumbnails in a strip; choosing one turns the carousel to it. */
public class ShopHm_itemPics_GriViewAdapter extends BaseAdapter {
    private Context context;
    private List<ShopDetail.DatasBean.PicsBean> pics;

    public ShopHm_itemPics_GriViewAdapter(Context context, List<ShopDetail.DatasBean.PicsBean> pics) {
        this.context = context;
        this.pics = pics;
    }

    @Override
    public int getCount() {
        return pics.size();
    }

    @Override
    public Object getItem(int position) {
        return pics.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only this adapter's ImageViews come back as convertView, so the cast holds; when it is
        // null, a new view is built.
        ImageView img = (ImageView) convertView;
        if (img == null) {
            // 60 dp converted to pixels: at density 3.0 this gives 180, so each cell is 180 by
            // 180.
            int size = (int) (60 * context.getResources().getDisplayMetrics().density);
            img = new ImageView(context);
            img.setLayoutParams(new Gallery.LayoutParams(size, size));
            img.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        // Loaded on every call, whether the view is new or reused, so each cell shows the picture
        // for its own position.
        Glide.with(context).load(pics.get(position).getPicPath()).centerCrop()
                .placeholder(R.drawable.loading).error(R.drawable.img_load_erorr).into(img);
        return img;
    }
}
