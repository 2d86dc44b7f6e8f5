/*
 * Each row keeps a ViewHolder in its tag, so a recycled row skips the view lookups. On every
 * getView, the row's inner grid gets a fresh FenLei_GriView_Threed_Adapter over that row's sons
 * and a click listener bound to the same list. A tapped son starts ShopHm_ItemSearchActivity with
 * flag, name and categoryId extras.
 */
package com.galriren.store.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galriren.store.R;
import com.galriren.store.domain.TwoLeiInfo;
import com.galriren.store.mainactivity.ShopHm_ItemSearchActivity;
import com.galriren.store.view.MyGridView;

import java.util.List;

/**
 * 描述：三级分类的adapter。Each row is a second-level category with a grid of its sons; a son opens
 * the search page filtered to it, as fenlei2 does for a second-level cell.
 */

public class Bxz_fenlei1_list_Adapter extends BaseAdapter {
    private final Context context;
    private List<TwoLeiInfo.DatasBean> list;

    public Bxz_fenlei1_list_Adapter(Context context, List<TwoLeiInfo.DatasBean> list) {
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated with a null parent, so the layout params on the row's root in XML are not
            // applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_fenlei1_list, null);
            holder = new ViewHolder();
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_fenlei1_name);
            holder.gv_sons = (MyGridView) convertView.findViewById(R.id.gv_fenlei1_sons);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.tv_name.setText(list.get(position).getName());
        // Final so the click listener below reads this row's sons; a recycled row gets a new
        // listener bound to its new list.
        final List<TwoLeiInfo.DatasBean.SonsBean> sons = list.get(position).getSons();
        // A new adapter on every call, because the grid may come from a recycled row that showed
        // another category's sons.
        holder.gv_sons.setAdapter(new FenLei_GriView_Threed_Adapter(context, sons));
        holder.gv_sons.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, ShopHm_ItemSearchActivity.class);//进入搜索页面
                intent.putExtra("flag", "HT");//传值标志，区分进入的页面
                intent.putExtra("name", sons.get(position).getName());//传品类名称
                intent.putExtra("categoryId", sons.get(position).getId());//传品类ID
                // Started from the adapter's context without task flags, so that context needs to
                // be an Activity.
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * Holds the row's name view and son grid, which are looked up once when the row is inflated.
     */
    class ViewHolder {
        TextView tv_name;
        MyGridView gv_sons;
    }
}
