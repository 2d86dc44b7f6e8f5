/*
 * Lists the sort options as plain text rows, with one drawn in red. setClickposition only records
 * the index, so the caller must make the list redraw for the red to move. Until it is called, the
 * first row is the red one.
 */
package com.galriren.store.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galriren.store.R;

import java.util.List;

/** 综合排序的下拉：the sort choices, the chosen one in red. */
public class Shop_paixu_list_Adapter extends BaseAdapter {
    private Context context;
    private List<String> list;
    /**
     * Index of the chosen option, starting at 0.
     */
    private int clickposition = 0;

    public Shop_paixu_list_Adapter(Context context, List<String> list) {
        this.context = context;
        this.list = list;
    }

    public void setClickposition(int position) {
        this.clickposition = position;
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
            convertView = LayoutInflater.from(context).inflate(R.layout.search_text_item, parent, false);
        }
        TextView tv = (TextView) convertView.findViewById(R.id.tv_search_text);
        tv.setText(list.get(position));
        // The colour is set on both paths, so a recycled row that was red turns back to #333333.
        tv.setTextColor(Color.parseColor(position == clickposition ? "#ff0000" : "#333333"));
        return convertView;
    }
}
