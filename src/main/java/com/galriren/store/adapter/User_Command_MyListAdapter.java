/*
 * Lists users in user_comm_list_item rows, each with a round head picture, a nickname and a time.
 * getView keeps the found views in a ViewHolder stored as the row's tag, so a recycled row skips
 * the findViewById calls and only has its contents rebound from the entry at that position.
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
import com.galriren.store.domain.MyCommInfo;
import com.galriren.store.view.CircleImageView;

import java.util.List;

/**
 * 我推荐的人: head picture, nickname and the time each user named this one as referrer.
 */
public class User_Command_MyListAdapter extends BaseAdapter {

    private Context context;
    private List<MyCommInfo.DatasBean> list;

    public User_Command_MyListAdapter(Context context, List<MyCommInfo.DatasBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated without a parent. The holder is made once here and attached as the tag that
            // the else branch reads back.
            convertView = LayoutInflater.from(context).inflate(R.layout.user_comm_list_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            // The tag is a ViewHolder, because rows come only from the branch above, which sets
            // it.
            holder = (ViewHolder) convertView.getTag();
        }
        // There is no placeholder; the user drawable appears only when the head picture fails to
        // load.
        Glide.with(context).load(list.get(position).getHeadPicUrl()).error(R.drawable.user).into(holder.img_touxiang);
        holder.tv_nickname.setText(list.get(position).getNickName());
        holder.tv_mome.setText(list.get(position).getRtTime());
        return convertView;
    }

    public static class ViewHolder {
        public CircleImageView img_touxiang;
        public TextView tv_nickname;
        public TextView tv_mome;

        public ViewHolder(View rootView) {
            this.img_touxiang = (CircleImageView) rootView.findViewById(R.id.img_touxiang);
            this.tv_nickname = (TextView) rootView.findViewById(R.id.tv_nickname);
            this.tv_mome = (TextView) rootView.findViewById(R.id.tv_mome);
        }
    }
}
