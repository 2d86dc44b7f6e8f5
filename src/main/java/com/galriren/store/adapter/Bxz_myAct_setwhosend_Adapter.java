/*
 * Binds each MyLikeActInfo.DatasBean in the list to a user_act_setwhosend_fm row. Each row shows a
 * preview picture, the item name, start and end dates, the target like count and the current like
 * count. getView inflates a row only when the ListView has no view to recycle, keeps its child
 * views in a ViewHolder stored as the view's tag, and reuses that holder on later calls. The
 * constructor keeps the list by reference, so changes made to it elsewhere appear once the owner
 * notifies the adapter.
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
import com.galriren.store.domain.MyLikeActInfo;

import java.util.List;

public class Bxz_myAct_setwhosend_Adapter extends BaseAdapter{
    private Context context;
    private List<MyLikeActInfo.DatasBean> list;

    public Bxz_myAct_setwhosend_Adapter(Context context,List<MyLikeActInfo.DatasBean> list){
        this.context=context;
        this.list=list;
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
        // The row index doubles as the item id, so an item's id changes when rows before it are
        // added or removed.
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A null convertView means there is no row to recycle, so one is inflated and its holder
        // is attached as the tag that the else branch reads back.
        if (convertView==null){
            convertView=LayoutInflater.from(context).inflate(R.layout.user_act_setwhosend_fm,null);
            holder=new ViewHolder(convertView);
            convertView.setTag(holder);
        }else {
            holder=(ViewHolder)convertView.getTag();
        }
        if (list!=null){
                // The picture URL gets "_20" appended before loading; the loading drawable shows
                // while it loads and img_load_erorr shows if it fails.
                Glide.with(context).load(list.get(position).getPreviewPic()+"_20").placeholder(R.drawable.loading)
                        .error(R.drawable.img_load_erorr).into(holder.img_setwhosend_pic);
                // Every field is set on every call, recycled rows included, so no text from the
                // position a row showed before is left behind.
                holder.tv_setwhosend_title.setText(list.get(position).getItemName());
                holder.tv_setwhosend_begintime.setText("开始时间:"+list.get(position).getActivityStartDate());
                holder.tv_setwhosend_endtime.setText("结束时间:"+list.get(position).getActivityEndDate());
                holder.tv_setwhosend_allacount.setText("目标赞数:"+list.get(position).getLikeNumber());
                holder.tv_setwhosend_curacount.setText("当前赞数:"+list.get(position).getCurrentNumber());
        }
        return convertView;
    }

    /**
     * Holds a row's child views, looked up once per inflated row so later getView calls skip
     * findViewById.
     */
    public static class ViewHolder {
        public View rootView;
        public ImageView img_setwhosend_pic;
        public TextView tv_setwhosend_title;
        public TextView tv_setwhosend_begintime;
        public TextView tv_setwhosend_endtime;
        public TextView tv_setwhosend_allacount;
        public TextView tv_setwhosend_curacount;

        public ViewHolder(View rootView) {
            this.rootView = rootView;
            this.img_setwhosend_pic = (ImageView) rootView.findViewById(R.id.img_setwhosend_pic);
            this.tv_setwhosend_title = (TextView) rootView.findViewById(R.id.tv_setwhosend_title);
            this.tv_setwhosend_begintime = (TextView) rootView.findViewById(R.id.tv_setwhosend_begintime);
            this.tv_setwhosend_endtime = (TextView) rootView.findViewById(R.id.tv_setwhosend_endtime);
            this.tv_setwhosend_allacount = (TextView) rootView.findViewById(R.id.tv_setwhosend_allacount);
            this.tv_setwhosend_curacount = (TextView) rootView.findViewById(R.id.tv_setwhosend_curacount);
        }
    }
}
