/*
 * Shows the title of each suggestion bean in one text row and reuses any row view the list offers.
 * The list is kept rather than copied, so changes to it show after notifyDataSetChanged.
 */
package com.galriren.store.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galriren.store.R;
import com.galriren.store.domain.KeywordSearchInfo;

import java.util.List;

/** 搜索联想：the suggestions for the text being typed, one title a row. */
public class ItemSearch_tishi_list_Adapter extends BaseAdapter {
    private Context context;
    private List<KeywordSearchInfo.DatasBean> list;

    public ItemSearch_tishi_list_Adapter(Context context, List<KeywordSearchInfo.DatasBean> list) {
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
        // The position doubles as the id, so an id names a row slot rather than a suggestion.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // attachToRoot false lets the list view attach the row while still applying the
            // parent's layout params.
            convertView = LayoutInflater.from(context).inflate(R.layout.search_text_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_search_text)).setText(list.get(position).getTitle());
        return convertView;
    }
}
