/*
 * Shows hot designers in a RecyclerView using the same home_designer_list_item rows as the
 * ListView version: a circular avatar and a nickname for each HotDesignerInfo.DatasBean. Each
 * ViewHolder sets its click listener once, when created, and reports its current adapter position
 * through a static OnItemClickListener.
 */
package com.galriren.store.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galriren.store.R;
import com.galriren.store.domain.HotDesignerInfo;
import com.galriren.store.view.CircleImageView;

import java.util.List;

/**
 * 描述：热门设计师,RecyclerView
 */
public class Home_HotDesigner_Recycler_Adapter extends RecyclerView.Adapter {

    private Context mcontext;
    private List<HotDesignerInfo.DatasBean> designer;

    public static interface OnItemClickListener{
        void onItemClick(int position);
    }
    /**
     * Static, so every instance of this adapter shares one listener and setting it on any instance
     * replaces it for all; this also lets the static ViewHolder reach it.
     */
    public static OnItemClickListener listener;
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.listener = onItemClickListener;
    }


    public Home_HotDesigner_Recycler_Adapter(Context context, List<HotDesignerInfo.DatasBean> designer) {
        this.mcontext = context;
        this.designer = designer;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Each holder wraps a newly inflated row; no parent is passed to inflate.
        ViewHolder holder = new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.home_designer_list_item, null));

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder holder1 = (ViewHolder)holder;
        if (designer != null) {
            // A null URL uses the user drawable; otherwise Glide loads a 100×100 image without
            // animation. The avatar is set on every bind so a reused holder never keeps another
            // designer's picture.
            if (designer.get(position).getHeadPicUrl() == null) {
                holder1.civ_homepage_img1.setImageResource(R.drawable.user);
            } else {
                // 加载圆形头像
                Glide.with(mcontext).load(designer.get(position).getHeadPicUrl()).dontAnimate().override(100, 100).into(holder1.civ_homepage_img1);
            }
            holder1.tv_des_nickName1.setText(designer.get(position).getNickName());
        }
    }

    @Override
    public int getItemCount() {
        // The item count is just the list size, with no header or footer rows.
        return designer.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public CircleImageView civ_homepage_img1;
        public TextView tv_des_nickName1;

        public ViewHolder(View rootView) {
            super(rootView);

            this.civ_homepage_img1 = (CircleImageView) rootView.findViewById(R.id.civ_homepage_img1);
            this.tv_des_nickName1 = (TextView) rootView.findViewById(R.id.tv_des_nickName1);
            // The listener is attached once per holder and reads getAdapterPosition at click time,
            // so it follows item moves; RecyclerView returns NO_POSITION (-1) while the position
            // is unknown. The static listener must be set before any row is clicked.
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(getAdapterPosition());
                }
            });
        }
    }

}
