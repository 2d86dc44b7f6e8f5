/*
 * Shows the avatars of users who liked a design, one circular image per like entry. Each avatar
 * loads its head URL through Glide and falls back to a bundled default user drawable. A tap
 * reports that entry's id through the listener registered with setLikePicOnClickListener.
 */
package com.galriren.store.page.DsBan.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.galriren.store.R;
import com.galriren.store.page.DsBan.bean.ResponBean;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class LikelistAdapter extends RecyclerView.Adapter<LikelistAdapter.LikelistViewHolder> {

    private Context mContext;
    /**
     * Starts as null in the constructor; the avatar tap handler calls it without a null check, so
     * it has to be set before any avatar is tapped.
     */
    private picclickListener mPicclickListener;
    private List<ResponBean.DatasEntity.LikeListEntity> picurl;

    public interface picclickListener {

        public void onClick(String userId);
    }

    public void setLikePicOnClickListener(picclickListener listener) {
        this.mPicclickListener = listener;
    }

    public LikelistAdapter(Context mContext, List<ResponBean.DatasEntity.LikeListEntity> picurl) {
        mPicclickListener = null;
        this.mContext = mContext;
        this.picurl = picurl;
    }

    public static class LikelistViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView mCircleImageView;

        public LikelistViewHolder(View itemView) {
            super(itemView);
            mCircleImageView = (CircleImageView) itemView.findViewById(R.id.desban_likelist_item);

        }
    }

    @Override
    public LikelistViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so the item layout's own root sizing applies.
        View view = LayoutInflater.from(mContext).inflate(R.layout.desban_likecount_item, null);
        LikelistViewHolder vh = new LikelistViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(LikelistViewHolder holder, final int position) {
        // A null head skips the network load and shows the default image; a non-null head that
        // fails to load also ends on the default through error().
        if (picurl.get(position).getHead() != null) {
            Glide.with(mContext).load(picurl.get(position).getHead()).error(R.drawable.user).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.mCircleImageView);
        } else {
            Glide.with(mContext).load(R.drawable.user).into(holder.mCircleImageView);
        }

        holder.mCircleImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the one captured at bind time, so it indexes picurl as it stood
                // then.
                mPicclickListener.onClick(picurl.get(position).getId());

            }
        });

    }


    @Override
    public int getItemCount() {
        // One avatar per like entry, so an empty list shows nothing.
        return picurl.size();
    }
}
