/*
 * Keeps at most one chosen value per group, in a map keyed by group index. Picks in different
 * groups are therefore independent, while a new pick in the same group replaces the old one.
 * Clicks are caught by a listener set on each child row in getChildView rather than through the
 * list's child-click callback. Each click stores the choice, requests a redraw and then calls the
 * listener. Every change to the map is followed by notifyDataSetChanged so that the red mark is
 * repainted.
 */
package com.galriren.store.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.galriren.store.R;
import com.galriren.store.domain.ItemSearchBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 筛选里的属性：each property a group, its values the children. A pressed value becomes its
 * group's chosen one (in red) and is reported to the listener; setachild clears one group's
 * choice, setchild all of them.
 */
public class Bxz_shuxing_expandListview_Adapter extends BaseExpandableListAdapter {
    private Context context;
    private List<ItemSearchBean.PropListBean> list;
    /**
     * Maps a group index to its chosen child index, and a group with no key has no choice. After
     * tapping value 2 of group 0 and value 1 of group 3, the map is {0=2, 3=1}.
     */
    private Map<Integer, Integer> chosen = new HashMap<>();
    /**
     * While this is null, taps still mark the value but nothing is reported.
     */
    private OnItemSelectListener listener;

    public interface OnItemSelectListener {
        void handleItemSelect(int gposition, int cposition);
    }

    public Bxz_shuxing_expandListview_Adapter(Context context, List<ItemSearchBean.PropListBean> list) {
        this.context = context;
        this.list = list;
    }

    public void setonItemSelectListener(OnItemSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Empties the map, so every value turns dark again on the redraw.
     */
    public void setchild() {
        chosen.clear();
        notifyDataSetChanged();
    }

    /**
     * The int is boxed into an Integer key, because Map has no removal by index. Clearing a group
     * that has no choice changes nothing but still redraws.
     */
    public void setachild(int gposition) {
        chosen.remove(gposition);
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return list.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Sized by the property's getProplist, whose entries are shown as they stand.
        return list.get(groupPosition).getProplist().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return list.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return list.get(groupPosition).getProplist().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.search_text_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_search_text)).setText(list.get(groupPosition).getName());
        TextView arrow = (TextView) convertView.findViewById(R.id.tv_search_note);
        arrow.setText(isExpanded ? "收起" : "展开");
        arrow.setVisibility(View.VISIBLE);
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.search_text_item, parent, false);
        }
        TextView tv = (TextView) convertView.findViewById(R.id.tv_search_text);
        tv.setText("    " + list.get(groupPosition).getProplist().get(childPosition));
        // Null when the group has nothing chosen. The null check guards the comparison that
        // follows, which unboxes and so compares values rather than Integer objects.
        Integer chosenChild = chosen.get(groupPosition);
        tv.setTextColor(Color.parseColor(chosenChild != null && chosenChild == childPosition ? "#ff0000" : "#333333"));
        // A new listener on every draw captures this row's group and child and replaces the one a
        // recycled view carried.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // put overwrites the group's earlier choice. Tapping the value that is already
                // chosen keeps it chosen and reports it again.
                chosen.put(groupPosition, childPosition);
                // The redraw is requested before the listener runs, so the caller reacts with the
                // choice already stored.
                notifyDataSetChanged();
                if (listener != null) {
                    listener.handleItemSelect(groupPosition, childPosition);
                }
            }
        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
