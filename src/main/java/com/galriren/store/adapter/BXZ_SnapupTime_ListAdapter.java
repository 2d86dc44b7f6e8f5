/*
 * Feeds a ListView with time-slot rows for ToSnapUpTimeInfo entries and highlights one selected
 * row. clickTemp holds the selected position and starts at 0, so the first row is highlighted
 * before any selection is made. setSeclection changes it and calls notifyDataSetChanged, so every
 * visible row is rebound and the old highlight is cleared. getView reuses rows through the
 * ViewHolder in the row's tag and sets each row's time text from getAct_time.
 */
package com.galriren.store.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galriren.store.R;
import com.galriren.store.domain.ToSnapUpTimeInfo;
import com.nostra13.universalimageloader.utils.L;

import java.util.List;

public class BXZ_SnapupTime_ListAdapter extends BaseAdapter {
    private Context mcontext;
    private List<ToSnapUpTimeInfo.DatasBean> timebean;
    private LayoutInflater inflater;
    private int clickTemp=0;

    public BXZ_SnapupTime_ListAdapter(Context mcontext, List<ToSnapUpTimeInfo.DatasBean> timebean) {
        this.mcontext = mcontext;
        this.timebean = timebean;
        // The inflater is created once here rather than on every getView call.
        inflater = LayoutInflater.from(mcontext);
    }

    public void setSeclection(int position) {
        this.clickTemp = position;
        // Without this call, the new selection would appear only when rows happened to be rebound
        // for some other reason.
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return timebean.size();
    }

    @Override
    public Object getItem(int position) {
        return timebean.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_bxz_tosnapup_time, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Both branches set colour and size because a recycled row may still carry the highlighted
        // style it had at another position.
        if(clickTemp==position){
            // 当前item被选中：文字变红并放大
            holder.tv_snapup_time.setTextColor(Color.RED);
            holder.tv_snapup_time.setTextSize(16);
            holder.tv_snapup_state.setTextColor(Color.RED);
        }else{
            holder.tv_snapup_time.setTextColor(Color.parseColor(""));
            holder.tv_snapup_time.setTextSize(13);
            holder.tv_snapup_state.setTextColor(Color.parseColor(""));
        }
        // Logs the selected position through the image loader library's L logger on every row
        // bind.
        L.e(""+clickTemp);
        if(position==0){
            holder.tv_snapup_time.setText(timebean.get(position).getAct_time());
            holder.tv_snapup_state.setText("");
        } else {
            holder.tv_snapup_time.setText(timebean.get(position).getAct_time());
            holder.tv_snapup_state.setText("");
        }


        return convertView;
    }

    public static class ViewHolder {
        public View rootView;
        public TextView tv_snapup_time;
        public TextView tv_snapup_state;
        public LinearLayout ll_time;

        public ViewHolder(View rootView) {
            this.rootView = rootView;
            this.tv_snapup_time = (TextView) rootView.findViewById(R.id.tv_snapup_time);
            this.tv_snapup_state = (TextView) rootView.findViewById(R.id.tv_snapup_state);
            this.ll_time = (LinearLayout) rootView.findViewById(R.id.ll_time);
        }

    }
}
