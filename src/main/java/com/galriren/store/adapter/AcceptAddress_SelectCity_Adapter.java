/*
 * Shows each CityInfo in the list as one text row with its name, reusing a recycled row view when
 * the list view offers one. The list is kept, not copied, so changes made to it show after
 * notifyDataSetChanged.
 */
package com.galriren.store.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galriren.store.R;
import com.galriren.store.domain.CityInfo;

import java.util.List;

/** The provinces, cities or areas the region picker offers at its current step. */
public class AcceptAddress_SelectCity_Adapter extends BaseAdapter {
    private Context context;
    private List<CityInfo> list;

    public AcceptAddress_SelectCity_Adapter(Context context, List<CityInfo> list) {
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
        // The position doubles as the id, so an id names a slot rather than a particular region.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflating against the parent with attachToRoot false applies the parent's layout params,
        // while the list view attaches the row itself.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_shop_text, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_text)).setText(list.get(position).getName());
        return convertView;
    }
}
