/*
 * Feeds a ListView with one row per ToSnapUPListInfo item, showing a picture, a title, the current
 * price, a struck-through original price and a fixed "马上抢" (grab now) label. getView inflates
 * item_snapup_list, the same layout the SetWhoSendInfo adapter uses, and caches its views in
 * ViewHolder through the row's tag. setSeclection only stores a position and does not trigger a
 * redraw.
 */
package com.galriren.store.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galriren.store.R;
import com.galriren.store.domain.ToSnapUPListInfo;

import java.util.List;

public class BXZ_ToSnapUp_List_Adapter extends BaseAdapter {
    private Context mcontext;
    private List<ToSnapUPListInfo.DatasBean.ItemsBean> bean;
    private int clickTemp=0;

    public BXZ_ToSnapUp_List_Adapter(Context mcontext, List<ToSnapUPListInfo.DatasBean.ItemsBean> bean) {
        this.mcontext = mcontext;
        this.bean = bean;
    }

    public void setSeclection(int position) {
        clickTemp = position;
    }
    @Override
    public int getCount() {
        return bean.size();
    }

    @Override
    public Object getItem(int position) {
        return bean.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            // Only new rows are inflated; a recycled row gets its holder back from the tag.
            convertView = LayoutInflater.from(mcontext).inflate(R.layout.item_snapup_list, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (!bean.isEmpty()) {
            // The picture URL is loaded as given, with the loading drawable shown in the meantime
            // and the error drawable shown on failure.
            Glide.with(mcontext).load(bean.get(position).getPrePic())
                    .placeholder(R.drawable.loading)
                    .error(R.drawable.img_load_erorr)
                    .into(holder.img_snapup_item_pic);
            holder.tv_snapup_item_title.setText(bean.get(position).getItName());
            // Adding "" turns the price into a String, so setText uses its text overload.
            holder.tv_snapup_item_price.setText(bean.get(position).getPrice() + "");
            holder.tv_snapup_item_oldprice.setText(bean.get(position).getOgPrice() + "");
            holder.tv_snapup_item_oldprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            // Every row gets the same non-clickable label on orange. The time view is not set
            // here, so it keeps whatever the layout defines.
            holder.tv_snapup_item_qianggou.setText("马上抢");
            holder.tv_snapup_item_qianggou.setClickable(false);
            holder.tv_snapup_item_qianggou.setBackgroundColor(Color.parseColor("#ffa500"));
        }
        return convertView;
    }

    /**
     * The holder uses the same ids as the layout's children and lets each rebind skip
     * findViewById.
     */
    public static class ViewHolder {
        public View rootView;
        public ImageView img_snapup_item_pic;
        public TextView tv_snapup_item_title;
        public TextView tv_snapup_item_time;
        public TextView tv_snapup_item_price;
        public TextView tv_snapup_item_oldprice;
        public TextView tv_snapup_item_qianggou;

        public ViewHolder(View rootView) {
            this.rootView = rootView;
            this.img_snapup_item_pic = (ImageView) rootView.findViewById(R.id.img_snapup_item_pic);
            this.tv_snapup_item_title = (TextView) rootView.findViewById(R.id.tv_snapup_item_title);
            this.tv_snapup_item_time = (TextView) rootView.findViewById(R.id.tv_snapup_item_time);
            this.tv_snapup_item_price = (TextView) rootView.findViewById(R.id.tv_snapup_item_price);
            this.tv_snapup_item_oldprice = (TextView) rootView.findViewById(R.id.tv_snapup_item_oldprice);
            this.tv_snapup_item_qianggou = (TextView) rootView.findViewById(R.id.tv_snapup_item_qianggou);
        }

    }
}
