/*
 * Each deal's row is a single image that Glide fills from the item's picture address. The loading
 * drawable shows meanwhile and the error drawable shows on failure, and no text is set.
 */
package com.galriren.store.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.galriren.store.R;
import com.galriren.store.domain.TeHuiInfo;

import java.util.List;

/**
 * 描述：首页特惠商品列表，每行一张活动图
 */
public class Home_tehui_list_Adapter extends BaseAdapter {

    private Context mcontext;
    private List<TeHuiInfo.DatasBean> tehuilist;
    private LayoutInflater inflater;

    public Home_tehui_list_Adapter(Context context, List<TeHuiInfo.DatasBean> tehuilist) {
        this.mcontext = context;
        this.tehuilist = tehuilist;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return tehuilist.size();
    }

    @Override
    public Object getItem(int position) {
        return tehuilist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only the row view is recycled; with no holder, the image view is looked up again on
        // every call.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.home_tehui_list_item, null);
        }
        ImageView img = (ImageView) convertView.findViewById(R.id.img_tehui_pic);
        // The load is tied to the context given to the constructor, and into replaces any load
        // still pending on a recycled view.
        Glide.with(mcontext).load(tehuilist.get(position).getPic())
                .placeholder(R.drawable.loading)
                .error(R.drawable.img_load_erorr)
                .into(img);
        return convertView;
    }
}
