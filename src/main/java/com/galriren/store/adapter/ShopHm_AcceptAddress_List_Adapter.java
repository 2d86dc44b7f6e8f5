/*
 * Each address row shows the acceptor and phone, and a line of province, city and area names
 * separated by spaces with the street address directly after. A default mark shows only when
 * isDefault is the string "1". The list and context are protected so that subclasses can reach
 * them.
 */
package com.galriren.store.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galriren.store.R;
import com.galriren.store.domain.AddressInfo;

import java.util.List;

/** The user's delivery addresses: who, phone, where, and which is the default. */
public class ShopHm_AcceptAddress_List_Adapter extends BaseAdapter {
    protected List<AddressInfo.DatasBean> list;
    protected Context context;

    public ShopHm_AcceptAddress_List_Adapter(List<AddressInfo.DatasBean> list, Context context) {
        this.list = list;
        this.context = context;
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_acceptaddress, parent, false);
        }
        // With province A, city B, area C and address D, the line reads "A B CD", because no space
        // comes before the address.
        AddressInfo.DatasBean address = list.get(position);
        ((TextView) convertView.findViewById(R.id.tv_address_acceptor)).setText(address.getAcceptor());
        ((TextView) convertView.findViewById(R.id.tv_address_tel)).setText(address.getTel());
        ((TextView) convertView.findViewById(R.id.tv_address_full)).setText(address.getProvinceName() + " "
                + address.getCityName() + " " + address.getAreaName() + address.getAddress());
        // equals is called on the constant, so a null isDefault hides the mark rather than
        // throwing, and any value other than "1" hides it too.
        convertView.findViewById(R.id.tv_address_default)
                .setVisibility("1".equals(address.getIsDefault()) ? View.VISIBLE : View.GONE);
        // Every field and the mark's visibility are set on each call, so a recycled row keeps
        // nothing from another address.
        return convertView;
    }
}
