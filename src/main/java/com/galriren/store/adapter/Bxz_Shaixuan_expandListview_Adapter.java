/*
 * Draws groups and children with the same text-row layout. A group row shows its name and a 收起 or
 * 展开 note that follows whether it is expanded, and a child row shows an indented name. The
 * highlighted child is read only while rows are drawn, so a new choice appears after the list
 * redraws, for example after notifyDataSetChanged.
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
import com.galriren.store.domain.SearchCategoryInfo;

import java.util.List;

/**
 * 筛选里的类别：first-level categories as groups, their "id:name" entries as children (the name is
 * shown). The child set with setParentChild is shown in red; (-1, -1) marks none.
 */
public class Bxz_Shaixuan_expandListview_Adapter extends BaseExpandableListAdapter {
    private Context context;
    private List<SearchCategoryInfo> list;
    /**
     * Group and child index of the highlighted entry. The default -1 matches no row, because
     * positions start at 0.
     */
    private int parent = -1, child = -1;

    public Bxz_Shaixuan_expandListview_Adapter(Context context, List<SearchCategoryInfo> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Does not redraw by itself; the new colors show on the next getChildView calls.
     */
    public void setParentChild(int parent, int child) {
        this.parent = parent;
        this.child = child;
    }

    @Override
    public int getGroupCount() {
        return list.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The count is the size of the category's getTwoCagry list, so a null list there would
        // throw.
        return list.get(groupPosition).getTwoCagry().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return list.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return list.get(groupPosition).getTwoCagry().get(childPosition);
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
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parentView) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.search_text_item, parentView, false);
        }
        TextView tv = (TextView) convertView.findViewById(R.id.tv_search_text);
        tv.setText(list.get(groupPosition).getName());
        TextView arrow = (TextView) convertView.findViewById(R.id.tv_search_note);
        // The note is set on every call, so a recycled group row never keeps another group's
        // state.
        arrow.setText(isExpanded ? "收起" : "展开");
        arrow.setVisibility(View.VISIBLE);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parentView) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.search_text_item, parentView, false);
        }
        TextView tv = (TextView) convertView.findViewById(R.id.tv_search_text);
        String entry = list.get(groupPosition).getTwoCagry().get(childPosition);
        // Shows only the text after the first colon, so "12:Oil" shows "Oil". An entry with no
        // colon gives indexOf -1, so substring(0) shows the whole entry.
        tv.setText("    " + entry.substring(entry.indexOf(':') + 1));
        // Both indices must match, so the same child index in another group stays dark. With the
        // defaults of -1, nothing is red.
        boolean chosen = groupPosition == parent && childPosition == child;
        // The color is set on every call, so a recycled row that was red turns dark again.
        tv.setTextColor(Color.parseColor(chosen ? "#ff0000" : "#333333"));
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true keeps child rows enabled, so taps on them reach the list's child-click
        // handling.
        return true;
    }
}
