/*
 * Feeds search results to a RecyclerView grid. onCreateViewHolder inflates itemsearch_grid_item,
 * the ViewHolder looks up its four views once, and onBindViewHolder fills them from the
 * ItemSearchBean entry at that position. The screen width passed in caps the picture width. Taps
 * and long presses go to an optional listener set after construction, with the position read at
 * the moment of the tap.
 */
package com.galriren.store.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galriren.store.R;
import com.galriren.store.domain.ItemSearchBean;

import java.util.List;

/** 搜索结果：the goods found, in a two-column grid; each cell half the screen wide. */
public class ShopHm_itemsearch_list_RLAdapter extends RecyclerView.Adapter<ShopHm_itemsearch_list_RLAdapter.ViewHolder> {
    private Context context;
    private List<ItemSearchBean.DatasBean> list;
    /**
     * Screen width in pixels, as the caller measured it; only half of it is used.
     */
    private int mScreenWidth;
    /**
     * Null until setOnItemClickListener is called, and both handlers skip the call while it is
     * null.
     */
    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(View v, int pos);

        void onItemLongClick(View v, int pos);
    }

    public ShopHm_itemsearch_list_RLAdapter(Context context, List<ItemSearchBean.DatasBean> list, int screenWidth) {
        this.context = context;
        this.list = list;
        this.mScreenWidth = screenWidth;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.itemsearch_grid_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        ItemSearchBean.DatasBean bean = list.get(position);
        // Caps the picture at half the screen width: a 1080 px screen allows at most 540 px.
        holder.img_itemsearch_pic.setMaxWidth(mScreenWidth / 2);
        Glide.with(context).load(bean.getPreviewPic())
                .placeholder(R.drawable.loading)
                .error(R.drawable.img_load_erorr)
                .into(holder.img_itemsearch_pic);
        holder.tv_itemsearch_name.setText(bean.getItemName());
        // minPrice is printed as given after the yuan sign, and the sales count follows the label
        // "销量 ".
        holder.tv_itemsearch_price.setText("￥" + bean.getMinPrice());
        holder.tv_itemsearch_xiaoliang.setText("销量 " + bean.getSalesVolume());
        // A new listener is set on every bind, replacing the one left from the item this holder
        // showed before.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // getAdapterPosition is read at tap time instead of using the bound position,
                    // so the index stays right after items move. It returns
                    // RecyclerView.NO_POSITION (-1) when the holder has no current position, and
                    // the listener must allow for that.
                    listener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) {
                    listener.onItemLongClick(v, holder.getAdapterPosition());
                }
                // Returning true consumes the long press, so no ordinary click follows it.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Static, so it holds no reference to the adapter; finding the views once here spares a lookup
     * on every bind.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView img_itemsearch_pic;
        public TextView tv_itemsearch_name, tv_itemsearch_price, tv_itemsearch_xiaoliang;

        public ViewHolder(View itemView) {
            super(itemView);
            img_itemsearch_pic = (ImageView) itemView.findViewById(R.id.img_itemsearch_pic);
            tv_itemsearch_name = (TextView) itemView.findViewById(R.id.tv_itemsearch_name);
            tv_itemsearch_price = (TextView) itemView.findViewById(R.id.tv_itemsearch_price);
            tv_itemsearch_xiaoliang = (TextView) itemView.findViewById(R.id.tv_itemsearch_xiaoliang);
        }
    }
}
