/*
 * List adapter with exactly one row: a panel of order-status entries and account links inflated
 * from pshg_myorders. The row's views are looked up once and kept in an OrderViewHolder stored as
 * the view's tag, and every tappable view routes to this adapter's onClick. onClick checks the
 * application's user id. With an id, it opens the screen tied to the tapped view, passing a flag
 * extra where one screen serves several entries. Without one, it opens the login screen.
 */
package com.galriren.store.page.PSGH.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galriren.store.R;
import com.galriren.store.mainactivity.BXZ_Collection_mainActivity;
import com.galriren.store.mainactivity.ShopHm_AcceptAddressListActivity;
import com.galriren.store.mainactivity.ShopHm_CarItemListActivity;
import com.galriren.store.mainactivity.ShopHm_OrderListActivity;
import com.galriren.store.mainactivity.ShopHm_shouhou_DetailListActivity;
import com.galriren.store.mainactivity.User_Information_LoginActivity;
import com.galriren.store.mainactivity.User_Information_commandActivity;
import com.galriren.store.mainactivity.User_Information_quanActivity;
import com.galriren.store.mainactivity.bxz_myAct_list_mainActivity;
import com.galriren.store.util.BxzApplication;

/**
 * Acts as both the adapter and the click listener for all its views, so one onClick handles every
 * entry.
 */
public class psgh_orders extends BaseAdapter implements View.OnClickListener {
    private Context context;
    private BxzApplication application;

    public psgh_orders(Context context) {
        this.context = context;
        // The id is read from this singleton at each click, not cached, so logging in after the
        // list is built takes effect on the next tap.
        application = BxzApplication.getInstance();
    }

    @Override
    public int getCount() {
        // Always a single row with no backing data list, which is why getItem returns null and
        // getItemId returns 0.
        return 1;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OrderViewHolder holder;
        // Inflates and looks up views only for a new row, while a recycled row reuses the holder
        // from its tag.
        if (convertView == null) {
            holder = new OrderViewHolder();
            convertView = View.inflate(context, R.layout.pshg_myorders, null);
            holder.skip_to_order = (ImageView) convertView.findViewById(R.id.skip_order);
            holder.obligation = (LinearLayout) convertView.findViewById(R.id.obligation);//待付款
            holder.waitfahuo = (LinearLayout) convertView.findViewById(R.id.waitfahuo);//待发货
            holder.waitReceipt = (LinearLayout) convertView.findViewById(R.id.waitReceipt);//待收货
            holder.to_evaluate = (LinearLayout) convertView.findViewById(R.id.to_evaluate);//待评价
            holder.exchange_a_purchase = (LinearLayout) convertView.findViewById(R.id.exchange_a_purchase);//退款/售后
            holder.shopcar = (LinearLayout) convertView.findViewById(R.id.psgn_shopcar);//购物车
            holder.collect = (LinearLayout) convertView.findViewById(R.id.psgn_collect);//收藏
            holder.myadress = (LinearLayout) convertView.findViewById(R.id.psgn_myadress);//收货地址
            holder.psgh_order_myorders = (LinearLayout) convertView.findViewById(R.id.psgh_order_myorders);//我的订单
            holder.psgn_mycomm = (LinearLayout) convertView.findViewById(R.id.psgn_mycomm);//评论
            holder.psgn_myact = (LinearLayout) convertView.findViewById(R.id.psgn_myact);//我的活动
            holder.psgn_quan = (LinearLayout) convertView.findViewById(R.id.psgn_quan);//优惠券
            convertView.setTag(holder);
        } else {
            holder = (OrderViewHolder) convertView.getTag();
        }
        // Listeners are set on every call for new and recycled rows alike, and setting the same
        // adapter again changes nothing.
        holder.skip_to_order.setOnClickListener(this);
        holder.obligation.setOnClickListener(this);
        holder.waitfahuo.setOnClickListener(this);
        holder.waitReceipt.setOnClickListener(this);
        holder.to_evaluate.setOnClickListener(this);
        holder.exchange_a_purchase.setOnClickListener(this);
        holder.shopcar.setOnClickListener(this);
        holder.collect.setOnClickListener(this);
        holder.myadress.setOnClickListener(this);
        holder.psgh_order_myorders.setOnClickListener(this);
        holder.psgn_myact.setOnClickListener(this);
        holder.psgn_mycomm.setOnClickListener(this);
        holder.psgn_quan.setOnClickListener(this);
        return convertView;
    }

    @Override
    public void onClick(View v) {
        // A null id counts as logged out, so every tap then opens the login screen, whatever view
        // was tapped.
        if (application.getId() != null) {
            Intent intent;
            switch (v.getId()) {
                // Order-list entries share one activity and differ only by the flag extra:
                // obligation 0, waitfahuo 1, waitReceipt 2, to_evaluate 3, and the my-orders entry
                // 4. For example, tapping waitReceipt starts the order list with flag "2".
                case R.id.obligation:
                    intent = new Intent(context, ShopHm_OrderListActivity.class);
                    intent.putExtra("flag", "0");
                    context.startActivity(intent);
                    break;
                case R.id.waitfahuo:
                    intent = new Intent(context, ShopHm_OrderListActivity.class);
                    intent.putExtra("flag", "1");
                    context.startActivity(intent);
                    break;
                case R.id.waitReceipt:
                    intent = new Intent(context, ShopHm_OrderListActivity.class);
                    intent.putExtra("flag", "2");
                    context.startActivity(intent);
                    break;
                case R.id.to_evaluate:
                    intent = new Intent(context, ShopHm_OrderListActivity.class);
                    intent.putExtra("flag", "3");
                    context.startActivity(intent);
                    break;
                // After-sales, coupons, cart, collection, activity and comment entries open their
                // screens with no extras.
                case R.id.exchange_a_purchase:
                    Intent it = new Intent(context, ShopHm_shouhou_DetailListActivity.class);
                    context.startActivity(it);
                    break;
                case R.id.psgh_order_myorders:
                    intent = new Intent(context, ShopHm_OrderListActivity.class);
                    intent.putExtra("flag", "4");
                    context.startActivity(intent);
                    break;
                case R.id.psgn_quan:
                    context.startActivity(new Intent(context, User_Information_quanActivity.class));
                    break;
                case R.id.psgn_shopcar:
                    Intent i = new Intent(context, ShopHm_CarItemListActivity.class);
                    context.startActivity(i);
                    break;
                case R.id.psgn_collect:
                    Intent ii = new Intent(context, BXZ_Collection_mainActivity.class);
                    context.startActivity(ii);
                    break;
                case R.id.psgn_myadress:
                    // The address list also gets flag "1", the same string as waitfahuo, but a
                    // different activity reads it.
                    intent = new Intent(context, ShopHm_AcceptAddressListActivity.class);
                    intent.putExtra("flag", "1");
                    context.startActivity(intent);
                    break;
                case R.id.psgn_myact:
                    Intent act = new Intent(context, bxz_myAct_list_mainActivity.class);
                    context.startActivity(act);
                    break;
                case R.id.psgn_mycomm:
                    context.startActivity(new Intent(context, User_Information_commandActivity.class));
                    break;
            }
        } else {
            // Started from the adapter's context with no extras, so the login screen doesn't learn
            // which entry was tapped.
            Intent intent = new Intent(context, User_Information_LoginActivity.class);
            context.startActivity(intent);
        }

    }

    /**
     * A non-static inner class, so each holder keeps a reference to its adapter. Its fields are
     * filled once in getView and read back from the row tag.
     */
    private class OrderViewHolder {
        public ImageView skip_to_order;
        public LinearLayout obligation, psgh_order_myorders, waitfahuo, waitReceipt, to_evaluate, exchange_a_purchase;
        public LinearLayout shopcar, collect, myadress, psgn_mycomm, psgn_myact, psgn_quan;
    }
}
