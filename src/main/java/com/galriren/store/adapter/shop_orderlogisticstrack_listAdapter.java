/*
 * Shows a shipment's tracking steps in item_logistics rows. The carrier text passed in as type
 * appears only on the first row. Tapping it starts the tracking screen with that type and the
 * order id read from the hosting Activity's intent. The first step is drawn in orange and the rest
 * in grey.
 */
package com.galriren.store.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galriren.store.R;
import com.galriren.store.domain.LogisticsInfo;
import com.galriren.store.mainactivity.ShopHm_OrderLogisticsTrack_oder;

import java.util.List;

/** The steps of a shipment, newest first and marked; the first row also names the carrier. */
public class shop_orderlogisticstrack_listAdapter extends BaseAdapter {
    private Context context;
    private List<LogisticsInfo.DatasBean.DetailListBean> list;
    /**
     * Carrier text, shown on the first row and sent on as the "type" extra.
     */
    private String type;

    public shop_orderlogisticstrack_listAdapter(Context context, List<LogisticsInfo.DatasBean.DetailListBean> list,
                                                String type) {
        this.context = context;
        this.list = list;
        this.type = type;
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_logistics, parent, false);
        }
        TextView tv_type = (TextView) convertView.findViewById(R.id.tv_logistics_type);
        TextView tv_context = (TextView) convertView.findViewById(R.id.tv_logistics_context);
        tv_type.setText(type);
        // Visibility is set for every position, so a recycled first row hides the carrier again
        // when it shows a later step.
        tv_type.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        // The carrier's name opens its tracking page for this order's shipment.
        tv_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ShopHm_OrderLogisticsTrack_oder.class);
                intent.putExtra("type", type);
                // The context must be an Activity, or this cast throws ClassCastException; if the
                // intent has no "OrderId" extra, null is sent as postid.
                intent.putExtra("postid", ((Activity) context).getIntent().getStringExtra("OrderId"));
                context.startActivity(intent);
            }
        });
        tv_context.setText(list.get(position).getContext());
        // Both colours are set each time, so a recycled first row loses its highlight.
        tv_context.setTextColor(position == 0 ? Color.parseColor("#ff6600") : Color.parseColor("#666666"));
        ((TextView) convertView.findViewById(R.id.tv_logistics_time)).setText(list.get(position).getTime());
        return convertView;
    }
}
