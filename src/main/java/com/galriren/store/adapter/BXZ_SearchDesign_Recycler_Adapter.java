/*
 * Binds a list of person entries (DesignInfo.DatasBean) to a RecyclerView, each item showing an
 * avatar, a gender icon, a nickname and a motto. onCreateViewHolder inflates
 * item_designsearch_rcv_list, and the ViewHolder constructor routes a click on the whole item to
 * the listener. onBindViewHolder fills the views for one position. The listener is a static field,
 * so it is a single value shared by every instance of this adapter, and setOnItemClickListener on
 * any instance replaces it for all of them.
 */
package com.galriren.store.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galriren.store.R;
import com.galriren.store.domain.DesignInfo;
import com.galriren.store.view.CircleImageView;

import java.util.List;

public class BXZ_SearchDesign_Recycler_Adapter extends RecyclerView.Adapter<BXZ_SearchDesign_Recycler_Adapter.ViewHolder> {

    private List<DesignInfo.DatasBean> mlist;
    private Context mcontext;

    public BXZ_SearchDesign_Recycler_Adapter(Context mcontext, List<DesignInfo.DatasBean> list) {
        this.mlist = list;
        this.mcontext = mcontext;
    }

    // 提供set方法
    public void setOnItemClickListener(OnItemClickListener listener) {
        // Assigned through the class name because the field is static rather than per instance.
        BXZ_SearchDesign_Recycler_Adapter.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        //绑定item的布局文件
        View view = View.inflate(viewGroup.getContext(), R.layout.item_designsearch_rcv_list, null);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {//给item中的控件绑定数据
        if (mlist != null) {
            // A null avatar URL falls back to the bundled user drawable. Setting it explicitly
            // matters because a recycled holder would otherwise still show the previous item's
            // image.
            if (mlist.get(position).getHeadPicUrl() != null) {
                Glide.with(mcontext).load(mlist.get(position).getHeadPicUrl()).centerCrop().into(viewHolder.img_searchdesign_touxiang);
            } else {
                viewHolder.img_searchdesign_touxiang.setImageResource(R.drawable.user);
            }
            // Gender "0" shows the girl icon and any other non-null value shows the boy icon; a
            // null gender leaves the icon as it was.
            if (mlist.get(position).getGender() != null) {
                if (mlist.get(position).getGender().equals("0")) {
                    viewHolder.img_searchdesign_sex.setImageResource(R.drawable.girl);
                } else {
                    viewHolder.img_searchdesign_sex.setImageResource(R.drawable.boy);
                }
            }
            viewHolder.tv_search_nickName.setText(mlist.get(position).getNickName());
            // A null motto is replaced by "暂未设置个性签名" (no signature set yet).
            if (mlist.get(position).getMotto() != null) {
                viewHolder.tv_searchdesign_motto.setText(mlist.get(position).getMotto());
            } else {
                viewHolder.tv_searchdesign_motto.setText("暂未设置个性签名");
            }

        }
    }


    @Override
    public int getItemCount() {//得到需要显示的item的个数
        return mlist.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public CircleImageView img_searchdesign_touxiang;
        public TextView tv_search_nickName;
        public ImageView img_searchdesign_sex;
        public TextView tv_searchdesign_motto;

        public ViewHolder(View itemView) {//得到item中的控件
            super(itemView);
            img_searchdesign_touxiang = (CircleImageView) itemView.findViewById(R.id.img_searchdesign_touxiang);
            tv_search_nickName = (TextView) itemView.findViewById(R.id.tv_search_nickName);
            img_searchdesign_sex = (ImageView) itemView.findViewById(R.id.img_searchdesign_sex);
            tv_searchdesign_motto = (TextView) itemView.findViewById(R.id.tv_searchdesign_motto);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition is read at click time, so the reported position reflects
                    // inserts and removals made after the item was bound.
                    listener.onItemClick(v, getAdapterPosition());
                }
            });
        }


    }

    //1、自定义接口
    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

    //2、声明接口对象
    public static OnItemClickListener listener;


}
