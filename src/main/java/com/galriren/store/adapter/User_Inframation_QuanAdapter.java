/*
 * Lists coupons in user_quan_list_item rows, keeping a ViewHolder as each row's tag. Each getView
 * call writes the amount, the minimum order sum and the date range, then colours the amount. The
 * subclass for used and expired coupons calls this method first and recolours the amount
 * afterwards.
 */
package com.galriren.store.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galriren.store.R;
import com.galriren.store.domain.QuanInfo;

import java.util.List;

/**
 * 可用优惠券: each row shows the amount, the order sum it needs and its dates, in the main colour.
 */
public class User_Inframation_QuanAdapter extends BaseAdapter {

    private Context context;
    private List<QuanInfo.DatasBean> list;

    public User_Inframation_QuanAdapter(Context context, List<QuanInfo.DatasBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.user_quan_list_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // For example, amount 10 and fullAmount 100 give "￥10" and "满100元可用", and the two dates
        // are joined by " 至 " as given.
        QuanInfo.DatasBean bean = list.get(position);
        holder.tv_quan_amount.setText("￥" + bean.getAmount());
        holder.tv_quan_full.setText("满" + bean.getFullAmount() + "元可用");
        holder.tv_quan_date.setText(bean.getStartDate() + " 至 " + bean.getEndDate());
        // Set on every call, after the texts, so a subclass that recolours after super.getView has
        // the last word.
        holder.tv_quan_amount.setTextColor(context.getResources().getColor(R.color.maincolor));
        return convertView;
    }

    /**
     * Public and static so that the subclass can reach tv_quan_amount through the row's tag.
     */
    public static class ViewHolder {
        public TextView tv_quan_amount;
        public TextView tv_quan_full;
        public TextView tv_quan_date;

        public ViewHolder(View rootView) {
            this.tv_quan_amount = (TextView) rootView.findViewById(R.id.tv_quan_amount);
            this.tv_quan_full = (TextView) rootView.findViewById(R.id.tv_quan_full);
            this.tv_quan_date = (TextView) rootView.findViewById(R.id.tv_quan_date);
        }
    }
}
