/*
 * Feeds a ListView with one row per HuiShareInfo item, showing a picture, a title, memo text, the
 * current price, a struck-through original price and an action label. The constructor keeps the
 * caller's list and a flag string. getCount and getItem read that list directly, so changes the
 * caller makes to it show only after the list is told to redraw. getView inflates
 * item_huishare_list only when no row is available for reuse, caches its child views in ViewHolder
 * through the row's tag, and rebinds recycled rows. The flag applies to every row alike, and "0"
 * marks them all as ended.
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
import com.galriren.store.domain.HuiShareInfo;

import java.util.List;

public class BXZ_HuiShare_List_Adapter extends BaseAdapter {

    private Context mcontext;
    private List<HuiShareInfo.DatasBean.ItemsBean> bean;
    /**
     * The flag is shared by all rows and compared with "0" in getView, so it must not be null.
     */
    private String flag;

    public BXZ_HuiShare_List_Adapter(Context mcontext, List<HuiShareInfo.DatasBean.ItemsBean> bean, String flag) {
        this.mcontext = mcontext;
        this.bean = bean;
        this.flag = flag;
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
        // Ids are simply positions, so they do not stay with an item when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A null convertView means there is no row to reuse: inflate one and store its holder in
        // the tag. Otherwise the tag set at that earlier inflation gives back the same child views
        // without another findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(mcontext).inflate(R.layout.item_huishare_list, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (!bean.isEmpty()) {
            // Appends "_20" to the picture URL before loading. Glide shows the loading drawable in
            // the meantime and the error drawable if the load fails.
            Glide.with(mcontext).load(bean.get(position).getActPic() + "_20")
                    .placeholder(R.drawable.loading)
                    .error(R.drawable.img_load_erorr)
                    .into(holder.img_huishare_item_pic);
            holder.tv_huishare_item_title.setText(bean.get(position).getItName());
            // Concatenating with an empty string makes the argument a String whatever getPrice
            // returns, so setText treats it as text and never as a resource id.
            holder.tv_huishare_item_price.setText(bean.get(position).getPrice() + "");
            holder.tv_huishare_item_time.setText(bean.get(position).getMemo());
            holder.tv_huishare_item_oldprice.setText(bean.get(position).getOgPrice() + "");
            holder.tv_huishare_item_oldprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            // Both branches set text, clickability and background because a recycled row keeps
            // whatever its previous binding left on it. With flag "0" the label reads "已结束"
            // (ended) on grey and is not clickable; any other value shows "去分享" (go share) on
            // orange.
            if (flag.equals("0")) {
                holder.tv_huishare_item_qianggou.setText("已结束");
                holder.tv_huishare_item_qianggou.setClickable(false);
                holder.tv_huishare_item_qianggou.setBackgroundColor(Color.parseColor("#dcdcdc"));
            } else {
                holder.tv_huishare_item_qianggou.setText("去分享");
                holder.tv_huishare_item_qianggou.setClickable(true);
                holder.tv_huishare_item_qianggou.setBackgroundColor(Color.parseColor("#ffa500"));
            }

        }
        return convertView;
    }

    /**
     * Holds the row's child views, looked up once when the row is inflated and reused on every
     * rebinding.
     */
    public static class ViewHolder {
        public View rootView;
        public ImageView img_huishare_item_pic;
        public TextView tv_huishare_item_title;
        public TextView tv_huishare_item_time;
        public TextView tv_huishare_item_price;
        public TextView tv_huishare_item_oldprice;
        public TextView tv_huishare_item_qianggou;

        public ViewHolder(View rootView) {
            this.rootView = rootView;
            this.img_huishare_item_pic = (ImageView) rootView.findViewById(R.id.img_huishare_item_pic);
            this.tv_huishare_item_title = (TextView) rootView.findViewById(R.id.tv_huishare_item_title);
            this.tv_huishare_item_time = (TextView) rootView.findViewById(R.id.tv_huishare_item_time);
            this.tv_huishare_item_price = (TextView) rootView.findViewById(R.id.tv_huishare_item_price);
            this.tv_huishare_item_oldprice = (TextView) rootView.findViewById(R.id.tv_huishare_item_oldprice);
            this.tv_huishare_item_qianggou = (TextView) rootView.findViewById(R.id.tv_huishare_item_qianggou);
        }

    }
}
