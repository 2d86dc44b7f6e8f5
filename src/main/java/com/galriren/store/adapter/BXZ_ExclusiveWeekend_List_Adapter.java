/*
 * Lists weekend sale items, each showing a picture, name, sale price, memo text and struck-through
 * original price. One flag, given at construction, sets the button for every row. Flag "1" gives
 * an orange buy button that opens the item detail page with the item id. Flag "2" gives a grey
 * not-started label, and any other value a grey ended label. The item list is read by reference,
 * so its current contents are shown on each bind.
 */
package com.galriren.store.adapter;

import android.content.Context;
import android.content.Intent;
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
import com.galriren.store.domain.WeenkendInfo;
import com.galriren.store.mainactivity.ShopHm_ItemDetailActivity;

import java.util.List;

public class BXZ_ExclusiveWeekend_List_Adapter extends BaseAdapter{

    private Context mcontext;
    private List<WeenkendInfo.DatasBean.ItemsBean> bean;
    /**
     * Compared with equals in getView and again in the click handler, so it must not be null; it
     * applies to all rows alike.
     */
    private String flag;
    public BXZ_ExclusiveWeekend_List_Adapter(Context mcontext, List<WeenkendInfo.DatasBean.ItemsBean> bean,String flag){
        this.mcontext=mcontext;
        this.bean=bean;
        this.flag=flag;
    }

    @Override
    public int getCount() {
        return bean.size();
    }

    @Override
    public Object getItem(int i) {
        return bean.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        if(view==null){
            view= LayoutInflater.from(mcontext).inflate(R.layout.item_snapup_list,null);
            holder=new ViewHolder(view);
            view.setTag(holder);
        }else{
            holder = (ViewHolder) view.getTag();
        }

        if(!bean.isEmpty()){
            // The suffix "_20" is appended to the picture URL before loading; the placeholder and
            // error drawables cover the wait and a failed load.
            Glide.with(mcontext).load(bean.get(position).getPrePic()+"_20").placeholder(R.drawable.loading).error(R.drawable.img_load_erorr).into(holder.img_snapup_item_pic);
            holder.tv_snapup_item_title.setText(bean.get(position).getItName());
            holder.tv_snapup_item_price.setText("￥"+bean.get(position).getPrice());
            holder.tv_snapup_item_time.setText(bean.get(position).getMemo());
            holder.tv_snapup_item_oldprice.setText("原价"+bean.get(position).getOgPrice());
            // setFlags replaces the paint's flags with strike-through alone rather than adding it
            // to the existing ones.
            holder.tv_snapup_item_oldprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            // Each branch sets text, clickability and background, so a recycled row fully takes on
            // this flag's look.
            if(flag.equals("2")){
                holder.tv_snapup_item_qianggou.setText("未开始");
                holder.tv_snapup_item_qianggou.setClickable(false);
                holder.tv_snapup_item_qianggou.setBackgroundColor(Color.parseColor("#dcdcdc"));
            }else if(flag.equals("1")){
                holder.tv_snapup_item_qianggou.setText("去购买");
                holder.tv_snapup_item_qianggou.setClickable(true);
                holder.tv_snapup_item_qianggou.setBackgroundColor(Color.parseColor("#ffa500"));
            }else{
                holder.tv_snapup_item_qianggou.setText("已结束");
                holder.tv_snapup_item_qianggou.setClickable(false);
                holder.tv_snapup_item_qianggou.setBackgroundColor(Color.parseColor("#dcdcdc"));
            }
            // Setting a click listener makes the view clickable again, which overrides the
            // setClickable(false) above; the flag check inside onClick is what keeps rows flagged
            // "2" or ended from opening the detail page.
            holder.tv_snapup_item_qianggou.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(flag.equals("1")){
                        Intent intent = new Intent(mcontext, ShopHm_ItemDetailActivity.class);
                        // The item id comes from the position captured when this row was bound.
                        intent.putExtra("itemId", bean.get(position).getItId());
                        mcontext.startActivity(intent);
                    }
                }
            });
        }


        return view;
    }

    /**
     * Looks up the six row views once from the inflated layout; getView keeps it in the row's tag.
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
