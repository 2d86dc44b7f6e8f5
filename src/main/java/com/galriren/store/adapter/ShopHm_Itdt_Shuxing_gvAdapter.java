/*
 * Shows each string of the list in one text cell of the item_shop_text layout, in list order. Each
 * string is shown exactly as given, with no splitting or formatting. A recycled cell only has its
 * text replaced, and no holder is kept.
 */
package com.galriren.store.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galriren.store.R;

import java.util.List;

/** The item's attributes ("name:value"), one a cell. */
public class ShopHm_Itdt_Shuxing_gvAdapter extends BaseAdapter {
    private Context context;
    private List<String> list;

    public ShopHm_Itdt_Shuxing_gvAdapter(Context context, List<String> list) {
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
            // The cell is inflated against the parent without being attached, so the layout's own
            // sizes apply inside the grid.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_shop_text, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_text)).setText(list.get(position));
        return convertView;
    }
}
