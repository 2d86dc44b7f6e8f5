package com.zaltetro.lib.ui.a;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.zaltetro.lib.ui.entity.KFFAQEntity;
import com.zaltetro.lib.utils.KFResUtil;

import java.util.ArrayList;

/**
 * Each entry is one group: its question heads the group and its answer is the group's single
 * child.
 */
public class FAQExpandableListAdapter extends BaseExpandableListAdapter {
    private Context context;
    private ArrayList entries;
    private LayoutInflater inflater;

    public FAQExpandableListAdapter(Context context, ArrayList arrayList) {
        this.context = context;
        this.entries = arrayList;
        this.inflater = LayoutInflater.from(context);
    }

    public Object getChild(int i, int i2) {
        // i2 is ignored. With one child per group it is always 0.
        return ((KFFAQEntity) this.entries.get(i)).getAnswer();
    }

    public long getChildId(int i, int i2) {
        // Always 0, so child ids are unique only within a group.
        return (long) i2;
    }

    public View getChildView(int i, int i2, boolean z, View view, ViewGroup viewGroup) {
        FAQViewHolder holder;
        if (view == null) {
            view = this.inflater.inflate(KFResUtil.getResofR(this.context).getLayout("zaltetro_faq_detailansweritem"), null);
            holder = new FAQViewHolder();
            holder.textView = (TextView) view.findViewById(KFResUtil.getResofR(this.context).getId("zaltetro_faq_answer"));
            view.setTag(holder);
        } else {
            holder = (FAQViewHolder) view.getTag();
        }
        // 0xFF000000 is opaque black. It is set on every bind because rows are recycled.
        holder.textView.setTextColor(-16777216);
        // A null answer makes toString() throw a NullPointerException.
        holder.textView.setText(getChild(i, i2).toString());
        return view;
    }

    // Each question has exactly one answer row.
    public int getChildrenCount(int i) {
        return 1;
    }

    public Object getGroup(int i) {
        return ((KFFAQEntity) this.entries.get(i)).getQuestion();
    }

    public int getGroupCount() {
        return this.entries.size();
    }

    public long getGroupId(int i) {
        return (long) i;
    }

    /**
     * Group rows and child rows inflate different layouts but share FAQViewHolder. Each row keeps
     * its own holder in its tag.
     */
    public View getGroupView(int i, boolean z, View view, ViewGroup viewGroup) {
        FAQViewHolder holder;
        if (view == null) {
            view = this.inflater.inflate(KFResUtil.getResofR(this.context).getLayout("zaltetro_faq_detailitem"), null);
            holder = new FAQViewHolder();
            holder.textView = (TextView) view.findViewById(KFResUtil.getResofR(this.context).getId("zaltetro_faq_question"));
            view.setTag(holder);
        } else {
            holder = (FAQViewHolder) view.getTag();
        }
        holder.textView.setTextColor(-16777216);
        // A null question throws here in the same way.
        holder.textView.setText(getGroup(i).toString());
        return view;
    }

    public boolean hasStableIds() {
        return true;
    }

    public boolean isChildSelectable(int i, int i2) {
        return true;
    }
}
