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
import com.galriren.store.domain.ShopOrderDetailInfo;

import java.util.List;

/**
 * The items of an order, for an order in the given state. The listener is told when a row has
 * changed the order, so the screen can load it again.
 */
public class ShopHm_OrderDetail_Itelist_Adapter extends BaseAdapter {
    private List<ShopOrderDetailInfo.DatasBean.DetailsBean> list;
    private Context context;
    private String state;
    private OnItemClickLisener onItemClickListener;

    public interface OnItemClickLisener {
        void itemClick();
    }

    public ShopHm_OrderDetail_Itelist_Adapter(List<ShopOrderDetailInfo.DatasBean.DetailsBean> list, Context context,
                                              String state) {
        this.list = list;
        this.context = context;
        this.state = state;
    }

    public void setOnItemClickListener(OnItemClickLisener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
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
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_order_goods, parent, false);
        }
        ShopOrderDetailInfo.DatasBean.DetailsBean item = list.get(position);
        ((TextView) convertView.findViewById(R.id.tv_goods_name)).setText(item.getItemName());
        ((TextView) convertView.findViewById(R.id.tv_goods_colorsize)).setText(item.getColName() + " " + item.getSizeName());
        ((TextView) convertView.findViewById(R.id.tv_goods_price)).setText("￥" + item.getPrice());
        ((TextView) convertView.findViewById(R.id.tv_goods_amount)).setText("x" + item.getAmount());
        Glide.with(context).load(item.getPicPath()).centerCrop().placeholder(R.drawable.loading)
                .error(R.drawable.img_load_erorr).into((ImageView) convertView.findViewById(R.id.img_goods_pic));
        return convertView;
    }
}
