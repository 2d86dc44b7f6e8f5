package com.galriren.store.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galriren.store.R;
import com.galriren.store.domain.QuanInfo;

import java.util.List;

/**
 * 已使用和已过期的优惠券: the same rows as the usable ones, greyed out.
 */
public class User_Inframation_QuanNoUseAdapter extends BaseAdapter {

    private Context context;
    private List<QuanInfo.DatasBean> list;

    public User_Inframation_QuanNoUseAdapter(Context context, List<QuanInfo.DatasBean> list) {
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
        User_Inframation_QuanAdapter.ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.user_quan_list_item, null);
            holder = new User_Inframation_QuanAdapter.ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (User_Inframation_QuanAdapter.ViewHolder) convertView.getTag();
        }
        QuanInfo.DatasBean bean = list.get(position);
        holder.tv_quan_amount.setText("￥" + bean.getAmount());
        holder.tv_quan_full.setText("满" + bean.getFullAmount() + "元可用");
        holder.tv_quan_date.setText(bean.getStartDate() + " 至 " + bean.getEndDate());
        holder.tv_quan_amount.setTextColor(Color.parseColor("#C9C7CD"));
        return convertView;
    }
}
