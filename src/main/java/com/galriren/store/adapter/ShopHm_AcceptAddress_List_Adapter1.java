/*
 * Reuses the parent address adapter's row and adds two actions to it. On each bind it shows the
 * row's edit and delete views and sends their taps to the two listeners, which receive only the
 * row position. The click handlers call both listeners directly, so both setters need to be called
 * before any row can be tapped.
 */
package com.galriren.store.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.galriren.store.R;
import com.galriren.store.domain.AddressInfo;
import com.galriren.store.event.OnItemAddressDelListener;
import com.galriren.store.event.OnItemSelectListener;

import java.util.List;

/** The addresses with an "edit" and a "delete" on each row, passed to the listeners. */
public class ShopHm_AcceptAddress_List_Adapter1 extends ShopHm_AcceptAddress_List_Adapter {
    private OnItemSelectListener selectListener;
    private OnItemAddressDelListener delListener;

    public ShopHm_AcceptAddress_List_Adapter1(List<AddressInfo.DatasBean> list, Context context) {
        super(list, context);
    }

    public void setonItemSelectListener(OnItemSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    public void setonItemAddressDelListener(OnItemAddressDelListener delListener) {
        this.delListener = delListener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Lets the parent adapter produce or recycle the row, then changes only the edit and
        // delete views inside it.
        View view = super.getView(position, convertView, parent);
        View edit = view.findViewById(R.id.tv_address_edit);
        View delete = view.findViewById(R.id.tv_address_delete);
        // The views are made visible on every bind instead of relying on the layout's default, so
        // a recycled row shows them too.
        edit.setVisibility(View.VISIBLE);
        delete.setVisibility(View.VISIBLE);
        // The handlers are attached again on each bind so that a recycled row reports the position
        // it holds now.
        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectListener.handleItemSelect(position);
            }
        });
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delListener.handleAddressDel(position);
            }
        });
        return view;
    }
}
