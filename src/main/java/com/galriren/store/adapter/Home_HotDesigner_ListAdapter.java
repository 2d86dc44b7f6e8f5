/*
 * Lists hot designers in a ListView, with each home_designer_list_item row showing a circular
 * avatar and the nickname from a HotDesignerInfo.DatasBean. The inflater is created once in the
 * constructor and reused. getView recycles rows through a ViewHolder kept as the view's tag.
 */
package com.galriren.store.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galriren.store.R;
import com.galriren.store.domain.HotDesignerInfo;
import com.galriren.store.view.CircleImageView;

import java.util.List;

/**
 * 描述：热门设计师,ListView方式
 */
public class Home_HotDesigner_ListAdapter extends BaseAdapter {

    private Context mcontext;
    private List<HotDesignerInfo.DatasBean> designer;
    private LayoutInflater inflater;

    public Home_HotDesigner_ListAdapter(Context context, List<HotDesignerInfo.DatasBean> designer) {
        this.mcontext = context;
        this.designer = designer;
        inflater = LayoutInflater.from(context);
    }


    @Override
    public int getCount() {
        // size() is never negative, so both branches give the list size, for example 0 for an
        // empty list.
        return designer.size() > 0 ? designer.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return designer.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            // Inflating only when convertView is null means each visible row is built once and
            // then reused as the list scrolls.
            convertView = inflater.inflate(R.layout.home_designer_list_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (designer != null) {
            // A null URL sets the bundled user drawable directly; otherwise Glide loads a 100×100
            // image without its transition animation. Setting the avatar on every call replaces
            // any picture a recycled row showed before.
            if (designer.get(position).getHeadPicUrl() == null) {
                holder.civ_homepage_img1.setImageResource(R.drawable.user);
            } else {
                // 加载圆形头像
                Glide.with(mcontext).load(designer.get(position).getHeadPicUrl()).dontAnimate().override(100, 100).into(holder.civ_homepage_img1);
            }
            // The nickname is also rewritten on every call so recycled rows show the current
            // designer.
            holder.tv_des_nickName1.setText(designer.get(position).getNickName());
        }

        return convertView;
    }

    /**
     * Caches the avatar and nickname views so each inflated row is searched only once.
     */
    public static class ViewHolder {
        public View rootView;
        public CircleImageView civ_homepage_img1;
        public TextView tv_des_nickName1;

        public ViewHolder(View rootView) {
            this.rootView = rootView;
            this.civ_homepage_img1 = (CircleImageView) rootView.findViewById(R.id.civ_homepage_img1);
            this.tv_des_nickName1 = (TextView) rootView.findViewById(R.id.tv_des_nickName1);
        }
    }

}
