/*
 * Shows the saved searches in search_text_item rows: one kind of entry becomes a grey header, and
 * the others become searches with a note beside them. getView reads the content and flag of each
 * HistoryInfo. Both branches set the colour and the note's visibility, so a recycled row never
 * keeps the look of the other kind.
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
import com.galriren.store.domain.HistoryInfo;

import java.util.List;

/**
 * 历史搜索：the saved searches. The row flagged "标识" is the list's header; every other row shows
 * what was searched and, on the right, what for ("商品" or "设计师").
 */
public class ShopHm_Search_history_Adapter extends BaseAdapter {
    private Context context;
    private List<HistoryInfo> list;

    public ShopHm_Search_history_Adapter(Context context, List<HistoryInfo> list) {
        this.context = context;
        this.list = list;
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
        TextView content = (TextView) convertView.findViewById(R.id.tv_search_text);
        TextView flag = (TextView) convertView.findViewById(R.id.tv_search_note);
        HistoryInfo info = list.get(position);
        content.setText(info.getContent());
        // The constant comes first, so a null flag goes to the other branch instead of throwing.
        if ("标识".equals(info.getFlag())) {
            content.setTextColor(Color.parseColor("#999999"));
            flag.setVisibility(View.GONE);
        } else {
            content.setTextColor(Color.parseColor("#333333"));
            // The flag text itself becomes the note, shown exactly as stored.
            flag.setText(info.getFlag());
            flag.setVisibility(View.VISIBLE);
        }
        return convertView;
    }
}
