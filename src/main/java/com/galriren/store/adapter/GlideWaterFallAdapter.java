/*
 * Drives a staggered-grid RecyclerView of ShopInfo.DatasBean products, with an optional header at
 * position 0. When a header view is set, getItemViewType marks position 0 as TYPE_HEADER.
 * onCreateViewHolder then wraps that view instead of inflating shop_zhuanshu_item,
 * onBindViewHolder skips it, and onViewAttachedToWindow makes position 0 span every column.
 * Product rows read mdatas at position minus one and show picture, name, price, sales, reviews and
 * an activity label, reporting clicks and long clicks through OnItemClickListener. Image heights
 * vary on each bind to give the waterfall look.
 */
package com.galriren.store.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galriren.store.R;
import com.galriren.store.domain.ShopInfo;
import com.galriren.store.helper.LabelImageView;

import java.util.List;
import java.util.Random;

/**
 * 描述：Glide 再改装
 */

public class GlideWaterFallAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    private final int mScreenWidth;
    private List<ShopInfo.DatasBean> mdatas;
    private Random random;
    /**
     * It is called without a null check, so setOnItemClickListener must be called before any item
     * can be clicked.
     */
    public OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(View view, int postition);
        void onItemLongClick(View view, int postition);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        this.listener = onItemClickListener;
    }

    public static final int TYPE_HEADER = 0;  //说明是带有Header的
    public static final int TYPE_NORMAL = 1;
    private View mHeaderView;
    public void setHeaderView(View headerView) {
        // notifyItemInserted(0) tells the RecyclerView that a row appeared at the top, so existing
        // rows shift down one place.
        mHeaderView = headerView;

        notifyItemInserted(0);
    }

    public View getHeaderView() {
        return mHeaderView;
    }

    @Override
    public int getItemViewType(int position) {
        // With no header, every position is a product row.
        if (mHeaderView == null) return TYPE_NORMAL;
        if (position == 0) return TYPE_HEADER;
        return TYPE_NORMAL;
    }


    public GlideWaterFallAdapter(Context context, int screenWidth, List<ShopInfo.DatasBean> datas) {
        super();
        this.context = context;
        this.mScreenWidth = screenWidth;
        mdatas = datas;
        random = new Random();
    }

    /**
     * Only swaps the list reference; the caller must notify the adapter for the grid to redraw.
     */
    public void setData(List<ShopInfo.DatasBean> datas) {
        mdatas = datas;
    }

    public int getItemCount() {
        // With a header the count is one more than the data size, so 10 products give 11, and a
        // null list still gives 1 for the header alone. Without a header, a null list gives 0.
        return mHeaderView == null ? (mdatas == null ? 0 : mdatas.size()) : (mdatas == null ? 1 : mdatas.size() + 1);
    }

    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // The header view arrives ready-made, so nothing is bound to it.
        if (getItemViewType(position) == TYPE_HEADER) return;

        if (mdatas == null) return;
        final MyViewHolder vHolder = (MyViewHolder) holder;

        // Each image may be at most half the screen wide and 9/8 of that tall plus 0–49 random
        // pixels. On a 1080-pixel screen that is 540 wide and 607 to 656 high in integer
        // arithmetic. adjustViewBounds keeps the picture's aspect ratio within these limits, and
        // the height is drawn again on every bind.
        int maxWidth = mScreenWidth / 2;
        int maxHeight = maxWidth * 9 / 8 + random.nextInt(50);
        vHolder.iv.setMaxWidth(maxWidth);
        vHolder.iv.setMaxHeight(maxHeight);
        vHolder.iv.setAdjustViewBounds(true);

        // The data index is position minus one, which takes position 0 to be the header, so
        // position 3 reads item 2. The URL has "_40" appended.
        Glide.with(context).load(mdatas.get(position-1).getPreviewPic()+"_40")
                .placeholder(R.drawable.loading)
                .error(R.drawable.img_load_erorr)
                .into(vHolder.iv);
        vHolder.iv.setLabelVisual(false);

        // Listeners are reattached on each bind and read the holder's position only when the click
        // happens. That position counts the header, so it is not the data index; getRealPosition
        // converts it.
        vHolder.iv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int pos = vHolder.getPosition();
                listener.onItemClick(v,pos);
            }
        });
        vHolder.iv.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int pos = vHolder.getPosition();
                listener.onItemLongClick(v, pos);
                return true;
            }
        });
        vHolder.tv.setText(mdatas.get(position - 1).getItemName());
        vHolder.tv_price.setText("￥"+mdatas.get(position-1).getMinPrice());



        vHolder.tv_xiaoliang.setText("销量 "+mdatas.get(position-1).getSalesVolume());
        vHolder.tv_review.setText("评价 "+mdatas.get(position-1).getEvaluateVolume());
        // Codes "00" to "04" each map to a label. Any other non-null code shows the label view
        // without setting its text, and a null code hides it.
        if (mdatas.get(position - 1).getActType()!=null){
            String act = mdatas.get(position - 1).getActType();
            vHolder.tv_activity.setVisibility(View.VISIBLE);
            if (act.equals("00")){
                vHolder.tv_activity.setText("限时抢购");
            }else if (act.equals("01")){
                vHolder.tv_activity.setText("周末专享");
            }else if (act.equals("02")){
                vHolder.tv_activity.setText("惠分享");
            }else if (act.equals("03")){
                vHolder.tv_activity.setText("集赞送");
            }else if(act.equals("04")){
                vHolder.tv_activity.setText("特惠");
            }
        }else {
            vHolder.tv_activity.setVisibility(View.GONE);
        }
    }

    /**
     * Converts a holder's layout position to a data index by removing the header offset, so layout
     * position 5 with a header is index 4.
     */
    public int getRealPosition(RecyclerView.ViewHolder holder) {
        int position = holder.getLayoutPosition();
        return mHeaderView == null ? position : position - 1;
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        MyViewHolder viewHolder;
        if (mHeaderView != null && viewType == TYPE_HEADER) {
            viewHolder = new MyViewHolder(mHeaderView);
            return viewHolder;
        }
        LayoutInflater mInflater = LayoutInflater.from(context);
        // Inflating with the parent and false gives the row layout params from the layout manager
        // without attaching it, and onViewAttachedToWindow depends on those params.
        View layout = mInflater.inflate(R.layout.shop_zhuanshu_item, viewGroup,false);
        viewHolder = new MyViewHolder(layout);
        return viewHolder;
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);

        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();

        // Whatever sits at layout position 0 is stretched across all columns of a
        // StaggeredGridLayoutManager; the instanceof check leaves other layout managers alone.
        if (lp != null
                && lp instanceof StaggeredGridLayoutManager.LayoutParams
                && holder.getLayoutPosition() == 0) {
            StaggeredGridLayoutManager.LayoutParams p = (StaggeredGridLayoutManager.LayoutParams) lp;
            p.setFullSpan(true);
        }
    }

    /**
     * Holds a product cell's views; when it wraps the header view, the lookups run on that view
     * instead.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        public LabelImageView iv;
        public TextView tv;
        public TextView tv_price;
        public TextView tv_xiaoliang;//销量
        public TextView tv_review;//评论
        public TextView tv_activity;

        public MyViewHolder(View itemView) {
            super(itemView);
            tv = (TextView) itemView.findViewById(R.id.tv);
            tv_price = (TextView) itemView.findViewById(R.id.tv_price);
            iv = (LabelImageView) itemView.findViewById(R.id.iv);
            tv_activity = (TextView) itemView.findViewById(R.id.tv_activity);
            tv_xiaoliang = (TextView) itemView.findViewById(R.id.tv_xiaoliang);
            tv_review = (TextView) itemView.findViewById(R.id.tv_review);
        }
    }
}
