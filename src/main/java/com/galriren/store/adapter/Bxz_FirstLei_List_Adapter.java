/*
 * Feeds a ListView with one row per FirstLeiInfo entry, showing its name and marking one position
 * as selected. itemclick holds that position and starts at 0. The selected row gets a white
 * background and the main colour for its text; every other row gets a bordered background and the
 * normal text colour. getView inflates bxz_firstlei_list_item on every call, so no row state
 * carries over from an earlier position.
 */
package com.galriren.store.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galriren.store.R;
import com.galriren.store.domain.FirstLeiInfo;

import java.util.List;

public class Bxz_FirstLei_List_Adapter extends BaseAdapter {
    private Context context;
    private List<FirstLeiInfo.DatasBean> list;
    private int itemclick=0;
    public Bxz_FirstLei_List_Adapter(Context context,List<FirstLeiInfo.DatasBean> list){
        this.context=context;
        this.itemclick=0;
        this.list=list;
    }
    /**
     * Only stores the position; the highlight changes when the rows are next drawn, for example
     * after notifyDataSetChanged.
     */
    public void setItemclick(int position){
        this.itemclick=position;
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
        ViewHolder viewHolder=null;
        // 每次都重新创建item视图，不复用convertView
        if (true){
            convertView=LayoutInflater.from(context).inflate(R.layout.bxz_firstlei_list_item,null);
            viewHolder=new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }else {
            viewHolder=(ViewHolder) convertView.getTag();
        }


        viewHolder.tv_first_name.setText(list.get(position).getName());

        // A position outside 0 to getCount()-1 matches no row, which leaves every row unselected.
        if(itemclick==position){
            viewHolder.ll_first.setBackgroundColor(Color.WHITE);
            viewHolder.tv_first_name.setTextColor(context.getResources().getColor(R.color.maincolor));
        }else {
            viewHolder.ll_first.setBackgroundResource(R.drawable.whitebg_blackbolder_style);
            viewHolder.tv_first_name.setTextColor(context.getResources().getColor(R.color.textcolor));
        }

        return convertView;
    }
    public static class ViewHolder {
        public View rootView;


        public TextView tv_first_name;
        public LinearLayout ll_first;

        public ViewHolder(View rootView) {
            this.rootView = rootView;
            this.tv_first_name=(TextView) rootView.findViewById(R.id.tv_first_name);
            this.ll_first=(LinearLayout) rootView.findViewById(R.id.ll_first);
        }

    }

}
