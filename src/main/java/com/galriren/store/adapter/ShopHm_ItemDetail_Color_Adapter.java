/*
 * Draws each ColorInfo as a tappable text cell and keeps single selection in the list's isCheck
 * flags. A tap clears every other flag, sets the tapped one, redraws and then sends the broadcast.
 * The flags live in the caller's list, so the selection is visible to the caller as well. The
 * action string is either the default or one supplied by a subclass through the protected
 * constructor.
 */
package com.galriren.store.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galriren.store.R;
import com.galriren.store.domain.ColorInfo;

import java.util.List;

/**
 * The colour choices of an item. A tapped colour becomes the only one chosen and is announced by
 * a broadcast carrying its "position"; the chosen cell takes a colour from colorSelectedList.
 */
public class ShopHm_ItemDetail_Color_Adapter extends BaseAdapter {
    private Context context;
    private List<ColorInfo> list;
    private String[] colorSelectedList;
    /**
     * The Intent action of the selection broadcast. The subclasses differ only in this value.
     */
    private String action;

    public ShopHm_ItemDetail_Color_Adapter(Context context, List<ColorInfo> list, String[] colorSelectedList) {
        this(context, list, colorSelectedList, "com.galriren.colorItemClick");
    }

    /**
     * Lets subclasses keep all of this behaviour under a different broadcast action.
     */
    protected ShopHm_ItemDetail_Color_Adapter(Context context, List<ColorInfo> list, String[] colorSelectedList,
                                              String action) {
        this.context = context;
        this.list = list;
        this.colorSelectedList = colorSelectedList;
        this.action = action;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_shop_choice, parent, false);
        }
        TextView tv = (TextView) convertView.findViewById(R.id.tv_choice);
        tv.setText(list.get(position).getColorName());
        if (list.get(position).isCheck()) {
            // The highlight colour cycles through colorSelectedList by position. With 3 entries,
            // position 4 uses entry 1. The array must not be empty, and each entry must be a
            // string that Color.parseColor accepts.
            tv.setBackgroundColor(Color.parseColor(colorSelectedList[position % colorSelectedList.length]));
            tv.setTextColor(Color.WHITE);
        } else {
            // Unchosen cells get a light grey background and dark grey text. These are reset on
            // every bind so a recycled cell loses any earlier highlight.
            tv.setBackgroundColor(Color.parseColor("#eeeeee"));
            tv.setTextColor(Color.parseColor("#333333"));
        }
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every flag is cleared and only the tapped one is set, so at most one colour
                // stays chosen even if several were flagged before.
                for (int i = 0; i < list.size(); i++) {
                    list.get(i).setIsCheck(i == position);
                }
                // The redraw is requested before the broadcast, so the new highlight is already
                // queued when receivers react.
                notifyDataSetChanged();
                Intent intent = new Intent(action);
                intent.putExtra("position", position);
                context.sendBroadcast(intent);
            }
        });
        return convertView;
    }
}
