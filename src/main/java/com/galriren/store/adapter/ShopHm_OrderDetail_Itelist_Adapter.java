/*
 * Lists the items of one order in item_order_goods rows and adds an after-sale label whose text
 * and action depend on the order state and on each item's afterType. The state is fixed at
 * construction and read in every getView call. The optional listener is called right after the
 * after-sale screen is started. Rows are recycled, so each branch of getView sets both the label
 * text and its click listener again.
 */
package com.galriren.store.adapter;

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
import com.galriren.store.domain.ShopOrderDetailInfo;
import com.galriren.store.mainactivity.ShopHm_Order_AfterSaleActivity;

import java.util.List;

/**
 * The items of an order, for an order in the given state. The listener is told when a row has
 * changed the order, so the screen can load it again.
 */
public class ShopHm_OrderDetail_Itelist_Adapter extends BaseAdapter {
    private List<ShopOrderDetailInfo.DatasBean.DetailsBean> list;
    private Context context;
    /**
     * Order state code, compared with "2" and "4". It must be non-null, since getView calls equals
     * on it.
     */
    private String state;
    /**
     * May stay null; the click handler checks it before calling.
     */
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
        // Final so that the anonymous click listener below can read it after getView returns.
        final ShopOrderDetailInfo.DatasBean.DetailsBean item = list.get(position);
        ((TextView) convertView.findViewById(R.id.tv_goods_name)).setText(item.getItemName());
        ((TextView) convertView.findViewById(R.id.tv_goods_colorsize)).setText(item.getColName() + " " + item.getSizeName());
        ((TextView) convertView.findViewById(R.id.tv_goods_price)).setText("￥" + item.getPrice());
        ((TextView) convertView.findViewById(R.id.tv_goods_amount)).setText("x" + item.getAmount());
        Glide.with(context).load(item.getPicPath()).centerCrop().placeholder(R.drawable.loading)
                .error(R.drawable.img_load_erorr).into((ImageView) convertView.findViewById(R.id.img_goods_pic));
        // A received order's item (or one of an order already in after-sale) can be returned or
        // exchanged once; an item applied for shows its application instead.
        TextView tv_aftersale = (TextView) convertView.findViewById(R.id.tv_goods_aftersale);
        tv_aftersale.setVisibility(state.equals("2") || state.equals("4") ? View.VISIBLE : View.GONE);
        // A null afterType gets the apply label and a live button; any other value shows the
        // application in progress.
        if (item.getAfterType() == null) {
            tv_aftersale.setText("申请售后");
            tv_aftersale.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The after-sale screen receives the order id, this item's detail id and the
                    // order state as "flag". These extra names must match the keys that screen
                    // reads.
                    Intent intent = new Intent(context, ShopHm_Order_AfterSaleActivity.class);
                    intent.putExtra("orderId", item.getOrderId());
                    intent.putExtra("detailId", item.getId());
                    intent.putExtra("flag", state);
                    context.startActivity(intent);
                    // Runs as soon as startActivity returns, which is before the user has filled
                    // in the after-sale screen.
                    if (onItemClickListener != null) {
                        onItemClickListener.itemClick();
                    }
                }
            });
        } else {
            // An afterType of "1" shows the return label, and any other non-null value shows the
            // exchange label.
            tv_aftersale.setText(item.getAfterType().equals("1") ? "退货申请中" : "换货申请中");
            // Clears any listener a recycled row still carries from an item that could be applied
            // for, so this label does nothing when tapped.
            tv_aftersale.setOnClickListener(null);
        }
        return convertView;
    }
}
