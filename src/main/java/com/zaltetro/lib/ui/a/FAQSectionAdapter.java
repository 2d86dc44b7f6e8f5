/*
 * Backs a flat list of FAQ sections: each item is cast to KFFAQSectionEntity, and its content text
 * is shown in a row whose TextView is cached in an FAQViewHolder. Every bind attaches two
 * listeners: a click listener that opens that section's detail screen, and a context-menu
 * listener.
 */
package com.zaltetro.lib.ui.a;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zaltetro.lib.ui.entity.KFFAQSectionEntity;
import com.zaltetro.lib.utils.KFResUtil;

import java.util.List;

public class FAQSectionAdapter extends BaseAdapter {
    /**
     * Package-private so FAQSectionClickListener can start an activity from it.
     */
    Context context;
    private List items;
    private LayoutInflater inflater;

    public FAQSectionAdapter(Context context, List items) {
        this.items = items;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public int getCount() {
        return this.items.size();
    }

    public Object getItem(int position) {
        return this.items.get(position);
    }

    public long getItemId(int position) {
        return (long) position;
    }

    public View getView(int position, View view, ViewGroup viewGroup) {
        FAQViewHolder holder;
        if (view == null) {
            view = this.inflater.inflate(KFResUtil.getResofR(this.context).getLayout("zaltetro_faq_sectionitem"), null);
            holder = new FAQViewHolder();
            // The section layout has to hold a view under the question id name, the same name the
            // expandable adapter uses.
            holder.textView = (TextView) view.findViewById(KFResUtil.getResofR(this.context).getId("zaltetro_faq_question"));
            view.setTag(holder);
        } else {
            holder = (FAQViewHolder) view.getTag();
        }
        KFFAQSectionEntity entity = (KFFAQSectionEntity) this.items.get(position);
        holder.textView.setTextColor(Color.BLACK);
        holder.textView.setText(entity.getContent());
        // Listeners are replaced on every bind, because a recycled row would otherwise still open
        // the section it showed before.
        view.setOnClickListener(new FAQSectionClickListener(this, entity));
        view.setOnCreateContextMenuListener(new FAQSectionContextMenuListener(this));
        return view;
    }
}
