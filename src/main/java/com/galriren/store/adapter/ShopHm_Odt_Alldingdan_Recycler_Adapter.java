/*
 * Binds a list of orders to cards in a RecyclerView. onBindViewHolder turns the numeric state
 * string into a label from STATES and adds up the amounts of all detail lines. It shows the first
 * line's name and picture, and shows the cancel link only for two states. Card taps and cancel
 * taps each go to their own optional listener, which receives only the adapter position.
 */
package com.galriren.store.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galriren.store.R;
import com.galriren.store.domain.OrderDetailInfo;
import com.galriren.store.domain.ShopOrderDetailInfo;

import java.util.List;

/**
 * The user's orders as cards: number, state, first item, count and sum. A tapped card opens the
 * order; an order not yet shipped offers "cancel".
 */
public class ShopHm_Odt_Alldingdan_Recycler_Adapter extends RecyclerView.Adapter<ShopHm_Odt_Alldingdan_Recycler_Adapter.ViewHolder> {
    /**
     * The index in this array is the state code, so 0 shows 待发货 and 8 shows 待付款. Reordering the
     * entries changes every label.
     */
    private static final String[] STATES = {"待发货", "待收货", "已签收", "已取消", "申请售后", "售后完成", "交易完成", "售后关闭", "待付款"};
    private Context context;
    private List<OrderDetailInfo.DatasBean> list;
    private OnItemClickListener onItemClickListener;
    private OnquxiaodingdanListener onquxiaodingdanListener;

    /**
     * Both listener interfaces have the same shape. Keeping them as separate types lets a card tap
     * and a cancel tap reach different handlers.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public interface OnquxiaodingdanListener {
        void onItemClick(int position);
    }

    public ShopHm_Odt_Alldingdan_Recycler_Adapter(Context context, List<OrderDetailInfo.DatasBean> list) {
        this.context = context;
        this.list = list;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnquxiaodingdanListener(OnquxiaodingdanListener onquxiaodingdanListener) {
        this.onquxiaodingdanListener = onquxiaodingdanListener;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_id, tv_state, tv_name, tv_count, tv_sum, tv_cancel;
        ImageView img_pic;

        /**
         * Each view is looked up once here, when the holder is created, and is reused on every
         * later bind.
         */
        ViewHolder(View view) {
            super(view);
            tv_id = (TextView) view.findViewById(R.id.tv_order_id);
            tv_state = (TextView) view.findViewById(R.id.tv_order_state);
            tv_name = (TextView) view.findViewById(R.id.tv_order_itemname);
            tv_count = (TextView) view.findViewById(R.id.tv_order_count);
            tv_sum = (TextView) view.findViewById(R.id.tv_order_sum);
            tv_cancel = (TextView) view.findViewById(R.id.tv_order_cancel);
            img_pic = (ImageView) view.findViewById(R.id.img_order_pic);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_order_card, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        OrderDetailInfo.DatasBean order = list.get(position);
        holder.tv_id.setText("订单号：" + order.getId());
        // The state arrives as a string and is parsed to an integer. A code of STATES.length or
        // more shows an empty label.
        int state = Integer.parseInt(order.getState());
        holder.tv_state.setText(state < STATES.length ? STATES[state] : "");
        int count = 0;
        // This counts pieces, not lines. Details with amounts 2 and 3 give 共5件商品.
        for (ShopOrderDetailInfo.DatasBean.DetailsBean item : order.getDetails()) {
            count += item.getAmount();
        }
        // Only the first detail line supplies the name and picture. An order with no lines leaves
        // both views untouched.
        if (!order.getDetails().isEmpty()) {
            holder.tv_name.setText(order.getDetails().get(0).getItemName());
            Glide.with(context).load(order.getDetails().get(0).getPicPath()).centerCrop()
                    .placeholder(R.drawable.loading).error(R.drawable.img_load_erorr).into(holder.img_pic);
        }
        holder.tv_count.setText("共" + count + "件商品");
        holder.tv_sum.setText("合计：￥" + order.getOdSum());
        // Cancel is offered only for state 8 (待付款) and state 0 (待发货). It is hidden for every other
        // code, including codes past the table.
        holder.tv_cancel.setVisibility(state == 8 || state == 0 ? View.VISIBLE : View.GONE);
        // The handlers are set again on every bind so they report the position this card is bound
        // to now. A null listener makes the tap do nothing.
        holder.tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onquxiaodingdanListener != null) {
                    onquxiaodingdanListener.onItemClick(position);
                }
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
