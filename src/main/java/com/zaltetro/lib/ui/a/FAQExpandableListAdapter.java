/*
 * Supplies an ExpandableListView with FAQ question-and-answer pairs: each list element is cast to
 * KFFAQEntity, whose question becomes a group row and whose answer becomes the one child row
 * beneath it. Both row types inflate a layout found by name through KFResUtil and keep the
 * TextView in an FAQViewHolder stored as the view's tag. When the list hands back a recycled row,
 * that holder is reused instead of being built again. Group and child ids are simply their
 * positions.
 */
package com.zaltetro.lib.ui.a;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.zaltetro.lib.ui.entity.KFFAQEntity;
import com.zaltetro.lib.utils.KFResUtil;

import java.util.ArrayList;

public class FAQExpandableListAdapter extends BaseExpandableListAdapter {
    private Context context;
    /**
     * Held by reference, not copied, and every element must be a KFFAQEntity, otherwise getGroup
     * and getChild throw ClassCastException.
     */
    private ArrayList entries;
    private LayoutInflater inflater;

    public FAQExpandableListAdapter(Context context, ArrayList entries) {
        this.context = context;
        this.entries = entries;
        this.inflater = LayoutInflater.from(context);
    }

    public Object getChild(int groupPosition, int childPosition) {
        // childPosition is ignored. With one child per group it is always 0.
        return ((KFFAQEntity) this.entries.get(groupPosition)).getAnswer();
    }

    public long getChildId(int groupPosition, int childPosition) {
        return (long) childPosition;
    }

    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup viewGroup) {
        FAQViewHolder holder;
        if (view == null) {
            // Layout and view id are looked up by resource name at run time, so these names must
            // exist as resources; inflating with a null parent drops the XML root's layout params.
            view = this.inflater.inflate(KFResUtil.getResofR(this.context).getLayout("zaltetro_faq_detailansweritem"), null);
            holder = new FAQViewHolder();
            holder.textView = (TextView) view.findViewById(KFResUtil.getResofR(this.context).getId("zaltetro_faq_answer"));
            view.setTag(holder);
        } else {
            holder = (FAQViewHolder) view.getTag();
        }
        // The colour is set on every bind because rows are recycled.
        holder.textView.setTextColor(Color.BLACK);
        holder.textView.setText(getChild(groupPosition, childPosition).toString());
        return view;
    }

    // Each question has exactly one answer row.
    public int getChildrenCount(int groupPosition) {
        return 1;
    }

    public Object getGroup(int groupPosition) {
        return ((KFFAQEntity) this.entries.get(groupPosition)).getQuestion();
    }

    public int getGroupCount() {
        // The group count is the list size, so an empty list shows no rows and nothing can expand.
        return this.entries.size();
    }

    public long getGroupId(int groupPosition) {
        return (long) groupPosition;
    }

    public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup viewGroup) {
        FAQViewHolder holder;
        if (view == null) {
            view = this.inflater.inflate(KFResUtil.getResofR(this.context).getLayout("zaltetro_faq_detailitem"), null);
            holder = new FAQViewHolder();
            holder.textView = (TextView) view.findViewById(KFResUtil.getResofR(this.context).getId("zaltetro_faq_question"));
            view.setTag(holder);
        } else {
            holder = (FAQViewHolder) view.getTag();
        }
        holder.textView.setTextColor(Color.BLACK);
        holder.textView.setText(getGroup(groupPosition).toString());
        return view;
    }

    public boolean hasStableIds() {
        return true;
    }

    /**
     * Returning true lets answer rows take clicks and selection.
     */
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
