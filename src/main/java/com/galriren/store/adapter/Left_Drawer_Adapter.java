/*
 * Two row types keep recycling apart: the list view hands a header view back only to position 0
 * and an item view only to the other rows, so each branch of getView can inflate its own layout.
 * The user's id, head picture address, nickname and both unread counts come from the
 * BxzApplication singleton, while mData supplies only icons and titles. A null id is what marks a
 * logged-out user.
 */
package com.galriren.store.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galriren.store.R;
import com.galriren.store.domain.LeftDrawerInfo;
import com.galriren.store.util.BxzApplication;

import java.util.List;

/**
 * 侧滑栏：第 0 行是用户头像和昵称，其余行是图标和标题；“给我的评论”（第 2 行）和
 * “给我的回复”（第 3 行）带未读数 type0、type1，为 0 时不显示。每次刷新都重新读当前用户。
 */
public class Left_Drawer_Adapter extends BaseAdapter {

    private Context mcontext;
    private List<LeftDrawerInfo> mData;
    private LayoutInflater inflater;

    public Left_Drawer_Adapter(Context context, List<LeftDrawerInfo> mData) {
        this.mcontext = context;
        this.mData = mData;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // These two types match the 0 and 1 returned by getItemViewType, and the list view keeps a
        // separate recycle pool for each.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BxzApplication application = BxzApplication.getInstance();
        if (position == 0) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.left_drawer_head, null);
            }
            ImageView head = (ImageView) convertView.findViewById(R.id.img_drawer_head);
            TextView name = (TextView) convertView.findViewById(R.id.tv_drawer_name);
            // A null id shows the placeholder head and 未登录, and mData's icon for row 0 is not
            // used.
            if (application.getId() == null) {
                head.setImageResource(R.drawable.nologin);
                name.setText("未登录");
            } else {
                // When the user is logged in but has no picture address, row 0's icon from mData
                // serves as the head.
                if (application.getHeadPicUrl() != null) {
                    // override asks Glide for a 100 by 100 pixel image, and dontAnimate skips the
                    // fade-in.
                    Glide.with(mcontext).load(application.getHeadPicUrl()).dontAnimate().override(100, 100).into(head);
                } else {
                    head.setImageResource(mData.get(position).getIcon());
                }
                name.setText(application.getNickName());
            }
            return convertView;
        }
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.left_drawer_item, null);
        }
        ((ImageView) convertView.findViewById(R.id.img_drawer_icon)).setImageResource(mData.get(position).getIcon());
        ((TextView) convertView.findViewById(R.id.tv_drawer_title)).setText(mData.get(position).getTitle());
        TextView count = (TextView) convertView.findViewById(R.id.tv_drawer_count);
        // Row 2 shows type0, row 3 shows type1 and every other row shows 0. For example, a type0
        // of 5 shows "5" on row 2, while row 4 always hides its count.
        int num = position == 2 ? application.getType0() : position == 3 ? application.getType1() : 0;
        // String.valueOf is needed, because setText with a bare int would be taken as a string
        // resource id.
        count.setText(String.valueOf(num));
        // The visibility is set on every call, so a recycled row that showed a count does not
        // carry it to another row.
        count.setVisibility(num > 0 ? View.VISIBLE : View.GONE);
        return convertView;
    }
}
